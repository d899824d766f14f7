/*
 * Animator listener that, once an animation ends, pins the view's alpha to the stored value and
 * then runs the action, skipping a null action.
 */
package com.jalreno.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class AlphaEndListener extends AnimatorListenerAdapter {
	final View view;
	final float alpha;
	final Runnable action;

	AlphaEndListener(View view, float alpha, Runnable action) {
		super();
		this.view = view;
		this.alpha = alpha;
		this.action = action;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		view.setAlpha(alpha);

		if (action != null)
			action.run();
	}
}
