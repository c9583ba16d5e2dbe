package com.rsa.ctkip.exceptions;

/**
 * The connection to the CT-KIP server could not be opened.
 */
public class CtkipOpenConnectionException extends CTKIPException
{
	public CtkipOpenConnectionException()
	{
		super();
	}
}
