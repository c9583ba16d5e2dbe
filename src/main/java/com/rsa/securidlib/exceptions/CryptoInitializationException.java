package com.rsa.securidlib.exceptions;

/**
 * The crypto provider could not be set up or used.
 */
public class CryptoInitializationException extends SecurIDLibException
{
	public CryptoInitializationException()
	{
		super();
	}
}
