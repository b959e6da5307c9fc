/*
 * Builds a fixed-size overlay around a ButtonChild that shows one of three things: a single image,
 * a pair of images run through a 3D flip animation, or a text banner made from the comma-separated
 * pieces of the campaign id. All three constructors split the id into texts and then call
 * buildLayout. buildLayout picks the mode from the button type, adds the children and places the
 * frame on the side opposite its badge corner. In text mode, two RotatingTextView instances take
 * turns. applyNextText fills a view with the next piece by advancing the shared textIndex.
 * startScrollAnimation moves a view in and startSlideAnimation moves one out, each handing a
 * listener this frame and both views. Clicks anywhere on the frame are forwarded to the child
 * button.
 */
package com.lorlevex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlevex.ButtonState;
import com.lorlevex.ButtonStateHelper;
import com.lorlevex.animation.FlipAnimationListener;
import com.lorlevex.animation.Rotate3dAnimation;
import com.lorlevex.constants.ButtonLayoutType;
import com.lorlevex.utils.ImageLoader;
import com.lorlevex.widget.LorleVexButton;

public class Frame extends FrameLayout implements OnClickListener {

    private ImageView firstImage;
    private ImageView secondImage;
    private Animation firstAnimation, secondAnimation;
    private FlipAnimationListener flipListener;
    private FrameLayout textContainer;

    private Context context;
    private LorleVexButton lorleVexButton;
    private ButtonChild button;
    /**
     * Pieces of the campaign id split on commas and not trimmed here; applyNextText trims the
     * piece it shows. String.split drops trailing empty pieces, so "a,b," gives two.
     */
    final String[] texts;
    boolean animating = true;
    boolean stopped = false;
    int animationStep = 0;
    /**
     * Index of the last piece shown. Starting at -1 makes the first applyNextText call pick piece
     * 0.
     */
    private int textIndex = -1;

    public Frame(Context context, LorleVexButton lorleVexButton) {
        super(context);
        this.context = context;
        this.lorleVexButton = lorleVexButton;
        texts = lorleVexButton.getCampaignId().split(",");
        buildLayout();
    }

    /**
     * From a layout: the frame builds its button from the same attributes.
     */
    public Frame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.lorleVexButton = new LorleVexButton(context, attrs);
        texts = lorleVexButton.getCampaignId().split(",");
        buildLayout();
    }

    public Frame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.lorleVexButton = new LorleVexButton(context, attrs, defStyle);
        texts = lorleVexButton.getCampaignId().split(",");
        buildLayout();
    }

    /**
     * This method initialize inner elements of {@code Frame} object.
     */
    private void buildLayout() {
        // Create overlay view
        setOnClickListener(this);
        setPadding(0, 0, 0, 0);
        setBackgroundColor(Color.TRANSPARENT);
        // The state is set through a static helper, so it is not stored on this frame.
        ButtonStateHelper.setState(ButtonState.ENABLED);
        View view;
        // No constructor assigns button before this call, so each frame creates its own
        // ButtonChild here.
        if (button == null) {
            button = new ButtonChild(context, lorleVexButton);
        }
        Point defaultSize = lorleVexButton.getDefaultSize();
        // The button is added first, so the image or text views added later draw on top of it.
        addView(button);
        // Add background image. Flipping if necessary

        FrameLayout.LayoutParams params;
        // These default-size, centered params are used for the flip container or the single image.
        params = new FrameLayout.LayoutParams(defaultSize.x,
                defaultSize.y);
        params.gravity = Gravity.CENTER;

        if (!ButtonLayoutType.isText(lorleVexButton.getType())) {
            // Flippable
            if (ButtonLayoutType.ROTATING.equals(lorleVexButton.getType())) {
                FrameLayout viewContainer = new FrameLayout(context);
                viewContainer.setLayoutParams(params);
                // Root image
                firstImage = new ImageView(context);
                // Flipped image
                secondImage = new ImageView(context);

                // Both images share one params object, so they overlap exactly at the center of
                // the container.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        lorleVexButton.getDefaultSize().x, lorleVexButton
                        .getDefaultSize().y);
                layoutParams.gravity = Gravity.CENTER;
                firstImage.setLayoutParams(layoutParams);
                secondImage.setLayoutParams(layoutParams);

                ImageLoader.getInstance(context).load(lorleVexButton.getSquareType(), firstImage);
                ImageLoader.getInstance(context).load(lorleVexButton.getFlipSquareType(), secondImage);


                viewContainer.addView(firstImage);
                viewContainer.addView(secondImage);

                firstImage.setVisibility(GONE);
                secondImage.setVisibility(GONE);

                // createFlipAnimation reads the width and height from the params set just above to
                // place the pivot, so these calls must come after setLayoutParams.
                firstAnimation = createFlipAnimation(firstImage);
                secondAnimation = createFlipAnimation(secondImage);

                // One listener serves both flips. It is built only after both images and both
                // animations exist, and it is then attached to each animation.
                flipListener = new FlipAnimationListener(firstImage,
                        secondImage, firstAnimation, secondAnimation);
                firstAnimation.setAnimationListener(flipListener);
                secondAnimation.setAnimationListener(flipListener);
                // Only the first image's animation is started here.
                firstImage.startAnimation(firstAnimation);
                view = viewContainer;
            } else {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                ImageLoader.getInstance(context).load(lorleVexButton.getSquareType(), imageView);
                view = imageView;
                view.setVisibility(VISIBLE);
            }
            addView(view);
        } else {
            // In text mode, two views stacked in textContainer take turns showing pieces of the
            // campaign id.
            RotatingTextView textView = new RotatingTextView(context,
                    lorleVexButton, button);
            FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            textContainer = new FrameLayout(context);
            textView.setLayoutParams(parentParams);
            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // textContainer must already exist here, because applyTextPadding sets its padding and
            // gives it childParams; textView2 then shares that same params object.
            applyTextPadding(childParams);
            // Root container
            textContainer.addView(textView);
            RotatingTextView textView2 = new RotatingTextView(context,
                    lorleVexButton, button);
            textView2.setLayoutParams(childParams);
            textContainer.addView(textView2);
            addView(textContainer);
            // Fills the two views with consecutive pieces when the whole id is too wide, so with
            // "A,B,C" the first view gets A and the second gets B. Otherwise both views show the
            // whole id.
            applyNextText(textView);
            applyNextText(textView2);
            // textView's slide-out is started before both views are hidden. textView2's scroll-in
            // gets no extra delay, so both animations wait the same 2000 ms start offset.
            startSlideAnimation(textView, textView2);
            textView.setVisibility(INVISIBLE);
            textView2.setVisibility(INVISIBLE);
            startScrollAnimation(textView2, textView, 0);
        }

        // Resize self to new size
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(
                lorleVexButton.getAdjustedSize().x,
                lorleVexButton.getAdjustedSize().y);
        // The frame goes on the side opposite its badge corner; for example, "left_top" puts it at
        // the bottom right. Any other value keeps the default gravity of the new params.
        if (lorleVexButton.getBadgeCorner().equals("left_top")){
            overlayParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if (lorleVexButton.getBadgeCorner().equals("right_top")){
            overlayParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (lorleVexButton.getBadgeCorner().equals("left_bottom")){
            overlayParams.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (lorleVexButton.getBadgeCorner().equals("right_bottom")){
            overlayParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (lorleVexButton.getBadgeCorner().equals("top")){
            overlayParams.gravity = Gravity.BOTTOM;
        } else if (lorleVexButton.getBadgeCorner().equals("right")){
            overlayParams.gravity = Gravity.LEFT;
        } else if (lorleVexButton.getBadgeCorner().equals("bottom")){
            overlayParams.gravity = Gravity.TOP;
        } else if (lorleVexButton.getBadgeCorner().equals("left")){
            overlayParams.gravity = Gravity.RIGHT;
        }

        setLayoutParams(overlayParams);
    }

    /**
     * Advances textIndex cyclically and sets the text of textView. Returns true when the whole
     * campaign id is too wide for the button and a single piece is shown, and false when the whole
     * id fits and is shown as is.
     */
    boolean applyNextText(final TextView textView) {
        textIndex++;
        // Wraps to 0 past the last piece, so with three pieces the index runs 0, 1, 2, 0.
        if (textIndex >= texts.length || textIndex < 0) {
            textIndex = 0;
        }
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(lorleVexButton.getTextSize());
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        Rect measureTextWidth = new Rect();

        String textToScroll = texts[textIndex];
        textPaint.getTextBounds(textToScroll, 0, textToScroll.length(),
                measureTextWidth);

        // For LEFT and RIGHT the text is drawn turned, so the button's height is the length
        // available to it.
        int buttonWidth;
        if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())
                || ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
            buttonWidth = lorleVexButton.getAdjustedSize().y;
        } else {
            buttonWidth = lorleVexButton.getAdjustedSize().x;
        }

        String completeString = lorleVexButton.getCampaignId();
        textPaint.getTextBounds(completeString, 0, completeString.length(),
                measureTextWidth);
        // The fit test measures the whole id, not the current piece, and keeps 3 px clear at each
        // end. Example: a 120 px id on a 100 px button exceeds 94, so only the current piece is
        // shown.
        if (measureTextWidth.width() > buttonWidth - 6) {
            completeString = lorleVexButton.getCampaignId();
            textPaint.getTextBounds(completeString, 0, completeString.length(),
                    measureTextWidth);

            FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(
                    lorleVexButton.getAdjustedSize().x,
                    lorleVexButton.getAdjustedSize().y);
            // Resets the text container to the adjusted button size, centered, with the padding
            // for the type.
            applyTextPadding(childParams);
            // Trimmed so that the space after a comma, as in "a, b", is not shown.
            textView.setText(texts[textIndex].trim());
            return true;
        } else {
            // The index has still advanced, even though the whole id is shown.
            textView.setText(lorleVexButton.getCampaignId());
            return false;
        }
    }

    /**
     * Moves root from animationWidth to buttonWidth, which is reused as the end position. The move
     * runs along x, or along y for LEFT and RIGHT. Example for a horizontal type with a 100 px
     * button, 40 px text and getMillisPerPixel() of 10: it runs from 97 to 100/2 - 40/2 - 3 = 27,
     * 70 px in 700 ms.
     */
    final void startScrollAnimation(final TextView root, final TextView child,
                                    int initialDelay) {
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(lorleVexButton.getTextSize());
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        Rect measureTextWidth = new Rect();

        // Measures the root's current text with the same size and bold face that RotatingTextView
        // draws with.
        String completeString = root.getText().toString();
        textPaint.getTextBounds(completeString, 0, completeString.length(),
                measureTextWidth);
        int animationWidth;
        int buttonWidth;
        if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())
                || ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
            buttonWidth = lorleVexButton.getAdjustedSize().y;
        } else {
            buttonWidth = lorleVexButton.getAdjustedSize().x;
        }
        // Text that overflows stops 3 px from the start edge instead of centering, so its
        // beginning stays visible. For RIGHT it runs from -w - 6 to b - w - 9; for example, 120 px
        // text on a 100 px button goes from -126 to -29.
        if (measureTextWidth.width() > buttonWidth - 6) {
            if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())) {
                animationWidth = buttonWidth - 3;
                buttonWidth = 3;
            } else if (ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
                animationWidth = -measureTextWidth.width() - 6;
                buttonWidth = -measureTextWidth.width() - 9 + buttonWidth;
            } else {
                animationWidth = buttonWidth - 3;
                buttonWidth = 3;
            }
        } else {
            // Text that fits ends centered; LEFT and RIGHT use a 6 px inset instead of 3.
            if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())) {
                animationWidth = buttonWidth - 3;
                buttonWidth = buttonWidth / 2 - measureTextWidth.width() / 2
                        - 6;
            } else if (ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
                animationWidth = -measureTextWidth.width() - 6;
                buttonWidth = buttonWidth / 2 - measureTextWidth.width() / 2
                        - 6;
            } else {
                animationWidth = buttonWidth - 3;
                buttonWidth = buttonWidth / 2 - measureTextWidth.width() / 2
                        - 3;
            }
        }
        TranslateAnimation animation;
        // For LEFT and RIGHT the move is along y, because RotatingTextView draws the text turned
        // by about 90 degrees.
        if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())
                || ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
            animation = new TranslateAnimation(0, 0, animationWidth,
                    buttonWidth);
        } else {
            animation = new TranslateAnimation(animationWidth, buttonWidth, 0,
                    0);
        }
        // Each scroll waits 2000 ms plus initialDelay before moving; buildLayout passes 0.
        animation.setStartOffset(2000 + initialDelay);
        // Duration grows with distance, so the speed stays constant at getMillisPerPixel() ms per
        // pixel.
        animation.setDuration(Math.abs(animationWidth - buttonWidth) * lorleVexButton.getMillisPerPixel());

        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new TextSlideListener(this, root, child));

        root.startAnimation(animation);
    }

    /**
     * Moves child from where a scroll-in leaves it to past the start edge, at the same constant
     * speed. Example for a horizontal type with a 100 px button, 40 px text and 10 ms per px: it
     * goes from 100/2 - 40/2 - 3 = 27 to -40, which is 67 px in 670 ms.
     */
    final void startSlideAnimation(TextView child, final TextView root) {
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(lorleVexButton.getTextSize());
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        Rect measureTextWidth = new Rect();
        String completeString = child.getText().toString();
        textPaint.getTextBounds(completeString, 0, completeString.length(),
                measureTextWidth);
        int animationWidth;
        int animationEnd;
        int buttonWidth;
        if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())
                || ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
            buttonWidth = lorleVexButton.getAdjustedSize().y;
        } else {
            buttonWidth = lorleVexButton.getAdjustedSize().x;
        }
        // Text that overflows starts 3 px in and leaves by its full width, so 150 px text moves
        // from 3 to -150. RIGHT runs the other way, toward b - 3.
        if (measureTextWidth.width() > buttonWidth - 6) {
            if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())) {
                animationWidth = 3;
                animationEnd = -measureTextWidth.width();
            } else if (ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
                animationWidth = -measureTextWidth.width() - 9 + buttonWidth;
                animationEnd = buttonWidth - 3;
            } else {
                animationWidth = 3;
                animationEnd = -measureTextWidth.width();
            }
        } else {
            if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())) {
                animationWidth = buttonWidth / 2 - measureTextWidth.width() / 2
                        - 3;
                animationEnd = -measureTextWidth.width();
            } else if (ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
                animationWidth = buttonWidth / 2 - measureTextWidth.width() / 2
                        - 6;
                animationEnd = buttonWidth - 3;
            } else {
                animationWidth = buttonWidth / 2 - measureTextWidth.width() / 2
                        - 3;
                animationEnd = -measureTextWidth.width();
            }
        }
        TranslateAnimation animation;
        if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())
                || ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
            animation = new TranslateAnimation(0, 0, animationWidth,
                    animationEnd);
        } else {
            animation = new TranslateAnimation(animationWidth, animationEnd, 0,
                    0);
        }
        animation.setDuration(Math.abs(animationWidth - animationEnd) * lorleVexButton.getMillisPerPixel());
        int endDelay = 0;
        // The extra delay applies only when the text is wider than the whole button. Example: 150
        // px text on a 100 px button with getMillisPerPixel() of 10 gives (150 - 50) * 10 = 1000 ms.
        if (measureTextWidth.width() > buttonWidth) {
            endDelay = (measureTextWidth.width() - buttonWidth / 2) * lorleVexButton.getMillisPerPixel();
        }

        // Uses the same 2000 ms offset as startScrollAnimation, so the text rests before it
        // leaves.
        animation.setStartOffset(2000L);
        animation.setInterpolator(new LinearInterpolator());
        // endDelay is passed to the listener and stays 0 unless the text is wider than the whole
        // button.
        animation.setAnimationListener(new TextSlideEndListener(this, root,
                child, endDelay));
        child.startAnimation(animation);
    }

    /**
     * Centers the text container, sets its padding for the button type and
     * applies the given layout params to it.
     *
     * @param childParams layout params for the text container
     */
    private void applyTextPadding(FrameLayout.LayoutParams childParams) {
        childParams.gravity = Gravity.CENTER;
        // Only the four side types set padding: TOP uses -3 at the bottom and LEFT uses -3 at the
        // left. Any other type leaves the container's padding as it was. textContainer exists only
        // in text mode.
        if (ButtonLayoutType.TOP.equals(lorleVexButton.getType())) {
            textContainer.setPadding(3, 3, 3, -3);
        } else if (ButtonLayoutType.BOTTOM.equals(lorleVexButton.getType())) {
            textContainer.setPadding(3, 3, 3, 3);
        } else if (ButtonLayoutType.LEFT.equals(lorleVexButton.getType())) {
            textContainer.setPadding(-3, 3, 3, 3);
        } else if (ButtonLayoutType.RIGHT.equals(lorleVexButton.getType())) {
            textContainer.setPadding(3, 3, 3, 3);
        }
        textContainer.setLayoutParams(childParams);
    }

    /**
     * This method return {@code Animation} object for flipping images from
     * source.
     *
     * @param imageView The source for flipping
     * @return {@code Animation} object with applying animation
     */
    private Animation createFlipAnimation(ImageView imageView) {
        // The pivot is the center of the size in the image's layout params, so those params must
        // be set first; a 100 x 60 size turns about (50, 30).
        float centerX = imageView.getLayoutParams().width / 2.0f;
        float centerY = imageView.getLayoutParams().height / 2.0f;
        // Turns from 0 to 90 degrees, ending edge-on, and fillAfter keeps that end state after the
        // 500 ms run.
        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(0, 90,
                centerX, centerY);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        // When buildLayout calls this, flipListener has not been assigned yet; buildLayout
        // attaches the listener again once it exists.
        rotateAnimation.setAnimationListener(flipListener);
        return rotateAnimation;
    }

    /**
     * Taps anywhere on the frame, including on the images or text over the button, are passed on
     * as a click of the ButtonChild.
     */
    @Override
    public void onClick(View v) {
        button.performClick();
    }
}
