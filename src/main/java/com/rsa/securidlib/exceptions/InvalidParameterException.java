package com.rsa.securidlib.exceptions;

/**
 * A parameter was null, empty or out of range.
 */
public class InvalidParameterException extends SecurIDLibException
{
	public InvalidParameterException()
	{
		super();
	}
}
