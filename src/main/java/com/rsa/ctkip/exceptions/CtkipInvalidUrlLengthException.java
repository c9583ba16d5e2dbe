package com.rsa.ctkip.exceptions;

/**
 * The CT-KIP server address is empty or too long.
 */
public class CtkipInvalidUrlLengthException extends CTKIPException
{
	public CtkipInvalidUrlLengthException()
	{
		super();
	}
}
