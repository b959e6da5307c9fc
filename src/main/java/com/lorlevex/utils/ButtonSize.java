/*
 * Each value names a PNG that ImageLoader reads from the library jar and caches per constant; each
 * _FLIP entry is the other face of the size before it.
 */
package com.lorlevex.utils;

/**
 * The button pictures, by side in px at the density they are made for, each with its flip side.
 */
public enum ButtonSize {
	BTN_SQUARE_45("btn_square_45.png"),
	BTN_SQUARE_45_FLIP("btn_square_45_flip.png"),
	BTN_SQUARE_65("btn_square_65.png"),
	BTN_SQUARE_65_FLIP("btn_square_65_flip.png"),
	BTN_SQUARE_80("btn_square_80.png"),
	BTN_SQUARE_80_FLIP("btn_square_80_flip.png");

	private final String fileName;

	ButtonSize(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
