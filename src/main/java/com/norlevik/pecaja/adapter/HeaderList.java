/*
 * Inflates the header shown above the product list and reflects the active filter in it. The
 * header has one icon per interest category, a line with the selected income range, and a
 * filtered-by label. getHeader binds the views before calling hideShow, which changes them. Each
 * call inflates a new header and replaces the stored view references.
 */
package com.norlevik.pecaja.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.pecaja.model.FiltroModel;
import com.norlevik.utils.MoneyUtils;
import unnamed.R;


public class HeaderList {
	
	private View mView;
	private TextView txtDescricao;
	private TextView txtFiltrado;
	private TextView txtHeaderBalance;
	
	private ImageView imgCarro;
	private ImageView imgCompra;
	private ImageView imgEletro;
	private ImageView imgMercado;
	private ImageView imgFone;
	private ImageView imgViagem;
	
	public View getHeader(String descricao, Context context, FiltroModel filtroModel){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.header_lista_peca_ja, null);
		
		txtDescricao 	 = (TextView) mView.findViewById(R.id.txtHeaderDescricao);
		
		txtDescricao.setText(descricao);
		
		txtHeaderBalance = (TextView) mView.findViewById(R.id.txtHeaderBalance);
		
		imgCarro = (ImageView) mView.findViewById(R.id.image0);
		imgCompra = (ImageView) mView.findViewById(R.id.image1);
		imgEletro = (ImageView) mView.findViewById(R.id.image2);
		imgMercado = (ImageView) mView.findViewById(R.id.image3);
		imgFone = (ImageView) mView.findViewById(R.id.image4);
		imgViagem = (ImageView) mView.findViewById(R.id.image5);
		
		txtFiltrado = (TextView) mView.findViewById(R.id.txt_filtrado_por);
		
		txtFiltrado.setVisibility(View.GONE);
		
		hideShow(filtroModel, context);
		
		return mView;
	}
	
	private void hideShow(FiltroModel filtroModel, Context context) {
		defineVisibilityIcon(filtroModel, "CAR", imgCarro);
		defineVisibilityIcon(filtroModel, "CPR", imgCompra);
		defineVisibilityIcon(filtroModel, "ELE", imgEletro);
		defineVisibilityIcon(filtroModel, "SUP", imgMercado);
		defineVisibilityIcon(filtroModel, "TEL", imgFone);
		defineVisibilityIcon(filtroModel, "VIA", imgViagem);
		
		// When no income range is selected, the balance line is hidden.
		if(filtroModel.getPecaJaValorRenda() == null) {
			txtHeaderBalance.setVisibility(View.GONE);
			
		} else {
			txtHeaderBalance.setVisibility(View.VISIBLE);
			
			String descricao = filtroModel.getPecaJaValorRenda().getDescricao();
			String separador = context.getString(R.string.ate);
			// The description is split on the up-to text first, and split returns a single element
			// when that text is absent. Because split takes a regular expression, the resource
			// text is matched as a pattern.
			String[] spliter = descricao.split(separador);
			
			// Fall back to the "above" separator when the "up to" one is absent
			if(spliter.length < 2) {
				separador = context.getString(R.string.acima_de);
				spliter = descricao.split(separador);
			}
			
			// The part after the separator is formatted as money, and the header reads the
			// separator, a space and the formatted amount. If neither separator occurs in the
			// description, spliter has one element and this indexing throws.
			String txtValor = MoneyUtils.formatReais(spliter[1].trim(), 2, true);
			
			txtHeaderBalance.setText(separador + " " + txtValor);
		}
		
		
		// The filtered-by label shows only when the filter has a selected option.
		txtFiltrado.setVisibility(filtroModel.hasSelectedOptions() ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Shows the icon only when the filter contains the given category code, for example CAR for
	 * the car icon.
	 */
	private void defineVisibilityIcon(FiltroModel filtroModel, String tipoInteresse, ImageView img) {
		img.setVisibility(filtroModel.hasCategory(tipoInteresse) ? View.VISIBLE : View.GONE);
	}
}
