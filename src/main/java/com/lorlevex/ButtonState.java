/*
 * ButtonStateHelper holds the single current value, ENABLED at start.
 */
package com.lorlevex;

/**
 * Whether a LorleVexPopup may start a popup load.
 */
public enum ButtonState {
	ENABLED, DISABLED
}
