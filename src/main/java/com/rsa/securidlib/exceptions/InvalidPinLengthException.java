package com.rsa.securidlib.exceptions;

/**
 * The PIN is longer than 8 or between 1 and 3 characters.
 */
public class InvalidPinLengthException extends InvalidParameterException
{
	public InvalidPinLengthException()
	{
		super();
	}
}
