/*
 * Holds one process-wide ButtonState, ENABLED until set; both accessors lock the class, so any
 * thread sees the latest value.
 */
package com.lorlevex;

/**
 * The one state shared by every button and popup of the host app.
 */
public final class ButtonStateHelper {

	private static ButtonState state = ButtonState.ENABLED;

	private ButtonStateHelper() {
	}

	public static synchronized ButtonState getState() {
		return state;
	}

	public static synchronized void setState(ButtonState state) {
		ButtonStateHelper.state = state;
	}
}
