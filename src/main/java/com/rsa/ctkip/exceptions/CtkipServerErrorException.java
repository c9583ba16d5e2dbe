package com.rsa.ctkip.exceptions;

/**
 * The CT-KIP server answered with HTTP 500.
 */
public class CtkipServerErrorException extends CTKIPException
{
	public CtkipServerErrorException()
	{
		super();
	}
}
