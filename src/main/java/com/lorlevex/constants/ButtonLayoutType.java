/*
 * Each constant carries an edge direction, -1, 0 or 1 per axis, pointing to the side a sliding bar
 * enters from; DEFAULT and ROTATING have (0, 0), so their slides do not move.
 */
package com.lorlevex.constants;

import java.util.Locale;

import com.lorlevex.ButtonConfigException;
import com.lorlevex.animation.SlideParams;

/**
 * The looks of a button: a picture (DEFAULT), a turning picture (ROTATING), or a bar of turning
 * texts at one edge of the screen that slides in and out (TOP, BOTTOM, LEFT, RIGHT).
 */
public enum ButtonLayoutType {
	DEFAULT(0, 0), ROTATING(0, 0), TOP(0, -1), BOTTOM(0, 1), LEFT(-1, 0), RIGHT(1, 0);

	/** How far, in px, a sliding button travels from or past its edge. */
	private static final int SLIDE_DISTANCE = 200;
	private static final long SLIDE_DURATION = 800;

	private final int edgeX;
	private final int edgeY;

	ButtonLayoutType(int edgeX, int edgeY) {
		this.edgeX = edgeX;
		this.edgeY = edgeY;
	}

	/**
	 * The type named by the XML "type" value, in any case, or null when there is none.
	 */
	public static ButtonLayoutType fromString(String value) {
		// equalsIgnoreCase on null is false, so a null value gives null.
		for (ButtonLayoutType type : values()) {
			if (type.name().equalsIgnoreCase(value)) {
				return type;
			}
		}
		return null;
	}

	public static void validate(ButtonLayoutType type) {
		if (type == null) {
			throw new ButtonConfigException("Unknown button type: use one of DEFAULT, ROTATING, TOP, "
					+ "BOTTOM, LEFT or RIGHT");
		}
	}

	/**
	 * The text layouts are exactly the sliding ones.
	 */
	public static boolean isText(ButtonLayoutType type) {
		return isSliding(type);
	}

	public static boolean isSliding(ButtonLayoutType type) {
		return type == TOP || type == BOTTOM || type == LEFT || type == RIGHT;
	}

	/** From beyond the button's edge to its place. */
	public SlideParams getSlideIn() {
		// E.g. TOP has edge (0, -1), so it slides from (0, -200) to (0, 0) over SLIDE_DURATION.
		return new SlideParams(edgeX * SLIDE_DISTANCE, 0, edgeY * SLIDE_DISTANCE, 0, SLIDE_DURATION);
	}

	/** From its place to beyond the button's edge. */
	public SlideParams getSlideOut() {
		// The mirror of getSlideIn: LEFT ends at (-200, 0).
		return new SlideParams(0, edgeX * SLIDE_DISTANCE, 0, edgeY * SLIDE_DISTANCE, SLIDE_DURATION);
	}
}
