/*
 * AsyncTask that downloads a Bitmap over HTTP and puts it in an ImageView. The optional progress
 * view is shown before the download and hidden afterwards on the UI thread. doInBackground reduces
 * every failure to a null Bitmap, and onPostExecute then falls back to the error drawable when one
 * was given.
 */
package com.norlevik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Baixa uma imagem (ex.: a do cartao) para um ImageView, mostrando o progresso (quando dado)
 * enquanto baixa. Sem imagem, mostra o drawable de erro (quando dado).
 */
public class DownloadImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {

	private final String url;
	private final ImageView imagem;
	private final View progresso;
	private final Context context;
	/**
	 * 0 means no error drawable; the four-argument constructor passes 0.
	 */
	private final int imagemErro;

	public DownloadImageAsyncTask(String url, ImageView imagem, View progresso, Context context) {
		this(url, imagem, progresso, context, 0);
	}

	public DownloadImageAsyncTask(String url, ImageView imagem, View progresso, Context context, int imagemErro) {
		this.url = url;
		this.imagem = imagem;
		this.progresso = progresso;
		this.context = context;
		this.imagemErro = imagemErro;
	}

	@Override
	protected void onPreExecute() {
		if (progresso != null) {
			progresso.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// A null or blank URL returns null without opening a connection.
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// Any status other than 200 gives null; with redirects followed, the status checked is
			// that of the final response.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which onPostExecute treats
				// like a failed download.
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (progresso != null) {
			progresso.setVisibility(View.GONE);
		}
		// With a null bitmap and no error drawable, the ImageView keeps whatever image it already
		// had.
		if (bitmap != null) {
			imagem.setImageBitmap(bitmap);
		} else if (imagemErro != 0) {
			imagem.setImageResource(imagemErro);
		}
	}
}
