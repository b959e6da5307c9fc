/*
 * Set as the listener of both animations so they chain without end: each start shows that
 * animation's picture, and each end hides it and starts the other one. The animations are told
 * apart by identity, so any animation other than firstAnimation counts as the second.
 */
package com.lorlevex.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

/**
 * Lets two pictures take turns: the one whose turn starts shows, and when its turn ends it hides
 * and the other one's turn starts.
 */
public class FlipAnimationListener implements AnimationListener {

	private final ImageView firstImage;
	private final ImageView secondImage;
	private final Animation firstAnimation;
	private final Animation secondAnimation;

	public FlipAnimationListener(ImageView firstImage, ImageView secondImage,
			Animation firstAnimation, Animation secondAnimation) {
		this.firstImage = firstImage;
		this.secondImage = secondImage;
		this.firstAnimation = firstAnimation;
		this.secondAnimation = secondAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		(animation == firstAnimation ? firstImage : secondImage).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == firstAnimation) {
			// Hidden before the other starts, so only one picture shows at a time.
			firstImage.setVisibility(View.GONE);
			secondImage.startAnimation(secondAnimation);
		} else {
			secondImage.setVisibility(View.GONE);
			firstImage.startAnimation(firstAnimation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// The turns are started one by one and never repeat.
	}
}
