package com.rsa.securidlib.exceptions;

/**
 * A token could not be imported.
 */
public class TokenImportFailureException extends SecurIDLibException
{
	public TokenImportFailureException()
	{
		super();
	}
}
