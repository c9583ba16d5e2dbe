// Stand-in for com.daldadex.securityi.Configuration (middleware-security API, not in the tree): the
// middleware base address that com.daldadex.security.Http posts to.
package com.daldadex.securityi;

public class Configuration {

	private static volatile String server;

	public static void setServer(String url) {
		server = url;
	}

	public static String getServer() {
		return server;
	}
}
