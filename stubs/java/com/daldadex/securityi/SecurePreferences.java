// Stand-in for com.daldadex.securityi.SecurePreferences (middleware-security API, not in the tree):
// encrypted preferences, handed on to the in-tree com.daldadex.security.SecureData.
package com.daldadex.securityi;

import android.content.Context;

import com.daldadex.security.SecureData;

public class SecurePreferences {

	public static String get(Context context, String name) {
		return SecureData.getStringProperty(context, name);
	}

	public static void set(Context context, String name, String value) {
		SecureData.setProperty(context, name, value);
	}
}
