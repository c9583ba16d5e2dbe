package com.norlevik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import unnamed.R;


public class CartaoDefault {
	
	/**
	 * M&eacute;todo respons&aacute;vel por pegar o id do resource do cart&atilde;o padr&atilde;o conforme a marca do aplicativo
	 * @return int
	 */
	public static int getResIdCartaoDefault(){
		// Hipercard is checked first. Neither flag set, meaning Norlevik, gives the "not
		// available" card.
		if (ApplicationGeral.getInstance().isHipercard()) {
			return R.drawable.cartao_hipercard_default;
		} else if (ApplicationGeral.getInstance().isCredicard()) {
			return R.drawable.credicard_default;
		} else {
			return R.drawable.cartaonaodisponivel;
		}					
	}

	/**
	 * M&eacute;todo que devolve o Bitmap do cart&atilde;o padr&atilde;o conforme a marca do aplicativo
	 * @param context
	 * @return Bitmap
	 */
	public static Bitmap getImageDefault(Context context){
		Bitmap bitmapDefault;
		if (ApplicationGeral.getInstance().isCredicard()) {
			bitmapDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.credicard_default);
		} else if (ApplicationGeral.getInstance().isHipercard()) {
			bitmapDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.cartao_hipercard_default);
		} else {
			bitmapDefault = BitmapFactory.decodeResource(context.getResources(), R.drawable.cartaonaodisponivel);
		}
		return bitmapDefault;
	}
}
