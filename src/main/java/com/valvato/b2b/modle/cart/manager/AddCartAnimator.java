/*
 * Plays one shared add-to-cart animation on a caller's image view. It shows the view while the
 * animation runs and hides it when the animation ends, using a lazily created single instance that
 * is also its own animation listener.
 */
package com.valvato.b2b.modle.cart.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valvato.b2b.R;

public class AddCartAnimator implements AnimationListener {
	private static AddCartAnimator instance;

	public static AddCartAnimator getInstance() {
		if (instance == null) {
			instance = new AddCartAnimator();
		}
		return instance;
	}

	private ImageView targetView;
	private boolean animating;
	private Animation animation;
	private Context context;

	/**
	 * A previous target that differs from this one is hidden at once. The animation starts only
	 * when isAnimating is false; otherwise only the flag and target are recorded.
	 */
	public void playAnimation(Context context, boolean isAnimating,
			ImageView ivTarget) {
		// Only the application context is kept.
		this.context = context.getApplicationContext();
		this.animating = isAnimating;
		if (targetView != null && targetView != ivTarget) {
			targetView.setVisibility(View.GONE);
		}
		this.targetView = ivTarget;
		// Loaded once, from the first context passed, and reused for every later target.
		if (animation == null) {
			animation = AnimationUtils.loadAnimation(context,
					R.anim.anim_add_cart);
			animation.setAnimationListener(this);
		}
		if (!isAnimating && targetView != null) {
			targetView.setVisibility(View.VISIBLE);
			targetView.startAnimation(animation);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		animating = true;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides whichever view was passed last (a call for another view hid the earlier one) and
		// lets it go, so no screen is held after its animation.
		if (targetView != null) {
			targetView.setVisibility(View.GONE);
			targetView = null;
		}
		animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
