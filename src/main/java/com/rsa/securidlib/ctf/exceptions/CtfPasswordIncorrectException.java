package com.rsa.securidlib.ctf.exceptions;

import com.rsa.securidlib.exceptions.TokenImportFailureException;

/**
 * The password (or device id) does not decrypt the CTF seed: its check bits do not match.
 */
public class CtfPasswordIncorrectException extends TokenImportFailureException
{
	public CtfPasswordIncorrectException()
	{
		super();
	}
}
