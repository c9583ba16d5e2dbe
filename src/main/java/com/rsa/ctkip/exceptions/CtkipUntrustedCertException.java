package com.rsa.ctkip.exceptions;

/**
 * The CT-KIP server presented a certificate that is not trusted.
 */
public class CtkipUntrustedCertException extends CTKIPException
{
	public CtkipUntrustedCertException()
	{
		super();
	}
}
