/*
 * Builds its whole screen in code from the intent extras "background_color" and "app_key": a
 * header, then a page loaded from the server's exit path that fills the space left over, then the
 * Exit button.
 */
package com.lorlevex.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlevex.utils.ColorUtils;
import com.lorlevex.view.ScaleHelper;
import com.lorlevex.view.TitleView;
import com.lorlevex.widget.LorleVexExitPopup;

/**
 * The exit popup: the ad server's exit page for the app key under a square header, on the
 * background colour it is given, with an Exit button that closes the host activity too. Back
 * closes only the popup.
 */
public class LorleVexExitPopupActivity extends Activity {

	private static final String DEFAULT_BACKGROUND = "#ff58595b";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, which is why it directly follows super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		String color = getIntent().getStringExtra("background_color");
		// A missing or empty extra falls back to the default grey; any other value must be a
		// string that Color.parseColor accepts.
		if (color == null || color.equals("")) {
			color = DEFAULT_BACKGROUND;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.parseColor(color));

		layout.addView(new TitleView(this, color, 1), new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScaleHelper.getInstance().headerHeight(this)));

		WebView webView = new WebView(this);
		String url = ColorUtils.getServerUrl(this, "exit", "app_key",
				getIntent().getStringExtra("app_key"));
		// With no server address in the meta-data, the page stays blank but the screen still
		// opens.
		if (url != null) {
			webView.loadUrl(url);
		}
		// Height 0 with weight 1 gives the page all the height left between the header and the
		// button.
		layout.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		Button exit = new Button(this);
		exit.setText("Exit");
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit calls LorleVexExitPopup.finishPopup before finishing this screen; Back
				// skips that call and finishes this screen only.
				LorleVexExitPopup.finishPopup();
				finish();
			}
		});
		layout.addView(exit, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		setContentView(layout);
	}
}
