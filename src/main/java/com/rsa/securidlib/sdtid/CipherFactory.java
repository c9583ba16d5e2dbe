/*
 * Makes the ciphers SdtidImporter uses: an ECB cipher decrypts the 16-byte seed, and a CBC cipher
 * with a zero IV yields the MAC from its last block.
 */
package com.rsa.securidlib.sdtid;

import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * Makes keyed ciphers for reading token files.
 */
public interface CipherFactory
{
	BlockCipher newEcbCipher(byte[] key) throws EncryptFailException, InvalidParameterException;

	BlockCipher newCbcCipher(byte[] key, byte[] iv) throws EncryptFailException, InvalidParameterException;

	BlockCipher newCtrCipher(byte[] key, byte[] iv) throws EncryptFailException, InvalidParameterException;
}
