/*
 * A Switch whose three constructors pass straight to the platform class, so it behaves like a
 * plain switch and can be inflated from XML.
 */
package com.norlevik.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Chave liga/desliga das configuracoes.
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
