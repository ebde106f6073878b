package com.macrovision.flexlm;

import java.util.EventObject;

/**
 * Stand-in for the licensing SDK's heartbeat event (outside code, not shipped): which heartbeat,
 * for which feature.
 */
public class HeartbeatEvent extends EventObject {
	private final FeatureSpecifier feature;

	public HeartbeatEvent(Heartbeat heartbeat, FeatureSpecifier feature) {
		super(heartbeat);
		this.feature = feature;
	}

	public Heartbeat getHeartbeat() {
		return (Heartbeat) getSource();
	}

	public FeatureSpecifier getFeature() {
		return feature;
	}
}
