package com.rsa.securidlib.tokenstorage;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;

import java.util.Enumeration;

/**
 * Persistent store of tokens, keyed by serial number, registered once with SecurIdManager.
 */
public interface TokenStorage
{
	/** The TokenMetadata of every stored token. */
	Enumeration listTokens() throws CryptoInitializationException, DatabaseException, DecryptFailException, EncryptFailException, InvalidParameterException;

	void addToken(Token token) throws CryptoInitializationException, DatabaseException, DecryptFailException, EncryptFailException, InvalidParameterException;

	void deleteToken(Object serialNumber) throws DatabaseException, InvalidParameterException, TokenNotFoundException;

	Token getToken(Object serialNumber) throws CryptoInitializationException, DatabaseException, DecryptFailException, EncryptFailException, InvalidParameterException, TokenNotFoundException;

	/** Leaves the given token as the only stored one. */
	void replaceAllTokens(Token token) throws CryptoInitializationException, DatabaseException, DecryptFailException, EncryptFailException, InvalidParameterException;
}
