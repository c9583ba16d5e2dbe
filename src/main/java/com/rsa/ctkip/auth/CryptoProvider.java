/*
 * Declares the cryptographic operations the provisioning code relies on: storing data, reporting
 * readiness, and decrypting a buffer with two big-number arguments, with failures raised as
 * securidlib exceptions.
 */
package com.rsa.ctkip.auth;

import com.rsa.math.bigint.BigNumber;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * Abstraction for the cryptographic functions needed for Ctkip input and output.
 * 
 */

public interface CryptoProvider {
	public void store(byte[] data) throws CryptoInitializationException, EncryptFailException;

	public boolean isReady();

	public byte[] decrypt(byte[] encryptedData, BigNumber firstNumber,
			BigNumber secondNumber) throws CryptoInitializationException, InvalidParameterException;

}
