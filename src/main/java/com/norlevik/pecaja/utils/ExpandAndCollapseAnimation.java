/*
 * Animates a view open or shut by rewriting its layout height. The method measures the view with
 * unspecified width and height to get the content height, then picks a start height. A custom
 * Animation sets layoutParams.height on every frame and calls requestLayout. A listener completes
 * a collapse by hiding the view. The view must already have layout params, because every step
 * writes to them.
 */
package com.norlevik.pecaja.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a section by growing its height from 0 to its natural height, or closes it by shrinking it
 * to 0 and hiding it (GONE).
 */
public class ExpandAndCollapseAnimation {

	private static final long DURATION = 300;

	public void animation(final View view, final boolean expand) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		final int targetHeight = view.getMeasuredHeight();
		// Collapse starts from the height on screen. If the view has not been laid out yet
		// (getHeight() is 0), the measured height is used instead. Example: a view shown at 240 px
		// shrinks from 240; a view not yet laid out shrinks from targetHeight.
		final int startHeight = expand ? 0 : (view.getHeight() > 0 ? view.getHeight() : targetHeight);

		if (expand) {
			// Height goes to 0 before the view becomes VISIBLE, so the first drawn frame is empty
			// instead of full size.
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		}

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				if (expand) {
					// On the last frame WRAP_CONTENT replaces the fixed pixel height, so the open
					// view can still follow later changes to its content. Example: targetHeight
					// 200 at interpolatedTime 0.5 gives 100.
					view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
							: (int) (targetHeight * interpolatedTime);
				} else {
					// Example: startHeight 240 at interpolatedTime 0.25 gives (int)(240 * 0.75) =
					// 180, and it reaches 0 at 1.
					view.getLayoutParams().height = (int) (startHeight * (1 - interpolatedTime));
				}
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				// Returning true tells the animation framework that this animation changes the
				// view's bounds.
				return true;
			}
		};
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				// Only a collapse needs cleanup; an expand has already left WRAP_CONTENT on its
				// last frame.
				if (!expand) {
					view.setVisibility(View.GONE);
					// The height goes back to WRAP_CONTENT after the view is GONE, so it does not
					// keep the fixed 0 from the last frame if it is shown again.
					view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
			}
		});
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}
}
