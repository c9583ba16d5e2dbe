/*
 * Shows MenuCartoes as rows built in code, each a card image beside its name and final digits.
 * getView builds a new row on every call without reusing convertView, and item ids are the
 * positions.
 */
package com.norlevik.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Os cartoes do menu (imagem, nome e final) numa lista para escolher um deles.
 */
public class ListaCartaoAdapter extends BaseAdapter {

	private final List<MenuCartoes> cartoes;
	private final Context context;

	public ListaCartaoAdapter(List<MenuCartoes> cartoes, Context context) {
		this.cartoes = cartoes;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cartoes == null ? 0 : cartoes.size();
	}

	@Override
	public Object getItem(int position) {
		return cartoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuCartoes cartao = cartoes.get(position);
		LinearLayout linha = new LinearLayout(context);
		linha.setOrientation(LinearLayout.HORIZONTAL);
		linha.setGravity(Gravity.CENTER_VERTICAL);
		// 8 dp in pixels for this screen, e.g. 16 px at density 2.0. The padding and the image
		// size both follow it.
		int espaco = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		linha.setPadding(espaco, espaco, espaco, espaco);

		ImageView imagem = new ImageView(context);
		if (cartao.imagem != null) {
			imagem.setImageBitmap(cartao.imagem);
		}
		int largura = espaco * 8;
		// The image box is 8 spacings wide and 5/8 as tall: 128 by 80 px at density 2.0.
		linha.addView(imagem, new LinearLayout.LayoutParams(largura, largura * 5 / 8));

		TextView texto = new TextView(context);
		texto.setPadding(espaco, 0, 0, 0);
		String nome = cartao.nomeCartao == null ? "" : cartao.nomeCartao.trim();
		// A card named "Gold " with number "1234" reads "Gold final 1234"; without a number it
		// reads just "Gold".
		texto.setText(cartao.numCartao == null ? nome : nome + " final " + cartao.numCartao);
		// Zero width with weight 1 lets the text fill the space left after the image.
		linha.addView(texto, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return linha;
	}
}
