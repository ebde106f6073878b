package com.pelrilor.cube.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

import com.pelrilor.cube.framework.algorithm.DefaultProgressModel;

/** A worker runs its task under a progress dialog and reports the task's failure. */
public class WorkerTest {

	@Test(timeout = 30000)
	public void workerReportsFailureAndProgressDialogClosesWhenTaskEnds() throws Exception {
		try (SwingDriver driver = new SwingDriver(null)) {
			JFrame owner = new JFrame();
			final ProgressDialog dialog = new ProgressDialog(owner, false);
			final String[] label = new String[1];
			// run starts the task and returns; the modal setVisible below blocks until the task
			// has ended.
			new Worker(owner, dialog.getProgressModel()) {
				public void task() throws WorkerException {
					progressModel.setMessage("Importing");
					// Read inside the task, so it shows the label while the task is still running.
					label[0] = SwingDriver.all(dialog, JLabel.class).get(0).getText();
					throw new WorkerException("Import", "bad input");
				}
			}.run();
			dialog.setVisible(true); // modal: returns once the task has ended
			assertEquals("Importing", label[0]);
			assertFalse(((DefaultProgressModel) dialog.getProgressModel()).isRunning());

			// A task that ends at once, before the dialog is shown, still lets it close.
			for (int i = 0; i < 50; i++) {
				ProgressDialog quick = new ProgressDialog(owner, false);
				new Worker(owner, quick.getProgressModel()) {
					public void task() {
					}
				}.run();
				quick.pack();
				quick.setSize(300, 90);
				quick.setVisible(true);
			}
			// A task that ends before the caller marks it running still leaves the model stopped.
			final CountDownLatch ended = new CountDownLatch(1);
			DefaultProgressModel model = new DefaultProgressModel() {
				// Setting state 1 waits up to a second for state 0 to be set first, so the task's
				// end overtakes the caller's start.
				public void setExecutionState(int state) {
					try {
						if (state == 1)
							ended.await(1, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
					super.setExecutionState(state);
					if (state == 0)
						ended.countDown();
				}
			};
			new Worker(owner, model) {
				public void task() {
				}
			}.run();
			ended.await();
			assertFalse(model.isRunning());
			// The failure is shown asynchronously; wait until the driver has recorded it.
			while (driver.shown.isEmpty())
				Thread.sleep(50);
			// Only the failing task reports, with the WorkerException's first argument as the
			// title.
			assertEquals(Arrays.asList("Import: bad input"), driver.shown);
		}
	}
}
