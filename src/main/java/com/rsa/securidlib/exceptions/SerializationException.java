package com.rsa.securidlib.exceptions;

/**
 * Token data could not be serialized.
 */
public class SerializationException extends SecurIDLibException
{
	public SerializationException()
	{
		super();
	}
}
