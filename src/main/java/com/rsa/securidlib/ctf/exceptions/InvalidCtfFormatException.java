package com.rsa.securidlib.ctf.exceptions;

import com.rsa.securidlib.exceptions.TokenImportFailureException;

/**
 * The text is not a CTF string: wrong length, format digit or a non-octal payload digit.
 */
public class InvalidCtfFormatException extends TokenImportFailureException
{
	public InvalidCtfFormatException()
	{
		super();
	}
}
