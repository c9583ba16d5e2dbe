package com.rsa.securidlib.exceptions;

/**
 * Encryption or random generation failed.
 */
public class EncryptFailException extends SecurIDLibException
{
	public EncryptFailException()
	{
		super();
	}
}
