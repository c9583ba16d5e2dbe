// Stand-in for com.daldadex.securityi.SStr (middleware-security API, not in the tree): string
// protection keyed by the app signature, handed on to the in-tree com.daldadex.security.SecureString.
package com.daldadex.securityi;

import android.content.Context;

import com.daldadex.security.SecureString;

public class SStr {

	public static String protect(String text, Context context, String key) {
		return SecureString.encrypt(text, context, key);
	}

	public static String open(String text, Context context, String key) {
		return SecureString.decrypt(text, context, key);
	}
}
