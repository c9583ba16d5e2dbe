/*
 * Checked exception whose writer-based stack-trace printing just delegates to Exception.
 */
package com.norlevik.exception;

import java.io.PrintWriter;

public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	@Override
	public void printStackTrace(PrintWriter s) {
		super.printStackTrace(s);
	}
}
