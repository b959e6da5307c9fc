/*
 * Shared set-up for the Robolectric tests: setUp starts the local ad server once, resets the
 * library's static fields and button state, writes the manifest meta-data the library reads, and
 * marks the device online. The clock helpers run and runUntil advance the paused main looper, so
 * tests drive animations and loads by letting time pass instead of sleeping. activity, show,
 * attributes and draw give the tests a started activity, a view placed at its own size, attributes
 * from the compiled buttons layout, and the pixels of a drawn view.
 */
package com.lorlevex;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;

/**
 * The host's side in tests: the ad server stand-in (started once), the meta-data of the host's
 * manifest, the connection, and the clock.
 */
public final class Host {

	public static final String KEY = "demo-key";

	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	/**
	 * Created on the first setUp and kept for the whole JVM, so every test talks to the same port;
	 * startServer is synchronized so two callers cannot both start one.
	 */
	private static HttpServer server;

	private Host() {
	}

	/**
	 * A new host whose manifest names the stand-in server and the given key (none when null).
	 * Background tasks run at once; the library's static state starts as in a new process.
	 */
	public static Application setUp(String appKey, String... metaData) {
		startServer();
		// Every AsyncTask's background work runs at once on the calling thread, so loads need no
		// worker thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Pausing the choreographer ties frame callbacks to the looper's clock, which run
		// advances.
		ShadowChoreographer.setPaused(true);
		// Draws go through the real traversal so draw() and the tests' pixel checks see what a
		// screen would.
		ShadowView.setUseRealDrawTraversals(true);
		// Static fields the library keeps between calls are nulled by reflection so each test
		// starts fresh; a field that no longer exists makes clearStatic throw.
		for (String name : new String[] {"com.lorlevex.widget.LorleVexButton.appKey",
				"com.lorlevex.widget.LorleVexPopup.appKey", "com.lorlevex.widget.LorleVexExitPopup.appKey",
				"com.lorlevex.widget.LorleVexExitPopup.activity", "com.lorlevex.tasks.PopupLoadTask.instance",
				"com.lorlevex.campaign.CampaignIdLoader.instance"}) {
			clearStatic(name);
		}
		// Reset to ENABLED because a shown popup leaves the shared state DISABLED, as
		// PopupLoadTaskTest shows.
		ButtonStateHelper.setState(ButtonState.ENABLED);

		Application app = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		// Port 0 let the server pick a free port; the URL is built from the port actually bound,
		// ending in a slash.
		bundle.putString(LorleVex.SERVER_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		if (appKey != null) {
			bundle.putString(LorleVex.APP_KEY, appKey);
		}
		// metaData is read as name, value pairs; an odd trailing name is ignored, e.g. three
		// strings give one pair.
		for (int i = 0; i + 1 < metaData.length; i += 2) {
			bundle.putString(metaData[i], metaData[i + 1]);
		}
		// Replaces the meta-data of the package info the package manager hands out, which is where
		// the library's settings are looked up.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = bundle;
		// Every test starts online; no broadcast is sent during set-up.
		setOnline(true, false);
		return app;
	}

	public static synchronized void startServer() {
		if (server == null) {
			try {
				server = AdServer.start(0, Paths.get("stubs/campaigns.txt"));
			} catch (IOException ex) {
				throw new UncheckedIOException(ex);
			}
		}
	}

	/** Turns the connection on or off, and tells registered receivers when broadcast is set. */
	public static void setOnline(boolean online, boolean broadcast) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online means a connected Wi-Fi network; offline clears the active network, so
		// getActiveNetworkInfo returns null.
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
		if (broadcast) {
			// The connectivity action is sent by hand, and 100 ms are run so registered receivers
			// get it and their follow-up messages run before setOnline returns.
			app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
			run(100);
		}
	}

	/**
	 * Lets ms pass. Frames come every 15 ms of the clock, as on a screen, so animations take their
	 * time and the ones that follow each other forever do not run at one instant.
	 */
	public static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Lets time pass, 5 s at most, until the condition holds. Messages wait behind the frames of
	 * running animations, so what a message does can take a few frames.
	 */
	public static void runUntil(BooleanSupplier condition) {
		// The condition is checked before each step, so one already true costs no time. On
		// time-out the loop returns without failing, which is why callers assert the condition
		// again afterwards.
		for (int step = 0; step < 100 && !condition.getAsBoolean(); step++) {
			run(50);
		}
	}

	/** A started host activity. */
	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Shows the view in the activity, at its own size, and lets a moment pass. */
	public static <V extends View> V show(Activity activity, V view) {
		FrameLayout root = new FrameLayout(activity);
		// Wrap-content params let the view take its own measured size, which draw later uses as
		// the bitmap size.
		root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
		// A short run lets the first layout and draw frames happen before the view is returned.
		run(100);
		return view;
	}

	/**
	 * The attributes that the host's layout (src/test/res/layout/buttons.xml) gives the element
	 * with that id, compiled as in an app.
	 */
	public static AttributeSet attributes(String id) {
		Context app = RuntimeEnvironment.getApplication();
		// Resolved to the numeric id that the compiled layout stores in android:id.
		int wanted = app.getResources().getIdentifier(id, "id", app.getPackageName());
		try {
			XmlResourceParser parser = app.getResources().getLayout(
					app.getResources().getIdentifier("buttons", "layout", app.getPackageName()));
			// Walks to the start tag with that id and returns the parser itself, positioned there,
			// since a compiled XmlResourceParser is also the AttributeSet of its current element.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG
						&& parser.getAttributeResourceValue(ANDROID, "id", 0) == wanted) {
					return parser;
				}
			}
		} catch (XmlPullParserException | IOException ex) {
			throw new IllegalStateException(ex);
		}
		throw new IllegalArgumentException("no element " + id);
	}

	/** The pixels of a laid-out view, drawn as the screen would. */
	public static Bitmap draw(View view) {
		// The view must already be laid out: a width or height of 0 makes createBitmap throw,
		// which is why callers first wait for a width.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void clearStatic(String name) {
		// The text after the last dot is the field, the rest the class, e.g.
		// com.lorlevex.tasks.PopupLoadTask.instance gives class PopupLoadTask and field instance.
		int dot = name.lastIndexOf('.');
		try {
			Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
			field.setAccessible(true);
			// Made accessible so private fields can be set too; the null receiver addresses the
			// static field.
			field.set(null, null);
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
