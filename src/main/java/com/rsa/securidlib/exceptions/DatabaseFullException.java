package com.rsa.securidlib.exceptions;

/**
 * The token storage holds no free slot for another token.
 */
public class DatabaseFullException extends SecurIDLibException
{
	public DatabaseFullException()
	{
		super();
	}
}
