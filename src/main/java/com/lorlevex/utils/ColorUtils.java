/*
 * Stateless static helpers. A request goes through getServerUrl, which joins the SERVER_URL
 * meta-data, the path and a query, then through fetch, which GETs it with 10 s connect and read
 * timeouts and reads the whole body as UTF-8. Every failure there becomes null, so callers only
 * test for null. The saved app key lives in its own preferences file, apart from
 * CampaignIdLoader's.
 */
package com.lorlevex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;

import com.lorlevex.LorleVex;

/**
 * The library's helpers: colours, the saved app key, the connection, XML attributes and the
 * requests to the ad server.
 */
public final class ColorUtils {

	private static final String PREFERENCES = "com.lorlevex";
	private static final String APP_KEY = "app_key";
	private static final int TIMEOUT = 10000;

	private ColorUtils() {
	}

	/** The same colour at seven tenths of its brightness. */
	public static int darken(int color) {
		// Alpha is kept and each channel scaled with integer division, e.g. 0xFF8040 becomes
		// 0xB2592C.
		return Color.argb(Color.alpha(color), Color.red(color) * 7 / 10,
				Color.green(color) * 7 / 10, Color.blue(color) * 7 / 10);
	}

	public static void saveAppKey(Context context, String appKey) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(APP_KEY, appKey).apply();
	}

	/** The key that saveAppKey saved, or "". */
	public static String getSavedAppKey(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString(APP_KEY, "");
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service or no active network counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The index of the attribute of that name, or -1 when it is absent or attrs is null. */
	public static int getAttributeIndex(AttributeSet attrs, String name) {
		if (attrs == null) {
			return -1;
		}
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			// The first match wins.
			if (name.equals(attrs.getAttributeName(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The address of a request to the ad server: its path, then name and value pairs, URL-encoded.
	 * Null when the host names no server.
	 */
	public static String getServerUrl(Context context, String path, String... params) {
		String server = LorleVex.getInstance(context).getServerUrl();
		if (server.equals("")) {
			return null;
		}
		// The server value must end in "/" since the path is appended to it directly.
		StringBuilder url = new StringBuilder(server).append(path);
		try {
			// Pairs are read two at a time: a trailing name without a value is dropped, and no
			// params means no "?", as in ConnectionChecker's request for "".
			for (int i = 0; i + 1 < params.length; i += 2) {
				// Only values are encoded and names go in as given, e.g. ("badge", "app_key", "a
				// b") gives the server plus "badge?app_key=a+b".
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
		} catch (UnsupportedEncodingException ex) {
			// Java always supports UTF-8, so this is not expected to happen.
			throw new IllegalStateException(ex);
		}
		return url.toString();
	}

	/**
	 * GETs a request (see getServerUrl) and returns the answer's body, or null when there is no
	 * server, it fails or it answers other than 200. Not for the main thread.
	 */
	public static String fetch(Context context, String path, String... params) {
		String url = getServerUrl(context, path, params);
		if (url == null) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// getResponseCode opens the connection; any answer other than 200 gives null without
			// reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1;) {
					body.write(buffer, 0, read);
				}
				// Decoded as UTF-8 whatever charset the answer declares.
				return body.toString("UTF-8");
			}
		} catch (IOException ex) {
			// Timeouts and unreachable hosts end here too, so callers see only null.
			Log.w("com.lorlevex", ex.toString());
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, the early returns included.
				connection.disconnect();
			}
		}
	}
}
