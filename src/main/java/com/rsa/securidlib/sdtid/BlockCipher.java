package com.rsa.securidlib.sdtid;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * A keyed cipher over whole messages (a multiple of the block size).
 */
public interface BlockCipher
{
	byte[] encrypt(byte[] plainText) throws EncryptFailException, InvalidParameterException;

	byte[] decrypt(byte[] cipherText) throws DecryptFailException, InvalidParameterException;
}
