package com.rsa.securidlib.exceptions;

/**
 * The token's expiration date has passed.
 */
public class ExpiredTokenException extends SecurIDLibException
{
	public ExpiredTokenException()
	{
		super();
	}
}
