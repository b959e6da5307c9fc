/*
 * A stateless singleton; both sizes are computed again from the caller's display metrics on every
 * call, so they follow the context passed in.
 */
package com.lorlevex.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes that follow the screen density.
 */
public final class ScaleHelper {

    private static final float CORNER_RADIUS_DP = 6;
    private static final float HEADER_HEIGHT_DP = 40;

    private static final ScaleHelper INSTANCE = new ScaleHelper();

    private ScaleHelper() {
    }

    public static ScaleHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The corner radius in px for the screen density: 6 at mdpi, 9 at hdpi, 12 at xhdpi.
     */
    public int scale(Context context) {
        // Rounds to the nearest px where headerHeight truncates, e.g. density 1.33 gives 7.98, so
        // 8.
        return Math.round(CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The height in px of a popup's header: 40 dp.
     */
    public int headerHeight(Context context) {
        // Truncated toward zero, e.g. 40 dp at density 1.33 is 53.2, so 53 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HEADER_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
    }
}
