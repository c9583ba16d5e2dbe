/*
 * Shows a limit panel with a closed and an open state, both inflated from one layout, along with
 * text fields for used, available and total amounts and a progress bar. Styled attributes set the
 * backgrounds and which parts show at start. When the widget is clickable, taps on either panel or
 * the hide button reach onClick, which sends them to the toggle listener (this widget unless
 * replaced) or to the external click listener. setLimite fills the text and, for non-black limits,
 * turns the digits of the used and total strings into a percentage that sizes and animates the
 * bar.
 */
package com.norlevik.views.widgets.limite;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.model.Limite;
import com.norlevik.utils.DimenUtils;

import unnamed.WidgetClickListener;
import unnamed.WidgetLimiteToggleListener;
import unnamed.R;

public class WidgetLimite extends RelativeLayout implements
		WidgetLimiteToggleListener, View.OnClickListener {

	private static final String TAG = WidgetLimite.class.getSimpleName();

	/* Layout flags */
	private boolean open;
	private boolean hideHeader;
	private boolean lineHideHeader;
	private boolean clickable;

	/* Background id */
	private int openBackground;
	private int closedBackground;

	/* Percentage for the progress */
	private int percentage;
	private int barWidth;
	
	/* Listener */
	private WidgetLimiteToggleListener toggleListener;
	private WidgetClickListener widgetClickListener;
	private boolean clicked;
	
	/* Objects */
	private LinearLayout closedView;
	private LinearLayout openView;
	private LinearLayout openHeader;
	private Button hideButton;
	private TextView usedValue;
	private TextView availableValue;
	private TextView totalLabel;
	private TextView totalValue;
	private TextView progressBackground;
	private TextView progressBar;
	private ImageView headerDivider;

	public void setWidgetLimiteListeners(WidgetLimiteToggleListener listener) {
		toggleListener = listener;
	}
	
	public void setWidgetLimiteOnClickListeners(WidgetClickListener listener) {
		widgetClickListener = listener;
	}

	public WidgetLimite(Context context) {
		super(context);
		// In the layout editor nothing is inflated, so every view field stays null.
		if (!isInEditMode()) {
			initViews(context, null);
		}
	}

	public WidgetLimite(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			initViews(context, attrs);
		}
	}

	public WidgetLimite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			initViews(context, attrs);
		}
	}

	private void initViews(Context context, AttributeSet attrs) {
		inflate(getContext(), R.layout.widget_limite, this);

		closedView = (LinearLayout) findViewById(R.id.widget_limite_fechado);
		openView = (LinearLayout) findViewById(R.id.widget_limite_aberto);
		openHeader = (LinearLayout) findViewById(R.id.widget_limite_aberto_header);
		hideButton = (Button) findViewById(R.id.widget_limite_btn_ocultar);

		usedValue = (TextView) findViewById(R.id.widget_limite_valor_utilizado_inteiro);
		availableValue = (TextView) findViewById(R.id.widget_limite_valor_disponivel_inteiro);
		totalLabel = (TextView) findViewById(R.id.label_total);
		totalValue = (TextView) findViewById(R.id.widget_limite_valor_total_inteiro);
		progressBackground = (TextView) findViewById(R.id.widget_limite_progress_bar_fundo);
		progressBar = (TextView) findViewById(R.id.widget_limite_progress_bar);
		headerDivider = (ImageView) findViewById(R.id.img_line_hide_header_divider);

		// Attributes and listeners need the views found above, and setListeners also needs the
		// clickable flag read here.
		readAttributes(context, attrs);
		setListeners();
	}

	private void setListeners() {
		if (clickable) {
			// No listener can have been set yet during construction, so a clickable widget starts
			// as its own toggle listener until setWidgetLimiteListeners replaces it.
			if (toggleListener == null) {
				toggleListener = this;
			}
			closedView.setOnClickListener(this);
			openView.setOnClickListener(this);
			hideButton.setOnClickListener(this);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.WidgetLimite, 0, 0);
		try {
			open = a.getBoolean(R.styleable.WidgetLimite_widget_aberto, false);
			hideHeader = a.getBoolean(R.styleable.WidgetLimite_widget_hide_header, false);
			lineHideHeader = a.getBoolean(R.styleable.WidgetLimite_widget_line_hide_header, false);
			// Clickable defaults to true and the other flags to false; a false flag leaves the
			// layout file's visibility as it is.
			clickable = a.getBoolean(R.styleable.WidgetLimite_widget_clickable, true);

			openBackground = a.getResourceId(R.styleable.WidgetLimite_widget_background_limite_aberto, R.drawable.cartoes_box);
			closedBackground = a.getResourceId(R.styleable.WidgetLimite_widget_background_limite_fechado, R.drawable.box_cartoes_fechado);

			openView.setBackgroundResource(openBackground);
			closedView.setBackgroundResource(closedBackground);

			if (hideHeader) {
				openHeader.setVisibility(View.GONE);
			}

			if (open) {
				openView.setVisibility(View.VISIBLE);
				closedView.setVisibility(View.GONE);
			}

			if (lineHideHeader) {
				headerDivider.setVisibility(View.INVISIBLE);
			}

		} finally {
			a.recycle();
		}
	}

	@Override
	public void onClick(View v) {
		// With this class's own handlers, a tap on the closed panel shows the open panel and hides
		// the closed one, and the hide button does the reverse.
		if (v.getId() == R.id.widget_limite_fechado) {
			toggleListener.showClosedView(openView, closedView);
		} else if (v.getId() == R.id.widget_limite_aberto) {
			clicked = false;
			// A tap on the open panel does not toggle; it hands the closed panel to the external
			// click listener if one is set.
			if (widgetClickListener != null && clicked == false) {
				widgetClickListener.onClickWidgetLimite(closedView);
			}
		} else if (v.getId() == R.id.widget_limite_btn_ocultar) {
			clicked = true;
			toggleListener.showOpenView(openView, closedView);
		}
	}

	@Override
	public void showClosedView(ViewGroup openViewGroup,
			ViewGroup closedViewGroup) {
		Log.v(TAG, "View Fechada");
		openViewGroup.setVisibility(View.VISIBLE);
		closedViewGroup.setVisibility(View.GONE);
	}

	@Override
	public void showOpenView(ViewGroup openViewGroup, ViewGroup closedViewGroup) {
		openViewGroup.setVisibility(View.GONE);
		closedViewGroup.setVisibility(View.VISIBLE);
		Log.v(TAG, "View Aberta");
	}

	public void setLimiteUtilizado(String limiteUtilizado) {
		usedValue.setText(limiteUtilizado);
	}

	public void setLimiteDisponivel(String limiteDisponivel) {
		availableValue.setText(limiteDisponivel);
	}

	public void setLimiteTotal(String limiteTotal) {
		// An empty total hides both the value and its label; nothing here shows them again, so a
		// later non-empty total only fills hidden text.
		if (limiteTotal.equals("")) {
			totalValue.setVisibility(View.GONE);
			totalLabel.setVisibility(View.GONE);
		} else {
			totalValue.setText(limiteTotal);
		}
	}

	public void setLimite(Limite limite) {
		this.setLimiteUtilizado(limite.getLimiteUtilizado());
		this.setLimiteDisponivel(limite.getLimiteDisponivel());
		this.setLimiteTotal(limite.getLimiteTotal());
		if (!limite.getIsBlack()) {
			this.computePercentage(limite);
		}
	}

	private void computePercentage(Limite limite) {
		String percentTotal = limite.getLimiteTotal();
		String percentUsed = limite.getLimiteUtilizado();

		// Only digits survive, so separators and symbols drop out; a string with no digits makes
		// parseDouble throw NumberFormatException.
		percentTotal = percentTotal.replaceAll("[^0-9]", "");
		percentUsed = percentUsed.replaceAll("[^0-9]", "");

		/** divide pelo numero de casas decimais */
		double pTotal = Double.parseDouble(percentTotal) / 100;
		double pUsed = Double.parseDouble(percentUsed) / 100;
		// The division by 100 cancels in the ratio: a total of 1.000,00 and a used amount of
		// 250,00 give 1000.0 and 250.0, so percentage is 25. A used amount above the total gives
		// more than 100.
		percentage = (int) (100 * pUsed / pTotal);
		this.animateProgress();
	}

	private void animateProgress() {

		int margin = (int) (DimenUtils.getDimen(this.getContext(), R.dimen.oito_dp));
		// getWidth comes from the last layout pass, so the background must already be measured;
		// with a 400 px background, a 16 px margin and 25 percent, the bar is (400 - 16) * 25 /
		// 100 = 96 px.
		barWidth = ((progressBackground.getWidth() - margin) * percentage)	/ 100;
		progressBar.setWidth(barWidth);

		// The pivot sits at the bar's left edge and only x scales, from 0 to 1, so the bar grows
		// rightward over one second; fill-after keeps the final frame.
		ScaleAnimation progress = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,	Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

		progress.setFillAfter(true);
		progress.setDuration(1000);
		progressBar.startAnimation(progress);

	}

}
