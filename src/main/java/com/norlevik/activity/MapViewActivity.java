package com.norlevik.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.daldadex.CustomItemizedOverlay;
import com.daldadex.MyOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Mapa dos caixas eletronicos. Extra "cod": uma entrada "latitude;longitude;endereco;distancia" por
 * caixa (um marcador cada, o mapa centrado no primeiro). Com o extra "rota", a linha da posicao
 * atual ate o primeiro caixa e tracada quando a posicao e conhecida.
 */
public class MapViewActivity extends MapActivity {

	private static final int ZOOM = 16;

	private MapView mapView;
	private MyLocationOverlay minhaPosicao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = new MapView(this, "");
		setContentView(mapView);
		mapView.setBuiltInZoomControls(true);

		minhaPosicao = new MyLocationOverlay(this, mapView);
		minhaPosicao.enableMyLocation();
		mapView.getOverlays().add(minhaPosicao);

		Drawable marcador = getResources().getDrawable(R.drawable.logo_itau);
		CustomItemizedOverlay caixas = new CustomItemizedOverlay(marcador);
		GeoPoint primeiro = null;
		ArrayList<String> cod = getIntent().getStringArrayListExtra("cod");
		if (cod != null) {
			for (String entrada : cod) {
				String[] partes = entrada.split(";");
				try {
					GeoPoint ponto = new GeoPoint((int) (Double.parseDouble(partes[0]) * 1E6),
							(int) (Double.parseDouble(partes[1]) * 1E6));
					caixas.addOverlay(new OverlayItem(ponto, partes.length > 2 ? partes[2] : "", partes.length > 3 ? partes[3] : ""));
					if (primeiro == null) {
						primeiro = ponto;
					}
				} catch (RuntimeException e) {
					// Entrada sem coordenadas validas: o caixa fica fora do mapa.
				}
			}
		}
		if (caixas.size() > 0) {
			mapView.getOverlays().add(caixas);
		}
		if (primeiro != null) {
			mapView.getController().setCenter(primeiro);
			mapView.getController().setZoom(ZOOM);
			if (getIntent().getBooleanExtra("rota", false)) {
				final GeoPoint destino = primeiro;
				// A posicao pode ainda nao ser conhecida: a rota e tracada no primeiro fix.
				minhaPosicao.runOnFirstFix(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GeoPoint origem = minhaPosicao.getMyLocation();
								mapView.getOverlays().add(new MyOverlay(origem, origem, 1, MapViewActivity.this, mapView));
								mapView.getOverlays().add(new MyOverlay(origem, destino, 2, Color.BLUE, MapViewActivity.this, mapView));
								mapView.getOverlays().add(new MyOverlay(destino, destino, 3, MapViewActivity.this, mapView));
								mapView.invalidate();
							}
						});
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		minhaPosicao.disableMyLocation();
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return getIntent().getBooleanExtra("rota", false);
	}
}
