package com.macrovision.flexlm;

/**
 * Stand-in for the licensing SDK's connection settings callback (outside code, not shipped): the
 * server time-out, and the heartbeat handed over once a server connection stands (never, here).
 */
public class ConnectionDataAdapter {

	public int getServerTimeOut() {
		return 0;
	}

	public void initHeartbeat(Heartbeat heartbeat) {
	}
}
