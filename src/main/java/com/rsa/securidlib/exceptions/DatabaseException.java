package com.rsa.securidlib.exceptions;

/**
 * The token storage is not configured or a storage operation failed.
 */
public class DatabaseException extends SecurIDLibException
{
	public DatabaseException()
	{
		super();
	}
}
