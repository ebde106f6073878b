package com.macrovision.flexlm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the licensing SDK's heartbeat (outside code, not shipped): the watch over a
 * licence-server connection of a feature. It keeps the interval, retry interval and retry limit,
 * and its listeners. lost() runs the SDK's reconnect cycle after the server stops answering: one
 * attempt each retry interval up to the retry limit (none while blocked), each told to the
 * listeners; as every licence-server connection is refused here, it always ends in
 * reconnectFailed.
 */
public class Heartbeat {
	private final FeatureSpecifier feature;
	private final List listeners = new ArrayList();
	private final List attempts = new ArrayList();
	private int interval = 120;
	private int retryInterval = 60;
	private int retryLimit = 5;
	private volatile boolean blocked;

	public Heartbeat(FeatureSpecifier feature) {
		this.feature = feature;
	}

	public synchronized void addHeartbeatListener(HeartbeatListener listener) {
		listeners.add(listener);
	}

	public synchronized HeartbeatListener[] getHeartbeatListeners() {
		return (HeartbeatListener[]) listeners.toArray(new HeartbeatListener[listeners.size()]);
	}

	public void setHeartbeatInterval(int seconds) throws FlexlmException {
		interval = positive(seconds);
	}

	public void setRetryInterval(int seconds) throws FlexlmException {
		retryInterval = positive(seconds);
	}

	public void setRetryLimit(int count) throws FlexlmException {
		retryLimit = positive(count);
	}

	public void setHeartbeatBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	/** Reconnect attempts in the last given minutes. */
	public synchronized int getReconnects(int minutes) {
		long since = System.currentTimeMillis() - minutes * 60000L;
		int n = 0;
		for (int i = 0; i < attempts.size(); i++)
			if (((Long) attempts.get(i)).longValue() >= since)
				n++;
		return n;
	}

	public void lost() throws InterruptedException {
		HeartbeatEvent event = new HeartbeatEvent(this, feature);
		int tried = 0;
		while (tried < retryLimit) {
			if (!blocked) {
				synchronized (this) {
					attempts.add(new Long(System.currentTimeMillis()));
				}
				tried++;
				HeartbeatListener[] l = getHeartbeatListeners();
				for (int i = 0; i < l.length; i++)
					l[i].reconnectAttempted(event);
			}
			if (tried < retryLimit)
				Thread.sleep(retryInterval * 1000L);
		}
		HeartbeatListener[] l = getHeartbeatListeners();
		for (int i = 0; i < l.length; i++)
			l[i].reconnectFailed(event);
	}

	private static int positive(int value) throws FlexlmException {
		if (value <= 0)
			throw new FlexlmException(LicenseSource.LM_BADPARAM, "Invalid heartbeat setting " + value);
		return value;
	}
}
