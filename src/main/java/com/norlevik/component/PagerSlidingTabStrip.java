package com.norlevik.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.norlevik.views.SlidingTabLayout;

/**
 * Barra de abas das telas do "Peca ja": a SlidingTabLayout do app com as abas dividindo a largura
 * e o indicador laranja.
 */
public class PagerSlidingTabStrip extends SlidingTabLayout {

	private static final int COR_INDICADOR = Color.parseColor("#ec7000");

	private WindowManager windowManager;

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A janela da tela, cuja largura as abas ocupam. */
	public void setWindowManager(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	public void initTabStrip() {
		setDistributeEvenly(true);
		setSelectedIndicatorColors(COR_INDICADOR);
		if (windowManager != null) {
			setMinimumWidth(windowManager.getDefaultDisplay().getWidth());
		}
	}
}
