package com.rsa.securidlib.ctf.exceptions;

import com.rsa.securidlib.exceptions.TokenImportFailureException;

/**
 * The checksum at the end of the CTF string does not match, so it was mistyped or corrupted.
 */
public class CtfTypoChecksumException extends TokenImportFailureException
{
	public CtfTypoChecksumException()
	{
		super();
	}
}
