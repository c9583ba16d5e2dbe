package com.rsa.ctkip.exceptions;

/**
 * The CT-KIP crypto provider is not ready.
 */
public class InvalidCryptoException extends CTKIPException
{
	public InvalidCryptoException()
	{
		super();
	}
}
