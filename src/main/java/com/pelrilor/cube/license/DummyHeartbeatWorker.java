/*
 * Keeps HeartbeatWorker's heartbeat setup but replaces the three reconnect callbacks with console
 * messages, so no dialog, heartbeat blocking or exit happens.
 */
package com.pelrilor.cube.license;

import com.macrovision.flexlm.Heartbeat;
import com.macrovision.flexlm.HeartbeatEvent;

public class DummyHeartbeatWorker extends HeartbeatWorker{
	public DummyHeartbeatWorker(int interval, int retryInterval, int count) {
		super(interval, retryInterval, count);
	}

	
	/**
	 * Only delegates: listener registration and the interval, retry and limit settings all come
	 * from the parent.
	 */
	public void initHeartbeat(Heartbeat heartbeat) {
		super.initHeartbeat(heartbeat);
	}
	
	public void reconnectAttempted(HeartbeatEvent event) {
		System.out.println(" for dummies---- reconnectAttempted for License of feature " + event.getFeature().getName());
		
	}

	public void reconnectSucceeded(HeartbeatEvent event) {
		System.out.println("for dummies ---- reconnectSucceeded for License of feature " + event.getFeature().getName());
	}

	public void reconnectFailed(HeartbeatEvent event) {
		System.out.println("for dummies  ---- reconnectFailed for License of feature " + event.getFeature().getName());
	}
}
