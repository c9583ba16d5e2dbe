// Stand-in for com.daldadex.securityi.CryptoHandlerEvent (middleware-security API, not in the tree):
// the decrypted answer, or the exception, of one CryptoHandler request.
package com.daldadex.securityi;

import java.util.EventObject;

public class CryptoHandlerEvent extends EventObject {

	private final String result;
	private final Exception exception;

	public CryptoHandlerEvent(Object source, String result, String requestID) {
		super(source);
		this.result = result;
		this.exception = null;
	}

	public CryptoHandlerEvent(Object source, Exception exception, String requestID) {
		super(source);
		this.result = null;
		this.exception = exception;
	}

	public String getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}
}
