// Stand-in for com.daldadex.securityi.Base64 (middleware-security API, not in the tree): Base64 text of
// bytes, handed on to android.util.Base64 (no line breaks, as an HTTP header value needs).
package com.daldadex.securityi;

public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
