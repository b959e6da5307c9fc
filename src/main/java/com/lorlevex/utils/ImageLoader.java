/*
 * A singleton with a synchronized cache per ButtonSize; the Resources of the latest getInstance
 * caller wrap the bitmap, so each view gets its own drawable over a shared bitmap.
 */
package com.lorlevex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

/**
 * Sets the button pictures, which ship in the library jar under com/lorlevex/images. Each is
 * decoded once.
 */
public final class ImageLoader {

	private static ImageLoader instance;

	private final Map<ButtonSize, Bitmap> bitmaps = new EnumMap<>(ButtonSize.class);
	private Resources resources;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		instance.resources = context.getResources();
		return instance;
	}

	public synchronized void load(ButtonSize size, ImageView imageView) {
		Bitmap bitmap = bitmaps.get(size);
		if (bitmap == null) {
			// Read from the class path, not from Android resources, so the pictures come from the
			// jar itself.
			try (InputStream in = ImageLoader.class.getResourceAsStream(
					"/com/lorlevex/images/" + size.getFileName())) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException ex) {
				Log.w("com.lorlevex", ex.toString());
			}
			// A failed read caches null too, so that picture is not read again and the view gets
			// an empty drawable.
			bitmaps.put(size, bitmap);
		}
		imageView.setImageDrawable(new BitmapDrawable(resources, bitmap));
	}
}
