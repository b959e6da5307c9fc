package com.lorlevex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlevex.constants.ButtonLayoutType;
import com.lorlevex.widget.LorleVexButton;

/**
 * TextView that paints its own text in bold white and rotates it for LEFT and RIGHT types. Only
 * the three-argument constructor sets lorleVexButton, which onDraw reads.
 */
public class RotatingTextView extends TextView {

    private ButtonChild button;
    private LorleVexButton lorleVexButton;

    public RotatingTextView(Context context, LorleVexButton lorleVexButton,
                            ButtonChild button) {
        super(context);
        this.button = button;
        this.lorleVexButton = lorleVexButton;
    }

    public RotatingTextView(Context context) {
        super(context);
    }

    public RotatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setTextColor(Color.TRANSPARENT);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);// set the dither to true
        textPaint.setFilterBitmap(true);// set the filter bitmap to true
        textPaint.setTextSize(lorleVexButton.getTextSize());
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        Rect measureTextWidth = new Rect();

        String completeString = (String) getText();
        textPaint.getTextBounds(completeString, 0, completeString.length(),
                measureTextWidth);

        Point defaultSize = lorleVexButton.getDefaultSize();
        textPaint.setTextAlign(Align.CENTER);
        FrameLayout.LayoutParams layoutParams;

        if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())
                || ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
            // Resizes itself to the measured text plus 1 px, with width and height swapped for
            // vertical types so the text length runs along the height.
            layoutParams = new FrameLayout.LayoutParams(
                    lorleVexButton.getDefaultSize().y, measureTextWidth.width()
                    + 1);
        } else {
            layoutParams = new FrameLayout.LayoutParams(
                    measureTextWidth.width() + 1, lorleVexButton.getDefaultSize().y);
        }
        // With centre alignment, x at half the text width makes the text start at 0. Example for
        // y: default height 40 and text height 12 give 20 + 6 - 5 = 21.
        float baseX = measureTextWidth.width() / 2;
        float baseY = defaultSize.y / 2 + measureTextWidth.height() / 2 - 5;
        // Set only when the size changes, because setting them asks for a new layout and draw.
        if (getLayoutParams() == null || getLayoutParams().width != layoutParams.width
                || getLayoutParams().height != layoutParams.height) {
            setLayoutParams(layoutParams);
        }
        // LEFT turns the text 90 degrees from the right edge so it reads top to bottom. RIGHT
        // turns it -90 degrees from the bottom so it reads bottom to top. API levels 14 to 16 use
        // a 1-degree offset, and LEFT also moves 3 px further in. restore undoes these turns.
        canvas.save();
        if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ||
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                canvas.translate(getWidth() - 3 - 1, 1);
                canvas.rotate(91);
            } else {
                canvas.translate(getWidth(), 1);
                canvas.rotate(90);
            }

        } else if (ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
            canvas.translate(0, getHeight() - 1);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ||
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                canvas.rotate(-89);
            } else {
                canvas.rotate(-90);
            }
        } else {
            canvas.translate(1, 0);
        }
        canvas.drawText(completeString, baseX, baseY, textPaint);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

        canvas.restore();
    }
}
