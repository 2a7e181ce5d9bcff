package com.david.extreme_trip.extra;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * Second half of a card flip. When the first view has turned edge-on, it is hidden and the other
 * view turns in from the far edge: isFirstImage true swaps image1 for image2, false swaps back.
 */
public class DisplayNextView implements Animation.AnimationListener {

	private final boolean isFirstImage;
	private final View image1, image2;

	public DisplayNextView(boolean isFirstImage, View image1, View image2) {
		this.isFirstImage = isFirstImage;
		this.image1 = image1;
		this.image2 = image2;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		final View out = isFirstImage ? image1 : image2;
		final View in = isFirstImage ? image2 : image1;
		//THE SWAP RUNS AFTER THE FINISHED ANIMATION HAS LET GO OF THE VIEW
		out.post(new Runnable() {
			@Override
			public void run() {
				out.clearAnimation();
				out.setVisibility(View.INVISIBLE);
				in.setVisibility(View.VISIBLE);
				//CHECKING TURNS 0 TO 90 THEN -90 TO 0; UNCHECKING 0 TO -90 THEN 90 TO 0
				float from = isFirstImage ? -90f : 90f;
				//A VIEW THAT WAS GONE HAS NO SIZE YET: TURN IT ABOUT THE OTHER VIEW'S CENTRE
				View sized = in.getWidth() > 0 ? in : out;
				Flip3dAnimation rotation = new Flip3dAnimation(from, 0f, sized.getWidth() / 2.0f, sized.getHeight() / 2.0f);
				rotation.setDuration(animation.getDuration());
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				in.startAnimation(rotation);
			}
		});
	}
}
