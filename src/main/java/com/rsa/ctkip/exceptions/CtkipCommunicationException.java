package com.rsa.ctkip.exceptions;

/**
 * The CT-KIP server answered with an unexpected HTTP status or the exchange broke off.
 */
public class CtkipCommunicationException extends CTKIPException
{
	public CtkipCommunicationException()
	{
		super();
	}
}
