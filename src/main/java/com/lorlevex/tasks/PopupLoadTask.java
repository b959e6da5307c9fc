/*
 * getInstance keeps one static task, reused while pending or running and replaced only once
 * finished, so callers execute it only when it is not RUNNING. The background step fetches the
 * popup page from the server's popup path with the key, test flag, display rotation and, when
 * known, the campaign names; onPostExecute shows it in a cancelable full-screen dialog.
 */
package com.lorlevex.tasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorlevex.utils.ColorUtils;
import com.lorlevex.view.ScaleHelper;
import com.lorlevex.view.TitleView;
import com.lorlevex.widget.LorleVexButton;
import com.lorlevex.widget.LorleVexPopup;

/**
 * Run with the app key: loads the popup page and, when it is not empty, shows it in a dialog
 * under a header in the header colour. One task at a time: getInstance hands out the task that
 * has not finished yet.
 */
public class PopupLoadTask extends AsyncTask<String, Void, String> {

	private static PopupLoadTask instance;

	private final Context context;
	private final boolean test;
	private final String headerColor;
	private final String campaignId;
	private final int orientation;

	private PopupLoadTask(Context context, boolean test, String headerColor, String campaignId,
			int orientation) {
		this.context = context;
		this.test = test;
		this.headerColor = headerColor;
		this.campaignId = campaignId;
		this.orientation = orientation;
	}

	/**
	 * popup or button is the view that asks; only a button sends its campaign names along.
	 */
	public static synchronized PopupLoadTask getInstance(Context context, LorleVexPopup popup,
			boolean test, String headerColor, LorleVexButton button, int orientation) {
		// A call that finds an unfinished task ignores its own arguments, so a second caller gets
		// the first caller's colour, rotation and campaign names.
		if (instance == null || instance.getStatus().equals(Status.FINISHED)) {
			// Without a button the campaign names are empty, which leaves campaign_id out of the
			// request.
			String campaignId = button == null ? "" : button.getCampaignId();
			instance = new PopupLoadTask(context, test, headerColor, campaignId, orientation);
		}
		return instance;
	}

	@Override
	protected String doInBackground(String... appKeys) {
		String appKey = appKeys.length > 0 ? appKeys[0] : null;
		if (appKey == null) {
			return null;
		}
		String test = String.valueOf(this.test);
		String orientation = String.valueOf(this.orientation);
		// E.g. key k, test false and rotation 1 with no names give
		// popup?app_key=k&test=false&orientation=1.
		if (campaignId.equals("")) {
			return ColorUtils.fetch(context, "popup", "app_key", appKey, "test", test,
					"orientation", orientation);
		}
		return ColorUtils.fetch(context, "popup", "app_key", appKey, "test", test,
				"orientation", orientation, "campaign_id", campaignId);
	}

	@Override
	protected void onPostExecute(String page) {
		// A failed fetch or a blank page shows nothing.
		if (page == null || page.trim().equals("")) {
			return;
		}
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(new TitleView(context, headerColor, 0), new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScaleHelper.getInstance().headerHeight(context)));
		WebView webView = new WebView(context);
		webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
		layout.addView(webView,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
		// Sized after show so the full-screen size applies to the window that is shown.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
}
