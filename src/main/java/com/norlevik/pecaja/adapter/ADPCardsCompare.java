/*
 * Fills a horizontal strip with at least four comparison card views built from a product list.
 * build clears the container, pads the caller's list with null entries until it holds four, then
 * inflates one card per entry. A filled slot loads the product's small image and reports the
 * product id to the close listener when tapped. A null slot hides its close area and shows a
 * placeholder image.
 */
package com.norlevik.pecaja.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlevik.pecaja.model.Produto;
import com.norlevik.utils.DownloadImageAsyncTask;

import java.util.ArrayList;
import unnamed.R;


public class ADPCardsCompare {
	private LinearLayout linear;
	private Context context;
	private ArrayList<Produto> items ;
	private ClickCloseListener clickListener;
	
	public ADPCardsCompare(ArrayList<Produto> items , LinearLayout linear, Context context, ClickCloseListener click){
		this.context = context;
		this.items = items;
		this.linear = linear;
		this.clickListener = click;
	}

	public void build() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		linear.removeAllViews();
		// Pad the list with empty slots up to four cards
		while(items.size() < 4){
			items.add(null);
		}
		for(int i = 0; i < items.size(); i++){
		
			final Produto produto;
			produto = items.get(i);
		
			View cardview = inflater.inflate(R.layout.adp_card_select, null);
			// The view id is the list index, which the click handler reads back to find the
			// product for that card.
			cardview.setId(i);
			ImageView img  = (ImageView) cardview.findViewById(R.id.imgCard);
			LinearLayout close = (LinearLayout) cardview.findViewById(R.id.linearClose); 
			if(produto != null){
				new DownloadImageAsyncTask(produto.getUrl_imagem_menor(), img , null , context, R.drawable.cartao_nao_disponivel_sem_sombra).execute();
				cardview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int index = v.getId();
						clickListener.click(items.get(index).getId_produto());
					}
				});
			}else{
				close.setVisibility(View.GONE);
				img.setImageResource(R.drawable.cardspace);
			}
			linear.addView(cardview);
		}
		
	}
	
}
