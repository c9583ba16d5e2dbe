package com.norlevik.utils;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

/**
 * Eventos do app enviados ao Facebook (app events).
 */
public class FacebookUtils {

	public static void activateApp(Context context) {
		AppEventsLogger.activateApp(context);
	}

	public static void logEvent(String evento, Context context) {
		AppEventsLogger.newLogger(context).logEvent(evento);
	}
}
