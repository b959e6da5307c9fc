/*
 * Sample host screen built in code: a vertical layout holds a default button, rotating and
 * top-edge buttons with badges, and a LorleVexPopup. Pressing back is handed to the exit popup
 * instead of closing the activity. ExampleRun reads these children by index, so the order of the
 * addView calls matters.
 */
package com.lorlevex.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lorlevex.constants.ButtonLayoutType;
import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexExitPopup;
import com.lorlevex.widget.LorleVexPopup;

/**
 * A host app's screen: one button of each look, a popup, and the exit popup on back. The app key,
 * colours and server come from the host's manifest meta-data.
 */
public class ExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 40, 40, 40);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 40);
		// One params object is shared by the three buttons, giving each the same bottom margin.
		layout.addView(new LorleVexButton(this), params);
		layout.addView(withType(ButtonLayoutType.ROTATING), params);
		layout.addView(withType(ButtonLayoutType.TOP), params);
		layout.addView(new LorleVexPopup(this));
		setContentView(layout);
	}

	private LorleVexButton withType(ButtonLayoutType type) {
		LorleVexButton button = new LorleVexButton(this);
		button.setType(type);
		button.setBadge();
		return button;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not close this screen here: the exit popup either
		// starts itself or, offline, finishes this activity.
		new LorleVexExitPopup(this).mayBeShowExitPopup(this);
	}
}
