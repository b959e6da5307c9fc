/*
 * Set on the slide-out animation of one of two texts; when it ends, it hands that text to frame
 * for its next content and has frame scroll it in, passing along the other text and the delay.
 * Frame does the animating, so this listener only keeps the order: hide, change the text, scroll.
 */
package com.lorlevex.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

/**
 * Follows a text sliding out: once out it hides, takes the next text and scrolls in again after
 * endDelay more ms.
 */
public class TextSlideEndListener implements AnimationListener {

    private final Frame frame;
    private final TextView root;
    private final TextView child;
    private final int endDelay;

    /**
     * @param root  the other text
     * @param child the text sliding out
     */
    public TextSlideEndListener(Frame frame, TextView root, TextView child, int endDelay) {
        this.frame = frame;
        this.root = root;
        this.child = child;
        this.endDelay = endDelay;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The text is already showing where the slide starts.
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE, not GONE, so the text keeps its space and the layout does not shift while it
        // waits.
        child.setVisibility(View.INVISIBLE);
        // The new text is set while hidden, so the change is never seen.
        frame.applyNextText(child);
        frame.startScrollAnimation(child, root, endDelay);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // The slide runs once; the next one is a new animation.
    }
}
