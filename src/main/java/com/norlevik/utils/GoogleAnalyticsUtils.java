package com.norlevik.utils;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Envio de telas (dimensões "&cd") ao Google Analytics.
 */
public class GoogleAnalyticsUtils {

	public static void sendTracker(Map<String, String> parametros, Context context) {
		Map<String, String> hit = new HashMap<String, String>(parametros);
		// Sem tipo informado, o hit é uma visualização de tela.
		if (!hit.containsKey("&t")) {
			hit.put("&t", "appview");
		}
		EasyTracker.getInstance(context).send(hit);
	}
}
