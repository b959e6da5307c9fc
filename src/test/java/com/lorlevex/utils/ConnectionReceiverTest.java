/*
 * Robolectric tests of how a LorleVexButton follows connectivity. Host.setOnline changes the
 * active network and, with broadcast set, sends the connectivity change that the button's
 * registered receiver acts on. The tests check a hidden button appearing with its badge count, a
 * shown one hiding, and no receiver remaining once the view leaves the window.
 */
package com.lorlevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.lorlevex.Host;
import com.lorlevex.widget.LorleVexButton;

/** The button follows the connection through the receiver it registers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectionReceiverTest {

	@Test
	public void offlineButtonShowsWhenTheConnectionComesBack() {
		Host.setUp(Host.KEY);
		Host.setOnline(false, false);
		Activity activity = Host.activity();
		LorleVexButton button = Host.show(activity, new LorleVexButton(activity));
		// Shown while offline, the button starts GONE.
		assertEquals(View.GONE, button.getVisibility());

		Host.setOnline(true, true);
		Host.runUntil(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, button.getVisibility());
		// After the reload the badge shows the count of 3 for Host.KEY.
		assertEquals("3", ((TextView) button.getChildAt(1)).getText().toString());
	}

	@Test
	public void shownButtonHidesWhenTheConnectionGoesAndUnregistersWhenDetached() {
		Host.setUp(Host.KEY);
		Activity activity = Host.activity();
		// An edge button, built again once its campaign names are loaded.
		LorleVexButton button = Host.show(activity,
				new LorleVexButton(activity, Host.attributes("top")));
		Host.runUntil(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, button.getVisibility());

		Host.setOnline(false, true);
		Host.runUntil(() -> button.getVisibility() == View.GONE);
		assertEquals(View.GONE, button.getVisibility());

		// A view still sliding out is detached once the slide ends.
		((ViewGroup) button.getParent()).removeView(button);
		// The receiver list is checked only after detachment, since that is when the button
		// unregisters.
		Host.runUntil(() -> !button.isAttachedToWindow());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}
}
