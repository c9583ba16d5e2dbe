package com.norlevik.utils;

import android.content.Context;

/**
 * Dimensoes dos recursos em pixels da tela.
 */
public class DimenUtils {

	public static float getDimen(Context context, int dimenId) {
		return context.getResources().getDimension(dimenId);
	}
}
