/*
 * Built from the button, whose colour string picks the mark's colour; setBadgeCorner then makes it
 * an 18 dp square placed in a FrameLayout, and setBadgeVisible shows it or takes it out of the
 * layout. BadgeLoadTask sets its text to the count.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlevex.widget.LorleVexButton;

/**
 * The campaign count in a round mark, in a corner of the button. The mark is blue on a reddish
 * button and red on a bluish one, so it stands apart.
 */
public class Badge extends TextView {

    private static final int SIZE_DP = 18;

    public Badge(Context context, LorleVexButton lorleVexButton) {
        super(context);
        // getColor must return a string that Color.parseColor accepts, such as "#ff3366".
        int buttonColor = Color.parseColor(lorleVexButton.getColor());
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        // Compares only blue with red: e.g. #3366cc has blue 204 over red 51, so the mark is the
        // red one; ties, as with pure green, get the blue one.
        mark.setColor(Color.blue(buttonColor) > Color.red(buttonColor) ? 0xFFC62828 : 0xFF1565C0);
        setBackground(mark);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setGravity(Gravity.CENTER);
        // Without font padding the digits sit in the middle of the small circle.
        setIncludeFontPadding(false);
    }

    /**
     * Places the badge in a corner ("left_top", "right_bottom", ...) or at the middle of an edge
     * ("top", "right", "bottom", "left") of the button. An unknown name gives "left_top".
     */
    public void setBadgeCorner(String corner) {
        int gravity;
        // A switch on a null String throws NullPointerException, so callers must pass a name.
        switch (corner) {
            case "right_top":
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case "left_bottom":
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case "right_bottom":
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case "top":
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case "right":
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            case "bottom":
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
            case "left":
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            default:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
        }
        // E.g. 18 dp is 27 px at density 1.5.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIZE_DP,
                getResources().getDisplayMetrics());
        // FrameLayout params, so the gravity only takes effect when the badge sits in a
        // FrameLayout.
        setLayoutParams(new FrameLayout.LayoutParams(size, size, gravity));
    }

    public void setBadgeVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden badge takes no space.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
