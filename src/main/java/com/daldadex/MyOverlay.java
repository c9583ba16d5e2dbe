/*
 * Draws one piece of a route on a map: a translucent line from gp1 to gp2 in the given colour, or
 * a green or red dot at gp1 for the start or the end. Sizes are in dp, multiplied by the screen
 * density read once in the constructor.
 */
package com.daldadex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Um trecho da rota no mapa: modo 1 = ponto de partida, 2 = segmento de gp1 a gp2 na cor dada,
 * 3 = ponto de chegada.
 */
public class MyOverlay extends Overlay {

	private static final int PARTIDA = 1;
	private static final int SEGMENTO = 2;
	private static final int CHEGADA = 3;
	private static final int COR_PADRAO = Color.BLUE;

	private final GeoPoint gp1;
	private final GeoPoint gp2;
	private final int modo;
	private final int cor;
	private final float densidade;

	public MyOverlay(GeoPoint gp1, GeoPoint gp2, int modo, Context context, MapView mapView) {
		this(gp1, gp2, modo, COR_PADRAO, context, mapView);
	}

	public MyOverlay(GeoPoint gp1, GeoPoint gp2, int modo, int cor, Context context, MapView mapView) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.modo = modo;
		this.cor = cor;
		this.densidade = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		// Only the non-shadow pass paints, so nothing is drawn twice.
		if (shadow) {
			return false;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Point p1 = mapView.getProjection().toPixels(gp1, null);
		// gp2 is converted only in this branch, so the start and end modes may pass it as null; a
		// modo other than 1, 2 or 3 draws nothing.
		if (modo == SEGMENTO) {
			Point p2 = mapView.getProjection().toPixels(gp2, null);
			paint.setColor(cor);
			// Alpha 120 of 255 leaves the line a little under half opaque; on a density of 1.5 it
			// is 7.5 px wide.
			paint.setAlpha(120);
			paint.setStrokeWidth(5 * densidade);
			canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
		} else if (modo == PARTIDA || modo == CHEGADA) {
			paint.setColor(modo == PARTIDA ? Color.GREEN : Color.RED);
			canvas.drawCircle(p1.x, p1.y, 6 * densidade, paint);
		}
		// Returning false asks the map for no immediate redraw.
		return false;
	}
}
