/*
 * Provides static helpers for two separate jobs. The first fetches text from a configured server
 * address with a GET request that carries a random query parameter. The second derives a
 * per-install identifier by HMAC-SHA1 of the app's package code path, encoded as Base64. The
 * server address is shared static state, so setServer must run before getData, or the URL starts
 * with the text "null".
 */
package com.daldadex.security;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommHelper {

	private static String server = null;

	private static int getVersionCode() {
		return 1;
	}

	public static void setServer(String server) {
		CommHelper.server = server;
	}

	public static void setServer(String http, String url_server) {
		CommHelper.server = new StringBuilder(String.valueOf(http))
				.append(":").append(url_server).toString();
	}

	public static String getData() {
		getVersionCode();
		try {
			// A time-seeded Random picks only the length; a second Random fills the bytes.
			int i = new Random(System.currentTimeMillis()).nextInt();
			// random payload length between 20 and 119 bytes
			byte[] bb = new byte[Math.abs(i % 100) + 20];
			Random n = new Random();
			n.nextBytes(bb);
			// The random bytes are decoded as UTF-8, so invalid sequences become replacement
			// characters before being URL-encoded into k.
			String url = new StringBuilder(String.valueOf(server))
					.append("?k=").append(URLEncoder.encode(new String(bb, "UTF-8"), "UTF-8")).toString();
			URL u = new URL(url);
			HttpURLConnection con = (HttpURLConnection) u.openConnection();
			con.setRequestMethod("GET");
			con.setUseCaches(false);
			con.setDoInput(true);
			con.setDoOutput(false);
			InputStream in = con.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			try {
				StringBuffer sb = new StringBuffer();

				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line's terminator is replaced by '\r', so a non-empty body always ends
					// with '\r'.
					sb.append(line).append('\r');
				}
				return sb.toString();
			} finally {
				reader.close();
				con.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static String getDeviceId(Context context) {
		String data = context.getApplicationContext().getPackageCodePath();

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec("PLACEHOLDER_HMAC_KEY".getBytes(), mac.getAlgorithm()));
			// The same install path gives the same string on every call; flag 0 is Base64.DEFAULT,
			// which appends a newline.
			byte[] h = mac.doFinal(data.getBytes());
			return new String(android.util.Base64.encode(h, 0), "UTF-8");
		} catch (Exception e) {
			return null;
		}

	}
}
