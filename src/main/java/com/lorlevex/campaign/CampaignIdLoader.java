/*
 * A process-wide singleton: each getCampaignId call returns the stored names at once and, unless a
 * load is already running, starts a background fetch from the server's campaign path. When the
 * answer differs from what is stored, it is saved under the app key and the asking button's badge
 * is set again, so the new names show on a later call.
 */
package com.lorlevex.campaign;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lorlevex.utils.ColorUtils;
import com.lorlevex.widget.LorleVexButton;

/**
 * Keeps the campaign names of the app key ("a,b,c") in the library's preferences, and loads them
 * again in the background whenever they are asked for and no load is running.
 */
public final class CampaignIdLoader {

	private static final String PREFERENCES = "com.lorlevex.campaigns";

	private static CampaignIdLoader instance;

	private Context context;
	private Loader loader;

	private CampaignIdLoader() {
	}

	public static synchronized CampaignIdLoader getInstance(Context context) {
		if (instance == null) {
			instance = new CampaignIdLoader();
		}
		// Replaced on every call, and always the application context, so the singleton never holds
		// an activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/**
	 * The stored names for the current app key, "" until they are known. A changed load stores
	 * them and has the button built again.
	 */
	public String getCampaignId(LorleVexButton button) {
		String appKey = LorleVexButton.getAppKey();
		// Without a key there is nothing to load or look up.
		if (appKey == null) {
			return "";
		}
		// An AsyncTask runs only once, so a pending or finished loader is replaced; a running one
		// is left alone, and its own button, not this caller's, gets the update.
		if (loader == null || !loader.getStatus().equals(AsyncTask.Status.RUNNING)) {
			loader = new Loader(button, appKey);
			loader.execute();
		}
		return getPreferences().getString(appKey, "");
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private final class Loader extends AsyncTask<Void, Void, String> {

		private final LorleVexButton button;
		private final String appKey;

		Loader(LorleVexButton button, String appKey) {
			this.button = button;
			this.appKey = appKey;
		}

		@Override
		protected String doInBackground(Void... params) {
			return ColorUtils.fetch(context, "campaign", "app_key", appKey,
					"test", String.valueOf(button.isTest()));
		}

		@Override
		protected void onPostExecute(String campaignId) {
			// A failed fetch keeps the old names, and an unchanged answer skips both the write and
			// setBadge.
			if (campaignId == null || campaignId.equals(getPreferences().getString(appKey, ""))) {
				return;
			}
			getPreferences().edit().putString(appKey, campaignId).apply();
			button.setBadge();
		}
	}
}
