package com.rsa.ctkip.exceptions;

/**
 * The CT-KIP server address is not an http(s) URL.
 */
public class CtkipInvalidUrlException extends CTKIPException
{
	public CtkipInvalidUrlException()
	{
		super();
	}
}
