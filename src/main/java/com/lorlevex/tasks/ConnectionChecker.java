/*
 * The check needs an active network and then a 200 answer from the server's base address; it runs
 * in the background and the outcome is handled on the main thread.
 */
package com.lorlevex.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lorlevex.ButtonListener;
import com.lorlevex.utils.ColorUtils;
import com.lorlevex.widget.LorleVexButton;

/**
 * Asks whether the ad server answers. If it does, the button loads its campaign info again;
 * if not, it drops it and hides.
 */
public class ConnectionChecker extends AsyncTask<Void, Void, Boolean> {

	private final Context context;
	private final ButtonListener button;

	public ConnectionChecker(Context context, ButtonListener button) {
		this.context = context.getApplicationContext();
		this.button = button;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The && skips the request when there is no network.
		return ColorUtils.isOnline(context) && ColorUtils.fetch(context, "") != null;
	}

	@Override
	protected void onPostExecute(Boolean reachable) {
		if (reachable) {
			// Hands the button the current app key, not one it kept.
			button.setAppKey(LorleVexButton.getAppKey());
		} else {
			button.setCampInfo(null);
			button.updateVisibility();
		}
	}
}
