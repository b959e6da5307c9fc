package com.lorlevex.widget;

import android.content.Context;
import android.os.AsyncTask.Status;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.lorlevex.ButtonState;
import com.lorlevex.ButtonStateHelper;
import com.lorlevex.LorleVex;
import com.lorlevex.tasks.PopupLoadTask;
import com.lorlevex.utils.ColorUtils;

/**
 * Draws nothing. setAppKey is what triggers the popup load.
 */
public final class LorleVexPopup extends View {
	
	private static String appKey;
	private boolean test;
	private String headerColor = "#9e0b0f";
	private Context context;

	
	public LorleVexPopup(Context context) {
		super(context);
		
		this.context = context;
		init(null);
		// Only the non-XML constructors always call setAppKey. The XML ones call it only when an
		// app_key attribute is present.
		setAppKey(LorleVex.getInstance(context).getAppKey());
	}
	
	public LorleVexPopup(Context context, String appKey) {
		super(context);
		
		this.context = context;
		init(null);
		setAppKey(appKey);
	}

	public LorleVexPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		init(attrs);
	}
	
	public LorleVexPopup(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		
		this.context = context;
		init(attrs);
	}
	
	public final void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}
	
	/**
	 * LorleVex defaults come first, then XML attributes override them.
	 */
	private void init(AttributeSet attrs) {
		LorleVex settings = LorleVex.getInstance(this.context);
		if (!"".equals(settings.getAppKey())) {
			appKey = settings.getAppKey();
		}
		if (!"".equals(settings.getHeaderColor())) {
			headerColor = settings.getHeaderColor();
		}
		
		getAttributes(attrs);
	}
	
	/**
	 * app_key comes last, because setAppKey starts the load with test and headerColor.
	 */
	private void getAttributes(AttributeSet attrs) {
	
		int testId = ColorUtils.getAttributeIndex(attrs,
				"test");
		if (testId > 0) {
			this.test = attrs.getAttributeBooleanValue(testId, false);
		}
		
		int headerColorId = ColorUtils.getAttributeIndex(attrs,
				"headerColor");
		if (headerColorId > 0) {
			this.headerColor = attrs.getAttributeValue(headerColorId);
		}

		int appKeyId = ColorUtils.getAttributeIndex(attrs,
				"app_key");
		if (appKeyId > 0) {
			setAppKey(attrs.getAttributeValue(appKeyId));
		}
	}
	
	/**
	 * A non-empty key replaces the stored one and is saved; an empty key is stored only when none
	 * is. A load starts only when online and the shared state is ENABLED. The state flips to
	 * DISABLED first, so repeat calls start nothing until LorleVexButton.updateVisibility enables
	 * it again.
	 */
	public final synchronized void setAppKey(String appKey) {
		if (appKey != null && (LorleVexPopup.appKey == null || !appKey.equals(""))) {
			LorleVexPopup.appKey = appKey;
			ColorUtils.saveAppKey(getContext(), LorleVexPopup.appKey);
		}

		if (ColorUtils.isOnline(getContext())
				&& ButtonState.ENABLED.equals(ButtonStateHelper.getState())) {

			ButtonStateHelper.setState(ButtonState.DISABLED);
			
			// The default display's rotation is passed on to the load task.
			int orientation = ((WindowManager) this.context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
			
			// A null or empty header color falls back to the default before the task receives it.
			if (headerColor == null || headerColor.equals("")) {
				headerColor = "#9e0b0f";
			}
			PopupLoadTask popupTask = PopupLoadTask.getInstance(context, this, test, headerColor, null, orientation);
			// A task that is still running is not executed again.
			if(!popupTask.getStatus().equals(Status.RUNNING)) {
				popupTask.execute(LorleVexPopup.appKey);
			}
		}
	}

}
