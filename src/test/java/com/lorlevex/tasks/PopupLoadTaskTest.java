/*
 * Robolectric tests of the popup dialog. A tap on a button, or a new LorleVexPopup, loads a page
 * from the local server and shows it in a dialog whose first child is a header and whose second is
 * a WebView given the HTML as data. The tests rely on the shared ButtonStateHelper state: a shown
 * popup turns it DISABLED and blocks further popups until a button's updateVisibility lets them
 * open again. A popup that shows nothing leaves it ENABLED.
 */
package com.lorlevex.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.lorlevex.ButtonState;
import com.lorlevex.ButtonStateHelper;
import com.lorlevex.Host;
import com.lorlevex.LorleVex;
import com.lorlevex.view.TitleView;
import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexPopup;

/** The popup dialog, opened by a tap on a button or by a LorleVexPopup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupLoadTaskTest {

	private static ViewGroup content(Dialog dialog) {
		return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String page(Dialog dialog) {
		// The HTML the dialog's WebView was last given as data.
		return shadowOf((WebView) content(dialog).getChildAt(1)).getLastLoadDataWithBaseURL().data;
	}

	/** The colour at the top of a header: its own, give or take the dithering of the gradient. */
	private static void assertHeaderColor(String expected, View header) {
		// Waits for layout, since a header of width 0 cannot be drawn.
		Host.runUntil(() -> header.getWidth() > 0);
		// Samples the top-centre pixel, away from rounded corners; each channel may differ by 2,
		// e.g. an expected 0x2e may read from 0x2c to 0x30.
		int pixel = Host.draw(header).getPixel(header.getWidth() / 2, 0);
		int color = Color.parseColor(expected);
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(color)) <= 2
				&& Math.abs(Color.green(pixel) - Color.green(color)) <= 2
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) <= 2);
	}

	@Test
	public void tapOnTheButtonOpensOneDialogWithItsHeaderAndPage() {
		Host.setUp(Host.KEY, LorleVex.HEADER_COLOR, "#2e7d32");
		Activity activity = Host.activity();
		LorleVexButton button = Host.show(activity,
				new LorleVexButton(activity, Host.attributes("top")));
		Host.runUntil(() -> button.getChildAt(0).getWidth() > 0);

		// Two quick taps must still open only one dialog.
		button.performClick();
		button.performClick();
		Host.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(page(dialog), page(dialog).contains("<li>Top puzzles</li>"));

		TitleView header = (TitleView) content(dialog).getChildAt(0);
		assertHeaderColor("#2e7d32", header);
		// Unlike the exit popup's, this header's top-left pixel is transparent, so its top corners
		// are rounded.
		assertEquals("rounded top corner", 0, Color.alpha(Host.draw(header).getPixel(0, 0)));

		// Back dismisses the dialog.
		dialog.onBackPressed();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void popupOpensOneDialogUntilAButtonEnablesItAgain() {
		Host.setUp(Host.KEY);
		Activity activity = Host.activity();
		new LorleVexPopup(activity, Host.attributes("popup"));
		Host.run(100);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(ButtonState.DISABLED, ButtonStateHelper.getState());
		assertHeaderColor("#2e7d32", content(ShadowDialog.getLatestDialog()).getChildAt(0));

		// While the state is DISABLED, a second popup shows nothing.
		new LorleVexPopup(activity, Host.KEY);
		Host.run(100);
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// A button's updateVisibility lets popups open again, so the next one opens a second
		// dialog.
		new LorleVexButton(activity).updateVisibility();
		new LorleVexPopup(activity, "test");
		Host.run(100);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		// The key given to the popup beats the library's.
		assertTrue(page(ShadowDialog.getLatestDialog()).contains("<li>Test campaign</li>"));
	}

	@Test
	public void noDialogOfflineOrForAnEmptyPage() {
		// No library key is set, so the popup's own key is the one sent; a key with no campaigns
		// gives an empty page and no dialog.
		Host.setUp(null);
		new LorleVexPopup(Host.activity(), "no-campaigns-key");
		Host.run(100);
		assertNull(ShadowDialog.getLatestDialog());

		// Set explicitly so the final check shows the offline popup kept the state ENABLED rather
		// than merely inheriting it.
		ButtonStateHelper.setState(ButtonState.ENABLED);
		Host.setOnline(false, false);
		new LorleVexPopup(Host.activity(), Host.KEY);
		Host.run(100);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(ButtonState.ENABLED, ButtonStateHelper.getState());
	}
}
