package com.norlevik.utils;

import android.content.Context;
import android.graphics.Bitmap;

import unnamed.BaseAsyncTask;

/**
 * Baixa a imagem de um cartao (com o cache de imagens do app) e entrega um RetornoAsyncTask com o
 * Bitmap; sucesso falso quando a imagem nao veio.
 */
public class DownloadImagem extends BaseAsyncTask<Bitmap> {

	private String url;

	public DownloadImagem(Context context) {
		super(context);
	}

	public void setParams(String url) {
		this.url = url;
	}

	@Override
	public RetornoAsyncTask<Bitmap> executeInBackground() {
		RetornoAsyncTask<Bitmap> retorno = new RetornoAsyncTask<Bitmap>();
		try {
			Bitmap imagem = Utils.getImageFromWeb(url, context);
			retorno.setRetorno(imagem);
			retorno.setSucesso(imagem != null);
		} catch (Exception e) {
			retorno.setSucesso(false);
			retorno.setMensagem(e.getMessage());
		}
		return retorno;
	}
}
