/*
 * Drives HeartbeatWorker through the events of a Heartbeat. A lost server shows an error and exits
 * with status 1. A reconnect attempt shows a countdown dialog with a progress bar, which a
 * successful reconnect closes, and an attempt left to run out exits with status 2. The security
 * manager installed in setUp records each exit status in exits and throws instead of ending the
 * JVM, while SwingDriver records the messages shown. tearDown removes both and disposes leftover
 * dialogs.
 */
package com.pelrilor.cube.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.macrovision.flexlm.FeatureSpecifier;
import com.macrovision.flexlm.Heartbeat;
import com.macrovision.flexlm.HeartbeatEvent;

/**
 * The reconnect count-down and the exit when the licence server stays lost. System.exit is
 * caught by a security manager that records the status instead of ending the test JVM.
 */
public class HeartbeatWorkerTest {

	/**
	 * The countdown's exit can arrive while the test thread polls this list, so it is read and
	 * written from different threads.
	 */
	private final List<Integer> exits = new CopyOnWriteArrayList<Integer>();
	private final Heartbeat heartbeat = new Heartbeat(new FeatureSpecifier("tool/core", "1.0"));
	private SwingDriver user;

	@Before
	public void setUp() {
		// Both checkPermission overrides allow everything, so only checkExit changes behaviour;
		// its SecurityException is what stops System.exit.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkPermission(Permission p, Object context) {
			}

			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		user = new SwingDriver(null);
	}

	@After
	public void tearDown() {
		user.close();
		System.setSecurityManager(null);
		// Leftover dialogs are disposed so that a countdown from one test cannot be counted as
		// showing in the next.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog)
				w.dispose();
	}

	/**
	 * The countdown dialog is recognised as any visible JDialog that holds a JProgressBar.
	 */
	private static boolean countdownShowing() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !SwingDriver.all(w, JProgressBar.class).isEmpty())
				return true;
		return false;
	}

	@Test
	public void lostServerCountsDownAndExits() throws Exception {
		HeartbeatWorker worker = new HeartbeatWorker(1, 1, 2);
		worker.initHeartbeat(heartbeat);
		// initHeartbeat registers the worker itself as the heartbeat's first listener.
		assertSame(worker, worker.getListofListeners()[0]);
		try {
			heartbeat.lost();
			fail("no exit");
		} catch (SecurityException e) {
			// A loss makes exactly one exit call, with status 1.
			assertEquals("[1]", exits.toString());
		}
		// After the loss, getReconnects(1) equals 2, the last constructor argument.
		assertEquals(2, worker.getReconnects(1));
		assertEquals(1, user.shown.size());
		assertTrue(user.shown.get(0), user.shown.get(0).startsWith("License Error: Connection to the License server has been lost"));
		// The loss path ends in exit without leaving a countdown dialog behind.
		assertFalse(countdownShowing());
	}

	@Test
	public void countdownStopsOnReconnectAndExitsWhenItRunsOut() throws Exception {
		HeartbeatWorker worker = new HeartbeatWorker(1, 1, 2);
		worker.initHeartbeat(heartbeat);
		HeartbeatEvent event = new HeartbeatEvent(heartbeat, new FeatureSpecifier("tool/core", "1.0"));
		worker.reconnectAttempted(event);
		assertTrue(countdownShowing());
		worker.reconnectSucceeded(event);
		assertFalse(countdownShowing());
		assertTrue(user.shown.get(1), user.shown.get(1).startsWith("License Message: Connection to the License server has been restored"));

		worker.reconnectAttempted(event);
		// Polls up to 50 times at 100 ms, about five seconds, for the countdown to run out and
		// call exit.
		for (int i = 0; i < 50 && exits.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("[2]", exits.toString());
	}

	@Test
	public void dummyWorkerOnlyReports() throws Exception {
		DummyHeartbeatWorker worker = new DummyHeartbeatWorker(1, 1, 2);
		worker.initHeartbeat(heartbeat);
		// The dummy worker neither exits nor shows a message, so lost() returns normally here.
		heartbeat.lost();
		assertEquals(2, worker.getReconnects(1));
		assertTrue(exits.isEmpty() && user.shown.isEmpty());
	}
}
