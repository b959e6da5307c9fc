package com.lorlevex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

import com.lorlevex.LorleVex;
import com.lorlevex.activities.LorleVexExitPopupActivity;
import com.lorlevex.utils.ColorUtils;

/**
 * Starts LorleVexExitPopupActivity when online. Otherwise it simply finishes the calling activity.
 */
public class LorleVexExitPopup {

	private Context context;
	/**
	 * Static, so shared by all instances. A non-empty key replaces it; an empty one only fills it.
	 */
	private static String appKey;
	private static WeakReference<Activity> activity;
	private String popupBackground = "#ff58595b";
	
	public LorleVexExitPopup(Context context) {
		this.context = context;
		init();
		storeAppKey(LorleVex.getInstance(context).getAppKey());	
	}
	
	public LorleVexExitPopup(Context context, String appKey) {
		this.context = context;
		init();
		storeAppKey(appKey);
	}
	
	public void setPopupBackgound(String popupBackground) {
		this.popupBackground = popupBackground;
	}
	
	private void init() {
		LorleVex settings = LorleVex.getInstance(context);
		if (!"".equals(settings.getAppKey())) {
			appKey = settings.getAppKey();
		}
		if (!"".equals(settings.getBackgroundColor())) {
			popupBackground = settings.getBackgroundColor();
		}
		
		getAttrsValues();
	}
	
	private void getAttrsValues() {
	
		AttributeSet attrs = null;
		
		int appKeyId = ColorUtils.getAttributeIndex(attrs,
				"app_key");
		if (appKeyId > 0) {
			storeAppKey(attrs.getAttributeValue(appKeyId));
		}
	
		int backgroundColorId = ColorUtils.getAttributeIndex(attrs,
				"backgroundColor");
		if (backgroundColorId > 0) {
			setPopupBackgound(attrs.getAttributeValue(backgroundColorId));
		}
	}
	
	private synchronized void storeAppKey(String appKey) {
		if (appKey != null && (LorleVexExitPopup.appKey == null || !appKey.equals(""))) {
			LorleVexExitPopup.appKey = appKey;
		}
	}
	
	public void mayBeShowExitPopup(Activity activity) {

		// Offline means no popup, and the activity finishes right away.
		if (ColorUtils.isOnline(activity)) {
			showExitPopup(activity);
		} else {
			activity.finish();
		}
	}
	
	private void showExitPopup(Activity activity) {
		// Kept so the static finishPopup can close this activity later. The reference is weak, so
		// a finished activity is not kept alive.
		LorleVexExitPopup.activity = new WeakReference<>(activity);
		if (ColorUtils.isOnline(activity)) {
			Intent intent = new Intent(activity, LorleVexExitPopupActivity.class);
			intent.putExtra("background_color", popupBackground);
			intent.putExtra("app_key", appKey);
			activity.startActivity(intent);
		}
		
	}
	
	public static void finishPopup() {
		// Does nothing if no popup was ever shown or its activity is gone.
		Activity host = activity == null ? null : activity.get();
		if(host != null) {
			host.finish();
		}
	}
}
