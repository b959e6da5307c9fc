/*
 * Unchecked, so a bad button setting fails without a throws clause; ButtonLayoutType.validate
 * raises it for an unknown type.
 */
package com.lorlevex;

/**
 * Thrown when a button is configured in a way it cannot be shown.
 */
public class ButtonConfigException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ButtonConfigException(String message) {
		super(message);
	}
}
