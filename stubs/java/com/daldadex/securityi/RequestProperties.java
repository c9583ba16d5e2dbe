// Stand-in for com.daldadex.securityi.RequestProperties, the API half of the bank's middleware-security
// library (not in the tree, served by no registry): one middleware request (plain JSON body, operation,
// user agent).
package com.daldadex.securityi;

public class RequestProperties {

	private final String json;
	private final String operation;
	private final String userAgent;

	public RequestProperties(String json, String operation, String userAgent) {
		this.json = json;
		this.operation = operation;
		this.userAgent = userAgent;
	}

	public RequestProperties(RequestProperties other) {
		this(other.json, other.operation, other.userAgent);
	}

	public String getJson() {
		return json;
	}

	public String getOperation() {
		return operation;
	}

	public String getUserAgent() {
		return userAgent;
	}
}
