package com.rsa.kip.error;

/**
 * A cryptographic primitive was unavailable or failed.
 */
public class CryptoException extends Exception
{
	public CryptoException()
	{
		super();
	}
}
