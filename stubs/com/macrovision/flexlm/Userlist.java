package com.macrovision.flexlm;

/**
 * Stand-in for the licensing SDK's seat counts of a feature on a licence server (outside code, not
 * shipped). This stand-in never reaches a server, so no list is ever handed out.
 */
public interface Userlist {
	int getTotalCount();

	int getInUseCount();
}
