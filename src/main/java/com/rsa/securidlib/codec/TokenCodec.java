/*
 * Declares what a token codec provides: importing raw seed bytes, reporting a serial number, and
 * exporting or reformatting token text.
 */
package com.rsa.securidlib.codec;

import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.XmlParseException;

public interface TokenCodec
{
	String getSerialNumber();

	String exportToken(String password);

	String formatCode(String input, int inactivityTime);

	String normalizeToken(String input);

	void importSeed(byte[] seed) throws InvalidParameterException, XmlParseException;
}
