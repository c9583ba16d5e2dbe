/*
 * Shows a banner at the top of an Activity's content. The banner views are built lazily on the
 * first show and added into the android.R.id.content container. Later show and hide calls reuse
 * the same views, and tapping the banner calls hide. Each instance owns its own banner, so two
 * instances on one Activity add two separate banners.
 */
package com.norlevik.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Aviso em faixa no topo da tela (titulo e descricao opcional), por cima do conteudo da
 * activity; um toque na faixa a esconde.
 */
public class FaceliftPopupUtils {

	private static final int COR_FUNDO = Color.parseColor("#e65c00");

	private final Activity activity;
	private LinearLayout faixa;
	private TextView titulo;
	private TextView descricao;

	public FaceliftPopupUtils(Activity activity) {
		this.activity = activity;
	}

	private void criar() {
		// 12dp converted to pixels and truncated, e.g. 24px at density 2.0; used as padding on all
		// four sides.
		int espaco = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
		faixa = new LinearLayout(activity);
		faixa.setOrientation(LinearLayout.VERTICAL);
		faixa.setBackgroundColor(COR_FUNDO);
		faixa.setPadding(espaco, espaco, espaco, espaco);
		titulo = new TextView(activity);
		titulo.setTextColor(Color.WHITE);
		titulo.setTypeface(Typeface.DEFAULT_BOLD);
		descricao = new TextView(activity);
		descricao.setTextColor(Color.WHITE);
		faixa.addView(titulo);
		faixa.addView(descricao);
		faixa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		// TOP gravity in FrameLayout params pins the banner to the top of the content container,
		// overlaying the views already there.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(faixa, lp);
	}

	/** Mostra o aviso; uma descricao nula esconde a segunda linha. */
	public void show(String mensagem, String mensagemDescricao) {
		// Views are built only once per instance; later calls just update the texts.
		if (faixa == null) {
			criar();
		}
		titulo.setText(mensagem);
		descricao.setText(mensagemDescricao);
		// Only null hides the second line; an empty string still leaves a visible, empty line.
		descricao.setVisibility(mensagemDescricao != null ? View.VISIBLE : View.GONE);
		// The slide-in starts one banner height above its place and moves down over 300 ms. It
		// runs when the banner is hidden or has no animation attached, and since hide() clears the
		// animation, every show after a hide slides in again.
		if (faixa.getVisibility() != View.VISIBLE || faixa.getAnimation() == null) {
			TranslateAnimation entrada = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
			entrada.setDuration(300);
			faixa.startAnimation(entrada);
		}
		faixa.setVisibility(View.VISIBLE);
		// Raises the banner above views added to the content container after it, so it stays on
		// top.
		faixa.bringToFront();
	}

	/**
	 * False before the first show, because the banner does not exist yet.
	 */
	public boolean isVisible() {
		return faixa != null && faixa.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		if (faixa != null) {
			// Stops any slide still running, so the banner disappears at once.
			faixa.clearAnimation();
			faixa.setVisibility(View.GONE);
		}
	}
}
