/*
 * Robolectric tests of LorleVexButton's picture looks and badge, each built from an element of the
 * host's buttons layout through showButton. A button's child 0 is its frame, holding the body and
 * then a picture or picture group, and child 1 is its badge; the tests read them by those indexes.
 * They check the picture size per density, hiding without campaigns, key or connection unless in
 * test mode, the rotating look's alternating pictures, and turning the badge off.
 */
package com.lorlevex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.lorlevex.Host;
import com.lorlevex.view.Frame;

/** The picture looks (DEFAULT, ROTATING), the badge, and when the button shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LorleVexButtonTest {

	private static LorleVexButton showButton(String id) {
		android.app.Activity activity = Host.activity();
		// A new activity per call, so each button gets its own window.
		return Host.show(activity, new LorleVexButton(activity, Host.attributes(id)));
	}

	private static int bitmapWidth(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void showsPictureOfItsDensityOverItsBodyWithTheCount() {
		String[] densities = {"mdpi", "hdpi", "xhdpi"};
		// Expected bitmap widths in pixels for mdpi, hdpi and xhdpi, in that order.
		int[] sizes = {45, 65, 80};
		for (int i = 0; i < densities.length; i++) {
			// The qualifiers change before setUp, so the activity and resources use that density.
			RuntimeEnvironment.setQualifiers(densities[i]);
			Host.setUp(Host.KEY);
			LorleVexButton button = showButton("plain");

			assertEquals(View.VISIBLE, button.getVisibility());
			ViewGroup frame = (ViewGroup) button.getChildAt(0);
			GradientDrawable body = (GradientDrawable) frame.getChildAt(0).getBackground();
			assertEquals(Color.parseColor("#9e0b0f"), body.getColors()[0]);
			assertEquals(densities[i], sizes[i], bitmapWidth((ImageView) frame.getChildAt(1)));
			TextView badge = (TextView) button.getChildAt(1);
			assertEquals("3", badge.getText().toString());
			assertEquals(View.VISIBLE, badge.getVisibility());
			assertEquals(Gravity.TOP | Gravity.LEFT,
					((FrameLayout.LayoutParams) badge.getLayoutParams()).gravity);
		}
	}

	@Test
	public void hidesWithoutCampaignsKeyOrConnectionUnlessInTestMode() {
		for (String test : new String[] {"false", "true"}) {
			int expected = test.equals("true") ? View.VISIBLE : View.GONE;
			// Each case gets its own setUp, so the key and state from the last case do not carry
			// over.
			Host.setUp("no-campaigns-key");
			assertEquals("no campaigns, test=" + test, expected,
					showButton(test.equals("true") ? "test" : "plain").getVisibility());
			Host.setUp(null);
			assertEquals("no key, test=" + test, expected,
					showButton(test.equals("true") ? "test" : "plain").getVisibility());
			Host.setUp(Host.KEY);
			// Offline hides the button even with the test attribute.
			Host.setOnline(false, false);
			assertEquals("offline", View.GONE,
					showButton(test.equals("true") ? "test" : "plain").getVisibility());
		}
	}

	@Test
	public void rotatingLookTurnsItsTwoPicturesInTurn() {
		Host.setUp(Host.KEY);
		LorleVexButton button = showButton("rotating");
		ViewGroup pictures = (ViewGroup) ((ViewGroup) button.getChildAt(0)).getChildAt(1);
		ImageView front = (ImageView) pictures.getChildAt(0);
		ImageView flip = (ImageView) pictures.getChildAt(1);
		// The two pictures must differ, or the turn could not be seen.
		assertTrue(((BitmapDrawable) front.getDrawable()).getBitmap()
				.sameAs(((BitmapDrawable) flip.getDrawable()).getBitmap()) == false);

		List<String> shown = new ArrayList<>();
		// Over 5 s of clock, it records which picture is visible whenever that changes, skipping
		// moments when neither is; at every step one of them must have an animation.
		for (int step = 0; step < 50; step++) {
			String now = front.getVisibility() == View.VISIBLE ? "front"
					: flip.getVisibility() == View.VISIBLE ? "flip" : "none";
			if (!now.equals("none") && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(now))) {
				shown.add(now);
			}
			assertNotNull("a picture is turning", front.getAnimation() != null ? front.getAnimation()
					: flip.getAnimation());
			Host.run(100);
		}
		// Only the first four changes are compared, as more may follow within the 50 steps.
		assertEquals(List.of("front", "flip", "front", "flip"), shown.subList(0, 4));

		// A frame inflated from a layout takes its look from its own attributes.
		Frame inflated = new Frame(Host.activity(), Host.attributes("rotating"));
		// Built from the rotating element's attributes, the frame's second child holds the two
		// pictures.
		assertEquals(2, ((ViewGroup) inflated.getChildAt(1)).getChildCount());
	}

	@Test
	public void badgeCanBeLeftOut() {
		Host.setUp(Host.KEY);
		LorleVexButton button = showButton("no_badge");
		assertEquals(View.GONE, button.getChildAt(1).getVisibility());

		button = showButton("plain");
		// Turning the badge off takes effect when setBadge runs again.
		button.setBadgeVisible(false);
		button.setBadge();
		assertEquals(View.GONE, button.getChildAt(1).getVisibility());
	}
}
