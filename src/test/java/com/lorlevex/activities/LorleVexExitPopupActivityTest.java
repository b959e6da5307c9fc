/*
 * Robolectric tests of the exit popup activity. leave has a host activity ask LorleVexExitPopup to
 * show itself, then builds the activity from the intent the host started, so each test sees the
 * popup as the system would launch it. The tests check the online and offline paths, the window's
 * look and loaded page, and which activities back and the exit button finish.
 */
package com.lorlevex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.lorlevex.Host;
import com.lorlevex.LorleVex;
import com.lorlevex.widget.LorleVexExitPopup;

/** The exit popup: when it starts, and what it shows and does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LorleVexExitPopupActivityTest {

	/** The host leaves and, online, the popup starts with what the host asked for. */
	private static LorleVexExitPopupActivity leave(Activity host) {
		new LorleVexExitPopup(host, Host.KEY).mayBeShowExitPopup(host);
		// getNextStartedActivity also removes the intent, so each call to leave sees only its own
		// start; a host that started nothing fails here.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(LorleVexExitPopupActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(LorleVexExitPopupActivity.class, started).setup().get();
	}

	private static ViewGroup content(Activity popup) {
		// The root view the popup activity set; its children are header, page and exit button, in
		// that order.
		return (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startsOnlineAndOfflineTheHostJustFinishes() {
		Host.setUp(Host.KEY, LorleVex.BACKGROUND_COLOR, "#ff102030");
		Activity host = Host.activity();
		LorleVexExitPopupActivity popup = leave(host);
		// Online, the host stays open while the popup shows.
		assertFalse(host.isFinishing());
		assertEquals(Color.parseColor("#ff102030"),
				((ColorDrawable) content(popup).getBackground()).getColor());

		Host.setOnline(false, false);
		Activity offlineHost = Host.activity();
		// Offline, no activity starts and the host is finished directly.
		new LorleVexExitPopup(offlineHost, Host.KEY).mayBeShowExitPopup(offlineHost);
		assertNull(shadowOf(offlineHost).getNextStartedActivity());
		assertTrue(offlineHost.isFinishing());
	}

	@Test
	public void showsTheExitPageUnderASquareHeaderOnTheDefaultBackground() {
		// The key given to the exit popup beats the library's.
		Host.setUp("library-key");
		LorleVexExitPopupActivity popup = leave(Host.activity());
		assertTrue(popup.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNull(popup.getActionBar());
		assertEquals(Color.parseColor("#ff58595b"),
				((ColorDrawable) content(popup).getBackground()).getColor());

		View header = content(popup).getChildAt(0);
		Host.runUntil(() -> header.getWidth() > 0);
		// A fully opaque corner pixel shows this header is square, unlike the popup dialog's
		// rounded one.
		assertEquals("square corner", 255, Color.alpha(Host.draw(header).getPixel(0, 0)));
		String url = shadowOf((WebView) content(popup).getChildAt(1)).getLastLoadedUrl();
		// The page is loaded by URL from the server, carrying the popup's key rather than the
		// manifest's library-key.
		assertTrue(url, url.endsWith("/exit?app_key=" + Host.KEY));
	}

	@Test
	public void exitFinishesHostAndPopupWhileBackClosesOnlyThePopup() {
		Host.setUp(Host.KEY);
		Activity host = Host.activity();
		LorleVexExitPopupActivity popup = leave(host);
		// Back finishes only the popup.
		popup.onBackPressed();
		assertTrue(popup.isFinishing());
		assertFalse(host.isFinishing());

		// A second leave from the same, still open host gives a fresh popup.
		popup = leave(host);
		((Button) content(popup).getChildAt(2)).performClick();
		// The exit button, the third child, finishes both the popup and the host.
		assertTrue(popup.isFinishing());
		assertTrue(host.isFinishing());
	}
}
