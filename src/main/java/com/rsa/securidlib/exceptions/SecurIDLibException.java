package com.rsa.securidlib.exceptions;

/**
 * Base of every checked error the token library reports. The subclasses carry no message: the
 * type tells what went wrong.
 */
public class SecurIDLibException extends Exception
{
	public SecurIDLibException()
	{
		super();
	}
}
