package com.norlevik.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A foto do perfil no menu lateral, redonda (o mesmo recorte de CircleImageView).
 */
public class RoundedImageView extends CircleImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
