/*
 * Shows the available and total withdrawal limits of a Limite in two text views inflated from
 * their own layout. setLimite copies both values in through the two setters, which treat missing
 * values differently.
 */
package com.norlevik.views.widgets.limite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.model.Limite;
import unnamed.R;


public class WidgetLimiteRetiradaRecurso extends LinearLayout {

	@SuppressWarnings("unused")
	private static final String TAG = WidgetLimiteRetiradaRecurso.class
			.getSimpleName();

	private TextView availableLimitView;
	private TextView totalLimitView;

	public WidgetLimiteRetiradaRecurso(Context context) {
		super(context);
		// In the layout editor nothing is inflated, and both text fields stay null.
		if (!isInEditMode()) {
			initViews(context, null);
		}
	}

	public WidgetLimiteRetiradaRecurso(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initViews(context, attrs);
		}
	}

	public WidgetLimiteRetiradaRecurso(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			initViews(context, attrs);
		}
	}

	private void initViews(Context context, AttributeSet attrs) {

		inflate(getContext(), R.layout.widget_limite_retirada_recurso, this);
		availableLimitView = (TextView) findViewById(R.id.widget_limite_retirada_recurso_valor_limite_disponivel);
		totalLimitView = (TextView) findViewById(R.id.widget_limite_retirada_recurso_valor_limite_total);
	}

	public void setValorLimiteDisponivel(String value) {
		// A null or empty value is skipped, so the text already shown stays.
		if (value != null && !"".equals(value)) {
			availableLimitView.setText(value);
		}
	}

	public void setValorLimiteTotal(String value) {
		if (value != null) {
			"".equals(value);
		}
		// Any value, null or empty included, replaces the text.
		totalLimitView.setText(value);
	}

	public void setLimite(Limite limite) {
		this.setValorLimiteDisponivel(limite.getLimiteSaqueDisponivel());
		this.setValorLimiteTotal(limite.getLimiteSaqueTotal());
	}

}
