/*
 * Reports a screen's conversion label to AdWords, using the app id from string resources and a
 * fixed value string, marked repeatable.
 */
package com.norlevik.utils;

import android.content.Context;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

import unnamed.R;

/**
 * Conversões do AdWords por tela.
 */
public class AdWordsUtils {

	private static final String VALOR = "0.00";

	public static void reportWithConversionId(Context context, String tela) {
		AdWordsConversionReporter.reportWithConversionId(context, context.getString(R.string.adwords_app_id), tela,
				VALOR, true);
	}
}
