package com.macrovision.flexlm;

/**
 * Stand-in for the licensing SDK's constants (outside code, not shipped): the signature strengths
 * that vendor-info classes name. Level 2 to 4 match the three public keys of a vendor.
 */
public interface FlexlmConstants {
	int LM_STRENGTH_DEFAULT = 0;
	int LM_STRENGTH_113BIT = 2;
	int LM_STRENGTH_163BIT = 3;
	int LM_STRENGTH_239BIT = 4;
}
