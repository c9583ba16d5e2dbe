package com.norlevik.utils;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Usa um LinearLayout como lista curta (dentro de um ScrollView): cada item do adapter vira uma
 * view filha, e o toque num filho vai para o OnItemClickListener com a posicao.
 */
public class LinearLayoutList {

	private final LinearLayout layout;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener listener;

	public LinearLayoutList(LinearLayout layout) {
		this.layout = layout;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					montar();
				}
			});
		}
		montar();
	}

	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private void montar() {
		layout.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			final int posicao = i;
			final View item = adapter.getView(i, null, layout);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(null, item, posicao, adapter.getItemId(posicao));
					}
				}
			});
			layout.addView(item);
		}
	}
}
