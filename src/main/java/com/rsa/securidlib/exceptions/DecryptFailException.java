package com.rsa.securidlib.exceptions;

/**
 * Decryption failed, or data could not be recovered or verified.
 */
public class DecryptFailException extends SecurIDLibException
{
	public DecryptFailException()
	{
		super();
	}
}
