package com.norlevik.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fontes dos assets (ex.: "fonts/itaufonts_master_24px_v1.ttf"), carregadas uma vez por caminho.
 */
public class TypefaceUtils {

	private static TypefaceUtils instance;

	private final Context context;
	private final Map<String, Typeface> fontes = new HashMap<String, Typeface>();

	private TypefaceUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized TypefaceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new TypefaceUtils(context);
		}
		return instance;
	}

	/** A fonte do asset, ou a fonte padrao quando o asset nao existe. */
	public synchronized Typeface getTypeface(String caminho) {
		Typeface fonte = fontes.get(caminho);
		if (fonte == null) {
			try {
				fonte = Typeface.createFromAsset(context.getAssets(), caminho);
			} catch (RuntimeException e) {
				fonte = Typeface.DEFAULT;
			}
			fontes.put(caminho, fonte);
		}
		return fonte;
	}
}
