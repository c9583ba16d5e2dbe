package com.rsa.securidlib.exceptions;

/**
 * The token storage was already configured.
 */
public class StorageInitializationException extends SecurIDLibException
{
	public StorageInitializationException()
	{
		super();
	}
}
