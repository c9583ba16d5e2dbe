/*
 * Clips the image to the largest circle centred in the view before the normal drawing, so anything
 * outside that circle is not painted.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Imagem recortada em circulo (ex.: a foto do usuario).
 */
public class CircleImageView extends ImageView {

	private final Path recorte = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the shorter side. A 200x120 view gets a circle of radius 60 centred
		// at (100, 60).
		float raio = Math.min(getWidth(), getHeight()) / 2f;
		recorte.reset();
		recorte.addCircle(getWidth() / 2f, getHeight() / 2f, raio, Path.Direction.CW);
		// Save and restore keep the circular clip from reaching later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(recorte);
		super.onDraw(canvas);
		canvas.restore();
	}
}
