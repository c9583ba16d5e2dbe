package com.rsa.securidlib.exceptions;

/**
 * An XML document could not be parsed.
 */
public class XmlParseException extends SecurIDLibException
{
	public XmlParseException()
	{
		super();
	}
}
