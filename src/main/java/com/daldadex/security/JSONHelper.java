/*
 * Pulls one string value out of JSON-like text by index searches rather than by parsing. It finds
 * the key, then the next colon, then returns the text between the next two double quotes; each
 * public getter passes a fixed key.
 */
package com.daldadex.security;

public class JSONHelper {

	private static final String get(String str, String content) {
		try {

			content = content.trim();

			// Example for {"lic":"abc"}: the key is at 2, the colon at 6, the opening quote at 7
			// and the closing quote at 11, so the result is substring(8, 11) = "abc". Any
			// exception here gives null.
			int n1 = content.indexOf(str);
			n1 = content.indexOf(":", n1 + 1);
			n1 = content.indexOf("\"", n1 + 1);
			int n2 = content.indexOf("\"", n1 + 1);

			return content.substring(n1 + 1, n2);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static final String getDate(String content) {
		return get("date", content);
	}

	public static final String getHash(String content) {
		return get("hash", content);
	}

	public static final String getSort(String content) {
		return get("sort", content);
	}

	public static final String getLic(String content) {
		return get("lic", content);
	}

	public static final String getIndex(String content) {
		return get("index", content);
	}

}
