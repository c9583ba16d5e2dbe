/*
 * Hiding the CheckBox is immediate (GONE). Showing it fades it in over 250 ms, and only when it
 * was not already VISIBLE, so repeated show calls do not restart the fade. clearAnimation first
 * stops any fade that is still running.
 */
package com.norlevik.pecaja.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;

/**
 * Shows (fading in) or hides the compare checkbox of a catalogue row.
 */
public class PecaJaAnimationUtils {

	private static final long DURATION = 250;

	public static void animation(CheckBox checkBox, boolean show) {
		checkBox.clearAnimation();
		if (!show) {
			checkBox.setVisibility(View.GONE);
			return;
		}
		if (checkBox.getVisibility() != View.VISIBLE) {
			checkBox.setVisibility(View.VISIBLE);
			Animation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(DURATION);
			checkBox.startAnimation(animation);
		}
	}
}
