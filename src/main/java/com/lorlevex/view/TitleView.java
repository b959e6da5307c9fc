/*
 * Paints the view as a filled rounded rectangle with a vertical gradient that runs from the given
 * hex color to a darker shade of it. onDraw needs colorHex, which only the three-argument
 * constructor sets.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lorlevex.utils.ColorUtils;

public class TitleView extends View {

    private String colorHex;
    private int mode;
    private int cornerRadius;

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, String colorHex, int mode) {
        super(context);
        this.colorHex = colorHex;
        this.mode = mode;
        this.cornerRadius = ScaleHelper.getInstance().scale(context);
        // Mode 1 gives square corners instead of the scaled radius.
        if(mode == 1){
            this.cornerRadius = 0;
        }
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);// set anti alias so it smooths
        paint.setDither(true);// set the dither to true
        paint.setFilterBitmap(true);// set the filter bitmap to true
        paint.setStyle(Paint.Style.FILL);
        // The rectangle extends cornerRadius below the view, so its bottom corners fall outside
        // the bounds and only the top corners show as rounded.
        RectF rect = new RectF(0, 0, getWidth(),getHeight() + cornerRadius);
        // The gradient spans exactly the view's height, ending at the darkened color at the bottom
        // edge.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), Color
                .parseColor(colorHex), ColorUtils.darken(Color
                .parseColor(colorHex)), Shader.TileMode.MIRROR));

        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        canvas.save();

        canvas.restore();
    }
}
