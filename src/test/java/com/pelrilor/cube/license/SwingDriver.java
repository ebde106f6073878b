package com.pelrilor.cube.license;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Plays the user for the license dialogs: every 100 ms it answers each open message or confirm box
 * with {@link #answer} of its title (noting "title: message"), and hands each other new dialog
 * once to {@link #form}, outside the timer's own event.
 */
class SwingDriver implements AutoCloseable {

	/**
	 * Copy-on-write, since the timer adds on the event thread while the test thread reads.
	 */
	final List<String> shown = new CopyOnWriteArrayList<String>();
	/**
	 * Volatile: the test thread sets these, the timer reads them on the event thread.
	 */
	volatile Function<String, Object> answer = title -> JOptionPane.YES_OPTION;
	volatile Consumer<JDialog> form;
	/**
	 * Touched only on the event thread; it makes a dialog that stays open be handled only once.
	 */
	private final List<Window> seen = new ArrayList<Window>();
	private final Timer timer = new Timer(100, e -> tick());

	SwingDriver(Consumer<JDialog> form) {
		this.form = form;
		timer.start();
	}

	private void tick() {
		for (Window w : Window.getWindows()) {
			// ProgressDialog is skipped so the worker's own dialog is left to close itself.
			if (!(w instanceof JDialog) || !w.isShowing() || w instanceof ProgressDialog || seen.contains(w))
				continue;
			final JDialog dialog = (JDialog) w;
			List<JOptionPane> panes = all(dialog, JOptionPane.class);
			if (!panes.isEmpty()) {
				Object m = panes.get(0).getMessage();
				shown.add(dialog.getTitle() + ": " + (m instanceof JEditorPane ? ((JEditorPane) m).getText() : m));
				// Setting the value closes the option pane, and its show call returns this answer.
				panes.get(0).setValue(answer.apply(dialog.getTitle()));
			} else if (form != null) {
				final Consumer<JDialog> f = form;
				// Run later, outside this tick: the form may click OK and open a modal message
				// box, which would block the timer that has to answer it.
				SwingUtilities.invokeLater(() -> f.accept(dialog));
			} else
				continue;
			seen.add(dialog);
		}
	}

	public void close() {
		timer.stop();
	}

	static <T extends Component> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}

	static List<JTextField> fields(Component c) {
		return all(c, JTextField.class);
	}

	/**
	 * Clicks the first button, depth first, whose text matches exactly.
	 */
	static void click(Component c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText())) {
				b.doClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}
}
