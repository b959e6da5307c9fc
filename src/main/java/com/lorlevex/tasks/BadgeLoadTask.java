/*
 * The count is fetched from the server's badge path and parsed on the background thread.
 * onPostExecute then runs on the main thread and always passes the result, null included, to the
 * button before asking it to update its visibility.
 */
package com.lorlevex.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.lorlevex.ButtonListener;
import com.lorlevex.utils.CampaignInfo;
import com.lorlevex.utils.ColorUtils;
import com.lorlevex.view.Badge;

/**
 * Run with the app key: loads the number of campaigns, shows it on the badge and hands it to the
 * button, which then shows or hides itself. No key, no server or a failed load gives no campaign
 * info.
 */
public class BadgeLoadTask extends AsyncTask<String, Void, CampaignInfo> {

	private final Context context;
	private final Badge badge;
	private final ButtonListener button;
	private final boolean test;

	public BadgeLoadTask(Context context, Badge badge, ButtonListener button, boolean test) {
		this.context = context.getApplicationContext();
		this.badge = badge;
		this.button = button;
		this.test = test;
	}

	@Override
	protected CampaignInfo doInBackground(String... appKeys) {
		// execute() with no argument or a null key ends with null info, which still reaches the
		// button.
		String appKey = appKeys.length > 0 ? appKeys[0] : null;
		if (appKey == null) {
			return null;
		}
		String count = ColorUtils.fetch(context, "badge", "app_key", appKey,
				"test", String.valueOf(test));
		try {
			// trim allows white space around the number, e.g. "3\n" gives 3; anything that is not
			// an integer gives null.
			return count == null ? null : new CampaignInfo(Integer.parseInt(count.trim()));
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(CampaignInfo info) {
		// The badge is null when setAppKey runs before the button has made it.
		if (info != null && badge != null) {
			badge.setText(String.valueOf(info.getCount()));
		}
		button.setCampInfo(info);
		button.updateVisibility();
	}
}
