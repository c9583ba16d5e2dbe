/*
 * Turns a list of card models into clickable rows that are appended directly to a supplied
 * LinearLayout. build inflates one row per card and fills in its image, name and last four digits.
 * Each row's click hands that card to the listener given at construction.
 */
package com.norlevik.desbloqueiodecartao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel.Cartoes;
import com.norlevik.utils.Utils;

import java.util.ArrayList;
import unnamed.R;


public class AdpListDesbloqueio {

	private Context context;
	private ArrayList<Cartoes> listaCards;
	private LinearLayout linear;
	private OnSelectCartaoListener onSelectCartaoListener;

	private static final String SUFFIX_IMG = "_000.jpg";
	private static final String CARTOES = "cartoes/";
	
	public AdpListDesbloqueio(LinearLayout linear, Context context, OnSelectCartaoListener onSelectCartaoListener) {
		this.linear = linear;
		this.context = context;
		this.onSelectCartaoListener = onSelectCartaoListener;
	}

	/**
	 * Appends rows without clearing linear, so a second call adds a second set of rows. It also
	 * keeps the list so getItens can return it; getItens returns null before the first build.
	 */
	public void build(ArrayList<Cartoes> listaCards) {

		this.listaCards = listaCards;

		LayoutInflater inflater = LayoutInflater.from(context);

		for (int i = 0; i < listaCards.size(); i++) {

			final Cartoes cardModel = listaCards.get(i);

			View v = inflater.inflate(R.layout.row_selecao_cartoes_desbloqueio, null);

			// Only the first row shows its top_line view; with three cards, only row one gets it.
			if (i == 0)
				v.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

			configImgCards(v, cardModel);

			TextView txt_tipo_cartao = (TextView) v.findViewById(R.id.txt_tipo_cartao);
			txt_tipo_cartao.setText(cardModel.getNomeCartao());

			TextView txt_final_numero_cartao = (TextView) v.findViewById(R.id.txt_final_numero_cartao);

			String number = cardModel.getNumeroCartao();
			// Keeps the last four characters, so a number ending 1234 shows 1234. The number must
			// have at least four characters or substring throws.
			number = number.substring(number.length() - 4);

			txt_final_numero_cartao.setText(context.getString(R.string.fatura_digital_final_cartao, number));

			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With a null listener the rows are drawn but clicks do nothing.
					if(onSelectCartaoListener != null){
						onSelectCartaoListener.OnSelectCartao(cardModel);
					}
				}
			});

			linear.addView(v);
		}
	}

	/**
	 * Builds the image address from the fixed base, the cartoes/ folder, the card's getDn value
	 * and the _000.jpg suffix, then leaves loading to Utils.loadImage.
	 */
	private void configImgCards(View view, Cartoes card) {

		ImageView img = (ImageView) view.findViewById(R.id.img_selecao_cartoes_id);

		StringBuilder sb = new StringBuilder();
		sb.append("https://cards.example/imagens/");
		sb.append(CARTOES).append(card.getDn()).append(SUFFIX_IMG);

		Utils.loadImage(img, sb.toString(), context, true);
	}
	
	public ArrayList<Cartoes> getItens(){
		return listaCards;
	}
	public interface OnSelectCartaoListener{
		void OnSelectCartao(Cartoes cartoes);
	}
}
