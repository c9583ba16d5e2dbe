/*
 * Sends HTTP requests and returns the whole response body as text, each line ending with a
 * carriage return. The POST form sends a RequestProperties JSON body to a base address plus the
 * operation name. It adds Basic authorization, the caller's user agent and Cryptor.INDEX as
 * headers. A non-null Configuration.getServer overrides the built-in base address. The GET form
 * simply reads the given URL.
 */
package com.daldadex.security;

import com.daldadex.securityi.Base64;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.securityi.SC;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class Http {
	/**
	 * The operation name is appended directly, so this base address, or any override, must end
	 * with a slash.
	 */
	private static String targetURL = "https://middleware.example/pcms/middleware.svc/";

	private static String authStr = "PLACEHOLDER_USER:PLACEHOLDER_PASSWORD";

	/**
	 * Closing the reader and disconnecting both happen even when reading throws, and the exception
	 * still reaches the caller.
	 */
	static String getContent(String url) throws IOException {

		URL u = new URL(url);
		HttpURLConnection con = (HttpURLConnection) u.openConnection();
		con.setRequestMethod("GET");
		con.setUseCaches(false);
		con.setDoInput(true);
		con.setDoOutput(false);
		BufferedReader reader = null;
		try {
			InputStream in = con.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer sb = new StringBuffer();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\r');
			}
			return sb.toString();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} finally {
				con.disconnect();
			}
		}

	}

	/**
	 * Content-Length comes from the UTF-8 byte count of the same bytes written below, so
	 * multi-byte characters are counted correctly.
	 */
	static String getContent(RequestProperties requestProperties) throws IOException {

		String authStrEnc = Base64.encode(authStr.getBytes());

		String url = targetURL;
		if (Configuration.getServer() != null) {
			url = Configuration.getServer();
		}

		String urlOperation = url + requestProperties.getOperation();

		System.out.println("urlOperation "+ urlOperation);

		URL u = new URL(urlOperation);
		HttpURLConnection con = (HttpURLConnection) u.openConnection();


		con.setRequestMethod("POST");
		con.setRequestProperty("Authorization", "Basic " + authStrEnc);
		con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		con.setRequestProperty("User-agent", requestProperties.getUserAgent());
		con.setRequestProperty("AuthPlat", Cryptor.INDEX);
		con.setRequestProperty("Content-Length", "" + Integer.toString(requestProperties.getJson().getBytes("UTF-8").length));

		con.setUseCaches(false);
		con.setDoInput(true);
		con.setDoOutput(true);

		// The check matches "https" anywhere in the lower-cased address, and only then is the
		// connection cast to set SC's hostname verifier.
		if (url.toLowerCase().contains("https")) {
			HttpsURLConnection sslCon = (HttpsURLConnection) con;
			sslCon.setHostnameVerifier(SC.getInstance());
		}

		System.out.println("connection1: "+ con);

		DataOutputStream wr = null;
		BufferedReader reader = null;
		try {
			wr = new DataOutputStream(con.getOutputStream());

			System.out.println("requestProperties.getJson()1: "+ requestProperties.getJson());

			wr.write(requestProperties.getJson().getBytes("UTF-8"));
			wr.flush();
			// The stream is closed and nulled before reading, so the finally block does not close
			// it a second time.
			wr.close();
			wr = null;

			InputStream in = con.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuffer sbResponse = new StringBuffer();

			String line = null;
			while ((line = reader.readLine()) != null) {

				System.out.println("line1: "+ line);

				sbResponse.append(line).append('\r');
			}

			System.out.println("sbResponse.toString() "+ sbResponse.toString());
			return sbResponse.toString();
		} finally {
			// Nested finally blocks let disconnect run even if closing a stream throws.
			try {
				if (wr != null) {
					wr.close();
				}
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} finally {
					con.disconnect();
				}
			}
		}

	}
}
