/*
 * Reads the host app's settings from its manifest meta-data on every call, with nothing cached, so
 * each getter does one package-manager lookup. getInstance always makes a new object bound to the
 * application context, so holding it does not keep an activity alive. Only getAppKey has a
 * fallback, to the key kept in the library's preferences.
 */
package com.lorlevex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lorlevex.utils.ColorUtils;

/**
 * The host app's settings, read from the meta-data of its {@code <application>}. A missing value
 * reads as "".
 */
public final class LorleVex {

	public static final String APP_KEY = "com.lorlevex.APP_KEY";
	public static final String HEADER_COLOR = "com.lorlevex.HEADER_COLOR";
	public static final String BUTTON_COLOR = "com.lorlevex.BUTTON_COLOR";
	public static final String BACKGROUND_COLOR = "com.lorlevex.BACKGROUND_COLOR";
	/** The ad server's address, ending in "/", e.g. "http://127.0.0.1:8089/". */
	public static final String SERVER_URL = "com.lorlevex.SERVER_URL";

	private final Context context;

	private LorleVex(Context context) {
		this.context = context;
	}

	public static LorleVex getInstance(Context context) {
		return new LorleVex(context.getApplicationContext());
	}

	/**
	 * Falls back to the key that a widget saved with ColorUtils.saveAppKey.
	 */
	public String getAppKey() {
		String key = getValue(APP_KEY);
		return key.equals("") ? ColorUtils.getSavedAppKey(context) : key;
	}

	public String getHeaderColor() {
		return getValue(HEADER_COLOR);
	}

	public String getButtonColor() {
		return getValue(BUTTON_COLOR);
	}

	public String getBackgroundColor() {
		return getValue(BACKGROUND_COLOR);
	}

	public String getServerUrl() {
		return getValue(SERVER_URL);
	}

	private String getValue(String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Meta-data may be absent altogether, so a null bundle reads like a missing key;
			// non-string values such as integers come back through toString.
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException ex) {
			return "";
		}
	}
}
