package com.rsa.securidlib.exceptions;

/**
 * The token's fields are outside what the library supports.
 */
public class UnsupportedTokenFormatException extends SecurIDLibException
{
	public UnsupportedTokenFormatException()
	{
		super();
	}
}
