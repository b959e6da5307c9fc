/*
 * Animation callback for a text scrolling into a Frame. It makes the incoming text visible as the
 * scroll begins. When the scroll ends, it passes both texts back to the frame's
 * startSlideAnimation, which runs the next step.
 */
package com.lorlevex.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

/**
 * Follows a text scrolling in: it shows, and once in place it rests and then slides out.
 */
public class TextSlideListener implements AnimationListener {

    /**
     * The frame that owns both texts and runs the next animation once this scroll finishes.
     */
    private final Frame frame;
    private final TextView root;
    private final TextView child;

    /**
     * @param root  the text scrolling in
     * @param child the other text
     */
    public TextSlideListener(Frame frame, TextView root, TextView child) {
        this.frame = frame;
        this.root = root;
        this.child = child;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Visibility is set here, not when the animation is built, so the text appears only once
        // its scroll actually runs.
        root.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        frame.startSlideAnimation(root, child);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // The scroll runs once; the next one is a new animation.
    }
}
