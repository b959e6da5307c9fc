/*
 * Immutable value that ButtonLayoutType.getSlideIn and getSlideOut hand out; a zero offset on an
 * axis means no movement along it.
 */
package com.lorlevex.animation;

/**
 * Where a slide starts and ends, in px from the view's place, and how long it takes.
 */
public class SlideParams {

	private final float fromX;
	private final float toX;
	private final float fromY;
	private final float toY;
	private final long duration;

	public SlideParams(float fromX, float toX, float fromY, float toY, long duration) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.duration = duration;
	}

	public float getFromX() {
		return fromX;
	}

	public float getToX() {
		return toX;
	}

	public float getFromY() {
		return fromY;
	}

	public float getToY() {
		return toY;
	}

	public long getDuration() {
		return duration;
	}
}
