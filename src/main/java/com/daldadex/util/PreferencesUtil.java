/*
 * Stores and reads string properties by name. Every call opens the shared file again and, for
 * writes, commits one change through a fresh editor.
 */
package com.daldadex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

	/**
	 * All properties share one preferences file, opened in private mode.
	 */
	private static final String APP_NAME_PREFS_NAME = "Itau";

	private static final SharedPreferences getPreferences(Context pContext) {
		return pContext.getSharedPreferences(APP_NAME_PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static final SharedPreferences.Editor getEditor(Context pContext) {
		return PreferencesUtil.getPreferences(pContext).edit();
	}

	public static void removeProperty(Context pContext, String pPropertyName) {
		// commit writes synchronously before returning.
		PreferencesUtil.getEditor(pContext).remove(pPropertyName).commit();
	}

	public static void setProperty(Context pContext, String pPropertyName, String pValue) {
		PreferencesUtil.getEditor(pContext).putString(pPropertyName, pValue).commit();
	}

	public static String getStringProperty(Context pContext, String pPropertyName) {
		return PreferencesUtil.getStringProperty(pContext, pPropertyName, null);
	}

	public static String getStringProperty(Context pContext, String pPropertyName, String pDefault) {
		// Returns pDefault when the key is absent. A stored value of another type makes getString
		// throw ClassCastException.
		return PreferencesUtil.getPreferences(pContext).getString(pPropertyName, pDefault);
	}

}
