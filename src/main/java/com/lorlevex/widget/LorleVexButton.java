/*
 * Builds an on-screen button as a FrameLayout whose two children, a Frame and a Badge, are
 * recreated by setBadge, which also starts a BadgeLoadTask with the static app key shared by every
 * button. Construction runs init, which layers LorleVex defaults, then XML attributes, then builds
 * the children. Whether the button shows is decided in updateVisibility, which runs each time the
 * window becomes visible and weighs connectivity, campaign info, the key, the test flag and the
 * hidden flag. Sliding layout types enter and leave with a TranslateAnimation. A connectivity
 * receiver is registered on attach and unregistered on detach, and clicks on the button are passed
 * to its Frame.
 */
package com.lorlevex.widget;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.AsyncTask.Status;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lorlevex.ButtonConfigException;
import com.lorlevex.ButtonListener;
import com.lorlevex.ButtonState;
import com.lorlevex.ButtonStateHelper;
import com.lorlevex.LorleVex;
import com.lorlevex.animation.SlideParams;
import com.lorlevex.tasks.BadgeLoadTask;
import com.lorlevex.tasks.ConnectionChecker;
import com.lorlevex.constants.ButtonLayoutType;
import com.lorlevex.campaign.CampaignIdLoader;
import com.lorlevex.utils.CampaignInfo;
import com.lorlevex.utils.ButtonSize;
import com.lorlevex.utils.ColorUtils;
import com.lorlevex.utils.ConnectionReceiver;
import com.lorlevex.view.Badge;
import com.lorlevex.view.Frame;

public class LorleVexButton extends FrameLayout implements OnClickListener, ButtonListener {
	
	private Frame frame;
	private Badge badge;

	private boolean badgeVisible = true;
	
	private String color;
	private String headerColor;
	/**
	 * -1 means no layout size was read. getAttrsValues fills these from layout_width and
	 * layout_height through parseSize, and getAdjustedSize uses only values of 0 or more.
	 */
	private int height = -1;
	private int width = -1;
	/**
	 * getAttrsValues replaces this with a corner for TOP, BOTTOM, LEFT or RIGHT, and then with any
	 * badge_corner attribute.
	 */
	private String badgeCorner = "left_top";
	
	/**
	 * Shared by every button. init copies any non-empty key from LorleVex, and setAppKey replaces
	 * it with any non-empty key.
	 */
	private static String appKey;
	private boolean test;
	private ButtonLayoutType type = ButtonLayoutType.DEFAULT;
	
	/** The size, in px, of the turning texts. */
	private int textSize = 0;
	/** How long, in ms, the turning texts take to move one px. */
	private int millisPerPixel = 0; 
	private ButtonSize squareType = ButtonSize.BTN_SQUARE_45;
	private ButtonSize flipSquareType = ButtonSize.BTN_SQUARE_45_FLIP;


	private Context context;
	
	private ConnectionChecker connectionChecker;
	private ConnectionReceiver connectionReceiver;
	
	private boolean needButtonUpdate = false;
	/**
	 * Set to true by getCampaignId when no campaign id is found, or by setHidden. While true,
	 * updateVisibility keeps the button GONE.
	 */
	private boolean hidden = false;
	
	private CampaignInfo campInfo;
	
	/**
	 * Null when the button is built from code with the one-argument constructor.
	 */
	private AttributeSet attrs;

	public LorleVexButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LorleVexButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;		
		init();
	}

	public LorleVexButton(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		this.context = context;
		this.attrs = attrs;
		init();
	}

	public final void setType(ButtonLayoutType type) {
		this.type = type;
	}
	
	public final void setColor(String color) {
		this.color = color;
	}

	public final String getColor() {
		// An unset or empty color is filled with the default and kept, so later calls return the
		// same stored value.
		if (color == null || color.equals("")) {
			color = "#9e0b0f";
		}
		return color;
	}
	
	public final ButtonLayoutType getType() {
		return type;
	}

	public final String getHeaderColor() {
		if (headerColor == null || headerColor.equals("")) {
			headerColor = "#9e0b0f";
		}
		return headerColor;
	}

	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}
	
	public final boolean isTest() {
		return test;
	}

	public final void setTest(boolean test) {
		this.test = test;
	}
	
	public final int getTextSize() {
		return textSize;
	}

	public final int getMillisPerPixel() {
		return millisPerPixel;
	}
	
	public final ButtonSize getSquareType() {
		return squareType;
	}

	public final ButtonSize getFlipSquareType() {
		return flipSquareType;
	}
	
	public void setBadgeVisible(boolean isVisible) {
		this.badgeVisible = isVisible;
	}
	
	public void setNeedButtonUpdate(boolean value) {
		this.needButtonUpdate = value;
	}
		
	public final ConnectionChecker getConnectionChecker() {
		return connectionChecker;
	}

	public void setConnectionChecker(ConnectionChecker connectionChecker) {
		this.connectionChecker = connectionChecker;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public void setCampInfo(CampaignInfo campInfo) {
		this.campInfo = campInfo;
	}
	
	public static String getAppKey() {
		return appKey;
	}

	public final String getBadgeCorner() {
		return badgeCorner;
	}

	/**
	 * A non-empty key replaces the stored one and is saved; an empty key is stored only when none
	 * is. Every call starts a badge load, using whichever key is stored.
	 */
	public final void setAppKey(String appKey) {
		if (appKey != null && (LorleVexButton.appKey == null || !appKey.equals(""))) {
			LorleVexButton.appKey = appKey;
			ColorUtils.saveAppKey(getContext(), LorleVexButton.appKey);
		}
		ButtonLayoutType.validate(type);
		new BadgeLoadTask(context, badge, this, test).
			execute(LorleVexButton.appKey);
	}
	
	/**
	 * Order matters. LorleVex defaults come first, then XML attributes override them. setBadge runs
	 * last because it reads the resolved type, test flag, corner and badge visibility.
	 */
	private void init() {
		this.setOnClickListener(this);
		
		LorleVex settings = LorleVex.getInstance(context);
		// An empty string from LorleVex means unset, so the field default stays.
		if (!"".equals(settings.getAppKey())) {
			LorleVexButton.appKey = settings.getAppKey();
		}
		if (!"".equals(settings.getHeaderColor())) {
			headerColor = settings.getHeaderColor();
		}
		if (!"".equals(settings.getButtonColor())) {
			color = settings.getButtonColor();
		}
		getAttrsValues();
		
		setBadge();
	}
	
	
	
	/**
	 * Rebuilds both children from scratch. Low density zeroes the text size and speed but keeps the
	 * previous square sizes. Unlisted densities leave all of them unchanged.
	 */
	public void setBadge() {
		super.removeAllViews();
		// One receiver for the button's life, so that onDetachedFromWindow unregisters the one
		// that onAttachedToWindow registered.
		if (connectionReceiver == null) {
			connectionReceiver = new ConnectionReceiver(this);
		}
		
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int density = metrics.densityDpi;

		// Only these four densities set the sizes, and getDefaultSize switches on the same four
		// cases.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			textSize = 0;
			millisPerPixel = 0;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			textSize = 20;
			millisPerPixel = 40;
			squareType = ButtonSize.BTN_SQUARE_45;
			flipSquareType = ButtonSize.BTN_SQUARE_45_FLIP;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			textSize = 27;
			millisPerPixel = 25;
			squareType = ButtonSize.BTN_SQUARE_65;
			flipSquareType = ButtonSize.BTN_SQUARE_65_FLIP;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			textSize = 35;
			millisPerPixel = 20;
			squareType = ButtonSize.BTN_SQUARE_80;
			flipSquareType = ButtonSize.BTN_SQUARE_80_FLIP;
			break;
		default:
			break;
		}

		// The badge is added after the frame, so the FrameLayout draws it above the frame.
		frame = new Frame(context, this);
		this.addView(frame);
		badge = new Badge(context, this);
		this.addView(badge);

		badge.setBadgeCorner(badgeCorner);
		badge.setBadgeVisible(badgeVisible);

		ButtonLayoutType.validate(type);
		new BadgeLoadTask(context, badge, this, test).execute(appKey);

	}
	
	/**
	 * Only sliding types look up an id; other types always return an empty string and leave hidden
	 * as it is. An empty id hides the button at once and sets hidden, so updateVisibility keeps it
	 * gone.
	 */
	public final String getCampaignId() {
		String campaignId = "";
		if (ButtonLayoutType.isSliding(type)) {
			CampaignIdLoader idLoader = CampaignIdLoader.getInstance(getContext());
			campaignId = idLoader.getCampaignId(this);

			if (campaignId.equals("")) {
				setVisibility(View.GONE);
				hidden = true;
			} else {
				hidden = false;
			}
		}
		return campaignId;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Any failure is logged, so attaching the view still completes.
			getContext().registerReceiver(connectionReceiver,
					new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
		catch(Exception ex) {
			Log.w("com.lorlevex", ex.toString());
		}
	}

	/**
	 * width replaces y and height replaces x, and the pair is then swapped for every type but TOP
	 * and BOTTOM. For example, RIGHT at medium density with no layout sizes starts from (90, 30)
	 * and returns (30, 90), while TOP returns (90, 30). width and height start at -1, and
	 * wrap_content or fill_parent parse to negative values, so those cases leave the default
	 * alone.
	 */
	public final Point getAdjustedSize() {
		Point defaultSize = getDefaultSize();
		if (width >= 0) {
			defaultSize = new Point(defaultSize.x, width);
		}
		if (height >= 0) {
			defaultSize = new Point(height, defaultSize.y);
		}
		// Coordinates are swapped for every type except TOP and BOTTOM
		if (ButtonLayoutType.BOTTOM.equals(type) || ButtonLayoutType.TOP.equals(type)) {
			return new Point(defaultSize.x, defaultSize.y);
		}
		return new Point(defaultSize.y, defaultSize.x);
	}

	
	/**
	 * TOP, BOTTOM, LEFT and RIGHT get a wide strip and every other type gets a square. Low and
	 * unlisted densities give (0, 0).
	 */
	public final Point getDefaultSize() {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int density = metrics.densityDpi;

		Point defaultSize = null;

		if (ButtonLayoutType.BOTTOM.equals(type) || ButtonLayoutType.LEFT.equals(type)
				|| ButtonLayoutType.RIGHT.equals(type) || ButtonLayoutType.TOP.equals(type)) {
			switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				defaultSize = new Point(0, 0);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				defaultSize = new Point(90, 30);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				defaultSize = new Point(115, 35);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				defaultSize = new Point(160, 50);
				break;
			default:
				defaultSize = new Point(0, 0);
				break;
			}
		} else {
			switch (density) {
			case DisplayMetrics.DENSITY_LOW:
				defaultSize = new Point(0, 0);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				defaultSize = new Point(45, 45);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				defaultSize = new Point(60, 60);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				defaultSize = new Point(80, 80);
				break;
			default:
				defaultSize = new Point(0, 0);
				break;
			}
		}

		return defaultSize;
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			updateVisibility();
		}
	}
	
	/**
	 * The button hides when offline, when it is marked hidden, or, outside test mode, when there
	 * is no campaign info, its count is 0 or less, or no app key is set. The slide-out runs only
	 * if the button was not already GONE.
	 */
	public final void updateVisibility() {
		int currentVisibility = this.getVisibility();

		if (!ColorUtils.isOnline(getContext())
				|| ((campInfo == null || campInfo.getCount() <= 0 || appKey == null) && !test)
				|| hidden) {
			if (currentVisibility != View.GONE) {
				startSlideAnimation(false);
			}
			setVisibility(GONE);
		} else {

			// ENABLED lets LorleVexPopup.setAppKey start one popup load. It sets DISABLED again when
			// it does.
			ButtonStateHelper.setState(ButtonState.ENABLED);

			if (needButtonUpdate) {
				needButtonUpdate = false;
			}

			// A button that is already visible, or one that does not slide, is shown at once. A
			// hidden sliding button slides in.
			if (currentVisibility == View.VISIBLE
					|| !ButtonLayoutType.isSliding(type)) {
				setVisibility(View.VISIBLE);
			} else {
				startSlideAnimation(true);
			}
		}
	}
	
	public void setBadgeVisibility(boolean badgeVisible) {
		this.badgeVisible = badgeVisible;
	}
	
	/**
	 * Does nothing for non-sliding types. Both directions make the view VISIBLE so the animation
	 * is drawn. For a slide-out, updateVisibility sets GONE right after this returns.
	 */
	private void startSlideAnimation(boolean isIn) {
		if (!ButtonLayoutType.isSliding(type)) {
			return;
		}

		if (type == null) {
			throw new ButtonConfigException("edge attribute is required in combination with sliding");
		}
			
		SlideParams param = null;
		if(isIn) {
			param = type.getSlideIn();
		} else {
			param = type.getSlideOut();
		}
		
		TranslateAnimation animation = new TranslateAnimation(param.getFromX(), param.getToX(),
				param.getFromY(), param.getToY());
		animation.setDuration(param.getDuration());
		animation.setInterpolator(getContext(),
				android.R.anim.accelerate_decelerate_interpolator);
		setVisibility(View.VISIBLE);
		this.startAnimation(animation);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, for example when registration failed on attach, and the catch logs it.
			getContext().unregisterReceiver(connectionReceiver);
			
			// Only a running checker is cancelled, with interruption allowed.
			if(connectionChecker != null && 
					connectionChecker.getStatus().equals(Status.RUNNING)) {
				connectionChecker.cancel(true);	
			}
		} catch (IllegalArgumentException ex) {
			Log.w("com.lorlevex", ex.toString());
		}
	}
	
	/**
	 * Only a positive attribute index is read, so each absent attribute keeps the value init took
	 * from LorleVex. app_key is read after test, type and the colors, because setAppKey starts a
	 * badge load with test and passes type to ButtonLayoutType.validate.
	 */
	public void getAttrsValues() {
		int testId = ColorUtils.getAttributeIndex(attrs,
				"test");
		if (testId > 0) {
			this.test = attrs.getAttributeBooleanValue(testId, false);
		}

		int typeId = ColorUtils.getAttributeIndex(attrs,
				"type");
		if (typeId > 0) {
			this.type = ButtonLayoutType.fromString(attrs.getAttributeValue(typeId));
		}
		
		int colorId = ColorUtils.getAttributeIndex(attrs,
				"color");
		if (colorId > 0) {
			this.color = attrs.getAttributeValue(colorId);
		}
		
		int headerColorId = ColorUtils.getAttributeIndex(attrs,
				"headerColor");
		if (headerColorId > 0) {
			setHeaderColor(attrs.getAttributeValue(headerColorId));
		}
		
		int appKeyId = ColorUtils.getAttributeIndex(attrs,
				"app_key");
		if (appKeyId > 0) {
			setAppKey(attrs.getAttributeValue(appKeyId));
		}
		
		int badgeVisibleId = ColorUtils.getAttributeIndex(attrs,
				"isBadgeVisible");
		if (badgeVisibleId > 0) {
			this.setBadgeVisibility(attrs.getAttributeBooleanValue(badgeVisibleId, false));
		}

		int widthId = ColorUtils.getAttributeIndex(attrs,
				"layout_width");
		if (widthId > 0) {
			this.width = parseSize(attrs.getAttributeValue(widthId));
		}
		
		int heightId = ColorUtils.getAttributeIndex(attrs,
				"layout_height");
		if (heightId > 0) {
			this.height = parseSize(attrs.getAttributeValue(heightId));
		}
		
		// The per-type corner is set before badge_corner is read, so an explicit attribute always
		// wins. For example, TOP gives left_bottom unless badge_corner is set.
		if (ButtonLayoutType.TOP.equals(type)) {
			this.badgeCorner = "left_bottom";
		} else if (ButtonLayoutType.BOTTOM.equals(type)) {
			this.badgeCorner = "left_top";
		} else if (ButtonLayoutType.LEFT.equals(type)) {
			this.badgeCorner = "right_top";
		} else if (ButtonLayoutType.RIGHT.equals(type)) {
			this.badgeCorner = "left_top";
		}
	
		int cornerId = ColorUtils.getAttributeIndex(attrs,
				"badge_corner");
		if (cornerId > 0) {
			this.badgeCorner = attrs.getAttributeValue(cornerId);
		}
	}

	/**
	 * Returns WRAP_CONTENT (-2) or MATCH_PARENT (-1) for those names or numbers. Otherwise it
	 * reads the number before px, dp or dip: "12.5px" gives 12, and "10dp" at a 1.5 scale gives
	 * 15.
	 */
	private int parseSize(String parameter) {
		if ("wrap_content".equals(parameter) || parameter.equals("-2")) {

			return ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if ("fill_parent".equals(parameter)
				|| parameter.equals("-1")) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		} else if (parameter != null) {
			int px = parameter.indexOf("px");
			int dp = parameter.indexOf("dp");
			int dip = parameter.indexOf("dip");
			// px is tested first. "dip" does not contain "dp", so it needs its own branch.
			if (px != -1) {
				return (int) Float.parseFloat(parameter.substring(0, px));
			} else if (dp != -1) {
				return dpToPx(Float.parseFloat(parameter.substring(0, dp)));
			} else if (dip != -1) {
				return dpToPx(Float.parseFloat(parameter.substring(0, dip)));
			}
		}

		// Any text with none of these suffixes, including match_parent, gives 0.
		return 0;
	}
	
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		// The button is its own click listener from init. Before setBadge has built the frame, a
		// click does nothing.
		if(frame != null) {
			frame.performClick();
		}
	}

}
