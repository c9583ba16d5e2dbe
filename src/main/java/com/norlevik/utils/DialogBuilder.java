/*
 * Fluent builder for the app's default dialog. The with... calls only record resource ids, a
 * message and listeners. build() then creates the views in a fixed order: title, message, then the
 * orange, grey and link buttons. buildLayout is a separate path that ignores every recorded
 * setting and only inflates a layout id.
 */
package com.norlevik.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Monta o dialogo padrao do app: titulo, mensagem e ate tres botoes (laranja = acao principal,
 * cinza = secundaria, link = texto). Um texto -1 (ou "without...") deixa a parte de fora. Um botao
 * sem listener so fecha o dialogo.
 */
public class DialogBuilder {

	/**
	 * Sentinel for "no text". The title and all three buttons start with it, so a build() with no
	 * with...TextButton call shows no buttons at all.
	 */
	private static final int SEM_TEXTO = -1;
	private static final int COR_LARANJA = Color.parseColor("#ec7000");
	private static final int COR_CINZA = Color.parseColor("#8c8c8c");

	private final Context context;
	private int titulo = SEM_TEXTO;
	/**
	 * Null means no message view; both withMessage overloads write here, so the last call wins.
	 */
	private CharSequence mensagem;
	private int textoLaranja = SEM_TEXTO;
	private int textoCinza = SEM_TEXTO;
	private int textoLink = SEM_TEXTO;
	private View.OnClickListener ouvinteLaranja;
	private View.OnClickListener ouvinteCinza;
	private View.OnClickListener ouvinteLink;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	public DialogBuilder withTitle(int titulo) {
		this.titulo = titulo;
		return this;
	}

	public DialogBuilder withoutTitle() {
		return withTitle(SEM_TEXTO);
	}

	public DialogBuilder withMessage(int mensagem) {
		// The resource is resolved to its text immediately, so styled string resources keep their
		// spans.
		this.mensagem = context.getText(mensagem);
		return this;
	}

	public DialogBuilder withMessage(CharSequence mensagem) {
		this.mensagem = mensagem;
		return this;
	}

	public DialogBuilder withLaranjaTextButton(int texto) {
		textoLaranja = texto;
		return this;
	}

	public DialogBuilder withCinzaTextButton(int texto) {
		textoCinza = texto;
		return this;
	}

	public DialogBuilder withoutCinzaTextButton() {
		return withCinzaTextButton(SEM_TEXTO);
	}

	public DialogBuilder withLinkTextButton(int texto) {
		textoLink = texto;
		return this;
	}

	public DialogBuilder withLaranjaListener(View.OnClickListener listener) {
		ouvinteLaranja = listener;
		return this;
	}

	public DialogBuilder withCinzaListener(View.OnClickListener listener) {
		ouvinteCinza = listener;
		return this;
	}

	public DialogBuilder withLinkListener(View.OnClickListener listener) {
		ouvinteLink = listener;
		return this;
	}

	/** Um dialogo sem titulo de janela com o layout dado (quem chama preenche as views). */
	public Dialog buildLayout(int layoutId) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		return dialog;
	}

	public Dialog build() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout raiz = new LinearLayout(context);
		raiz.setOrientation(LinearLayout.VERTICAL);
		raiz.setBackgroundColor(Color.WHITE);
		// Converted to pixels by dp(); at a density of 2.0, 16dp gives 32px of padding on each
		// side.
		int espaco = dp(16);
		raiz.setPadding(espaco, espaco, espaco, espaco);

		if (titulo != SEM_TEXTO) {
			TextView tvTitulo = new TextView(context);
			tvTitulo.setText(titulo);
			tvTitulo.setTypeface(Typeface.DEFAULT_BOLD);
			tvTitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvTitulo.setTextColor(Color.BLACK);
			raiz.addView(tvTitulo);
		}
		if (mensagem != null) {
			TextView tvMensagem = new TextView(context);
			tvMensagem.setText(mensagem);
			tvMensagem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tvMensagem.setTextColor(Color.DKGRAY);
			// Half the spacing above the message and the full spacing below it, e.g. 16px and 32px
			// at density 2.0.
			tvMensagem.setPadding(0, espaco / 2, 0, espaco);
			raiz.addView(tvMensagem);
		}
		// Button order on screen is fixed by these three calls, whatever order the with... methods
		// were called in.
		adicionarBotao(raiz, dialog, textoLaranja, ouvinteLaranja, Color.WHITE, COR_LARANJA);
		adicionarBotao(raiz, dialog, textoCinza, ouvinteCinza, Color.WHITE, COR_CINZA);
		adicionarBotao(raiz, dialog, textoLink, ouvinteLink, COR_LARANJA, Color.TRANSPARENT);
		dialog.setContentView(raiz);
		return dialog;
	}

	private void adicionarBotao(LinearLayout raiz, final Dialog dialog, int texto, View.OnClickListener ouvinte, int corTexto, int corFundo) {
		if (texto == SEM_TEXTO) {
			return;
		}
		Button botao = new Button(context);
		botao.setText(texto);
		botao.setTextColor(corTexto);
		botao.setBackgroundColor(corFundo);
		// The fallback listener only dismisses. A listener that is given replaces it entirely, so
		// it must dismiss the dialog itself if it should close.
		botao.setOnClickListener(ouvinte != null ? ouvinte : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(8);
		raiz.addView(botao, lp);
	}

	/**
	 * The pixel value is truncated, not rounded: 16dp at density 1.33 gives 21.28, which becomes
	 * 21.
	 */
	private int dp(int valor) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, context.getResources().getDisplayMetrics());
	}
}
