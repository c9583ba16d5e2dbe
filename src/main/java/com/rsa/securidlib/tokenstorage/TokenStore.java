package com.rsa.securidlib.tokenstorage;

import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;

/**
 * Receives each token an importer has built, before it is stored, and refuses the ones this
 * library cannot use.
 */
public interface TokenStore
{
	void validate(Token token) throws DeviceIDInaccessibleException, ExpiredTokenException, InvalidDeviceBindingException, InvalidParameterException, UnsupportedTokenFormatException;
}
