package com.rsa.ctkip.exceptions;

import com.rsa.securidlib.exceptions.SecurIDLibException;

/**
 * A CT-KIP provisioning exchange failed.
 */
public class CTKIPException extends SecurIDLibException
{
	public CTKIPException()
	{
		super();
	}
}
