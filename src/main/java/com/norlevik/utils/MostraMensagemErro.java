/*
 * Shows and hides the error banner llMensagemErro of a FaturaDigitalActivity by scaling it
 * vertically in or out over 500 ms. Both methods check the banner's current visibility first, so a
 * repeated open or close call does nothing.
 */
package com.norlevik.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.norlevik.faturadigital.FaturaDigitalActivity;

public class MostraMensagemErro {
	private FaturaDigitalActivity activity;

	public MostraMensagemErro(FaturaDigitalActivity activity) {
		this.activity = activity;
	}

	public void animarAbrirMensagemErros() {
		if (activity.llMensagemErro.getVisibility() == View.GONE) {
			activity.llMensagemErro.setVisibility(View.VISIBLE);
			// Height grows from 0 to full with the pivot at the top edge (y pivot 0), so the
			// banner unrolls downward; setFillAfter keeps the final full-height frame.
			ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
			anim.setFillAfter(true);
			anim.setDuration(500);
			activity.llMensagemErro.startAnimation(anim);
		}
	}
	
	public void animarFecharMensagemErros() {
		if (activity.llMensagemErro.getVisibility() == View.VISIBLE) {
			ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
			anim.setFillAfter(true);
			anim.setDuration(500);
			activity.llMensagemErro.startAnimation(anim);
			activity.llMensagemErro.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	private void hideActionBar() {
		activity.getSupportActionBar().hide();
	}

	@SuppressLint("NewApi")
	private void showActionBar() {
		activity.getSupportActionBar().show();
	}
}
