package com.norlevik.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringArrayHolder;

/**
 * Campo de escolha com rotulo flutuante, como EditTextAnimationHint: um SpinnerFloatHint (que abre a
 * lista de opcoes) com o rotulo por cima e a mensagem de erro embaixo. O texto e a chave escolhida;
 * o valor e o codigo dela.
 */
public class SpinnerAnimationHint extends RelativeLayout {

	private final RelativeLayout container;
	private final TextView hintText;
	private final TextView errorText;
	private final SpinnerFloatHint spinner;

	public SpinnerAnimationHint(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpinnerAnimationHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// O pai do container e um RelativeLayout: SpinnerFloatHint.alignHint le os
		// RelativeLayout.LayoutParams dele.
		container = new RelativeLayout(context);
		container.setId(View.generateViewId());
		spinner = new SpinnerFloatHint(context, null);
		spinner.setBackgroundColor(Color.TRANSPARENT);
		spinner.setId(View.generateViewId());
		int topo = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());
		spinner.setPadding(0, topo, 0, 0);
		container.addView(spinner, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		hintText = new TextView(context);
		hintText.setTextColor(Color.parseColor("#c8c8c8"));
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		container.addView(hintText, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		errorText = new TextView(context);
		errorText.setTextColor(Color.RED);
		errorText.setVisibility(View.GONE);
		RelativeLayout.LayoutParams abaixo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		abaixo.addRule(RelativeLayout.BELOW, container.getId());
		addView(errorText, abaixo);

		spinner.setAnimationOnFloatinHintWithTextView(container, hintText, errorText);
	}

	/** As opcoes (chaves mostradas, valores guardados) e o titulo da lista, que tambem e o rotulo. */
	public void setEntries(String titulo, StringArrayHolder itens) {
		hintText.setText(titulo);
		spinner.setEntries(titulo, itens);
	}

	public void setClickObserver(SpinnerFloatHint.ClickObserver observer) {
		spinner.setClickObserver(observer);
	}

	public void setOnSelectedListener(SpinnerFloatHint.SelectionListener listener) {
		spinner.setOnSelectedListener(listener);
	}

	public String getText() {
		return spinner.getText().toString();
	}

	public void setText(String texto) {
		spinner.setText(texto);
	}

	/** O valor (codigo) da opcao escolhida. */
	public String getValue() {
		return spinner.getValueSelected();
	}

	public void setValueSelected(String valor) {
		spinner.setValueSelected(valor);
	}

	public String getHint() {
		return hintText.getText().toString();
	}

	/** Sobe o rotulo (texto posto pelo codigo nao o move sozinho). */
	public void animateHint() {
		spinner.showHint();
	}

	/** Afasta o rotulo e a linha da borda direita em distancia dp. */
	public void updateHintLine(int distancia) {
		spinner.alignHint(container, spinner, distancia);
	}

	public void setError(String mensagem) {
		spinner.setError(mensagem);
	}

	public void setSuccess() {
		spinner.setSuccess();
	}
}
