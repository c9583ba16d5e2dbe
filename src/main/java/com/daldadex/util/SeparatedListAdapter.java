/*
 * Combines several adapters into one list, each preceded by a header row showing its title.
 * Sections live in an insertion-ordered map, and getItem, getItemViewType and getView walk it the
 * same way: each section takes its row count plus one positions, and the position is reduced by
 * that size until it falls inside a section.
 */
package com.daldadex.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lista dividida em secoes: cada secao tem um cabecalho (texto) seguido das linhas do seu adapter.
 * A posicao 0 e o cabecalho da primeira secao.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TIPO_CABECALHO = 0;

	private final Context context;
	/**
	 * Keyed by header text: adding an existing title replaces its adapter but keeps its original
	 * place.
	 */
	private final Map<String, Adapter> secoes = new LinkedHashMap<String, Adapter>();

	public SeparatedListAdapter(Context context) {
		this.context = context;
	}

	public void addSection(String cabecalho, Adapter adapter) {
		secoes.put(cabecalho, adapter);
		notifyDataSetChanged();
	}

	public void clear() {
		secoes.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : secoes.values()) {
			// Sections of 2 and 3 rows give 2+1 + 3+1 = 7 positions.
			total += adapter.getCount() + 1;
		}
		return total;
	}

	/** O cabecalho (String) ou o item do adapter da secao. */
	@Override
	public Object getItem(int position) {
		for (Map.Entry<String, Adapter> secao : secoes.entrySet()) {
			int tamanho = secao.getValue().getCount() + 1;
			if (position == 0) {
				return secao.getKey();
			}
			// With those sections, position 4 skips the first 3, becomes 1 in the second and
			// returns that section's item 0.
			if (position < tamanho) {
				return secao.getValue().getItem(position - 1);
			}
			position -= tamanho;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is the header; each section's types follow, shifted past the types of the
		// sections before it, so the first section's type 0 becomes 1.
		int tipos = 1;
		for (Adapter adapter : secoes.values()) {
			tipos += adapter.getViewTypeCount();
		}
		return tipos;
	}

	@Override
	public int getItemViewType(int position) {
		int tipo = 1;
		for (Adapter adapter : secoes.values()) {
			int tamanho = adapter.getCount() + 1;
			if (position == 0) {
				return TIPO_CABECALHO;
			}
			if (position < tamanho) {
				return tipo + adapter.getItemViewType(position - 1);
			}
			position -= tamanho;
			tipo += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TIPO_CABECALHO;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (Map.Entry<String, Adapter> secao : secoes.entrySet()) {
			int tamanho = secao.getValue().getCount() + 1;
			if (position == 0) {
				// A header reuses convertView only when it is a TextView; padding is 6 dp, 12 dp
				// on the left.
				TextView cabecalho = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				int espaco = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
				cabecalho.setPadding(espaco * 2, espaco, espaco, espaco);
				cabecalho.setTypeface(Typeface.DEFAULT_BOLD);
				cabecalho.setText(secao.getKey());
				return cabecalho;
			}
			if (position < tamanho) {
				return secao.getValue().getView(position - 1, convertView, parent);
			}
			position -= tamanho;
		}
		return null;
	}
}
