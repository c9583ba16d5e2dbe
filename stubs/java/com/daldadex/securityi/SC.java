// Stand-in for com.daldadex.securityi.SC (middleware-security API, not in the tree): the host-name
// verifier com.daldadex.security.Http sets on https connections; here the platform's default one.
package com.daldadex.securityi;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class SC {

	public static HostnameVerifier getInstance() {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
}
