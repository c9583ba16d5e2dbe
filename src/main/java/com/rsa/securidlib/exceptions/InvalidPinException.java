package com.rsa.securidlib.exceptions;

/**
 * The PIN has characters the token's PIN type does not allow.
 */
public class InvalidPinException extends InvalidParameterException
{
	public InvalidPinException()
	{
		super();
	}
}
