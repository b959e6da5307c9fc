/*
 * Manual end-to-end run of ExampleActivity with header, button and background colours set in the
 * meta-data. It waits for the edge button's slide to end, prints each button's type, visibility,
 * badge and texts, and saves screenshots of the main screen, the popup dialog and the exit popup.
 * Each stage builds on the one before: the dialog is the one the LorleVexPopup opened, and the
 * exit popup is built from the intent that back started.
 */
package com.lorlevex.example;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.lorlevex.Host;
import com.lorlevex.LorleVex;
import com.lorlevex.activities.LorleVexExitPopupActivity;
import com.lorlevex.widget.LorleVexButton;

/**
 * Runs the example host against the ad server stand-in, prints what each view shows and writes
 * screenshots to target/example-*.png. Not part of the default test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class ExampleRun {

	@Test
	public void runExample() throws IOException {
		Host.setUp(Host.KEY, LorleVex.HEADER_COLOR, "#2e7d32", LorleVex.BUTTON_COLOR, "#c62828",
				LorleVex.BACKGROUND_COLOR, "#ff37474f");
		Activity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
		// The edge button slides in once its campaign names are loaded.
		View edge = layout.getChildAt(2);
		// A visible edge button with its animation cleared has finished sliding in.
		Host.runUntil(() -> edge.getVisibility() == View.VISIBLE && edge.getAnimation() == null);
		Host.run(1000);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if (view instanceof LorleVexButton) {
				LorleVexButton button = (LorleVexButton) view;
				// Child 1 of a button is its badge and child 0 its frame, where shownText looks
				// for edge texts.
				System.out.println("button " + button.getType() + ": "
						+ (button.getVisibility() == View.VISIBLE ? "visible" : "hidden")
						+ ", badge " + ((TextView) button.getChildAt(1)).getText()
						+ shownText((ViewGroup) button.getChildAt(0)));
			}
		}
		screenshot(activity.getWindow().getDecorView(), "main");

		// The latest dialog is the one the LorleVexPopup opened while the activity was created.
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = (WebView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(1);
		System.out.println("popup dialog page: " + shadowOf(page).getLastLoadDataWithBaseURL().data);
		screenshot(dialog.getWindow().getDecorView(), "popup");

		dialog.dismiss();
		activity.onBackPressed();
		// onBackPressed started the exit popup activity; it is built from that intent as the
		// system would build it.
		Intent exit = shadowOf(activity).getNextStartedActivity();
		Activity exitPopup = Robolectric.buildActivity(LorleVexExitPopupActivity.class, exit)
				.setup().get();
		// Half a second of clock lets the exit page load and lay out before the screenshot.
		Host.run(500);
		WebView exitPage = (WebView) ((ViewGroup) ((ViewGroup) exitPopup
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		System.out.println("exit popup page: " + shadowOf(exitPage).getLastLoadedUrl());
		screenshot(exitPopup.getWindow().getDecorView(), "exit-popup");
	}

	/** The texts an edge button shows, if it is one. */
	private static String shownText(ViewGroup frame) {
		// An edge frame's last child is a group whose first child is a text; picture looks fail
		// this check and add nothing to the line.
		View last = frame.getChildAt(frame.getChildCount() - 1);
		if (!(last instanceof ViewGroup) || !(((ViewGroup) last).getChildAt(0) instanceof TextView)) {
			return "";
		}
		ViewGroup texts = (ViewGroup) last;
		return ", texts " + ((TextView) texts.getChildAt(0)).getText() + " / "
				+ ((TextView) texts.getChildAt(1)).getText();
	}

	private static void screenshot(View window, String name) throws IOException {
		Bitmap bitmap = Host.draw(window);
		// Written under target/, relative to the working directory; an existing file of that name
		// is overwritten.
		try (OutputStream out = new FileOutputStream("target/example-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/example-" + name + ".png");
	}
}
