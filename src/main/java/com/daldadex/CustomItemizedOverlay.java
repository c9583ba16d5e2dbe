package com.daldadex;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Os marcadores do mapa (todos com o mesmo desenho, com a ponta no ponto).
 */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private final List<OverlayItem> itens = new ArrayList<OverlayItem>();

	public CustomItemizedOverlay(Drawable marcador) {
		super(boundCenterBottom(marcador));
	}

	public void addOverlay(OverlayItem item) {
		itens.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return itens.get(i);
	}

	@Override
	public int size() {
		return itens.size();
	}
}
