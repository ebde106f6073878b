package com.macrovision.flexlm;

/**
 * Stand-in for the licensing SDK's heartbeat listener (outside code, not shipped).
 */
public interface HeartbeatListener {
	void reconnectAttempted(HeartbeatEvent event);

	void reconnectSucceeded(HeartbeatEvent event);

	void reconnectFailed(HeartbeatEvent event);
}
