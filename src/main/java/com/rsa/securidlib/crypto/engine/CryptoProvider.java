/*
 * Contract for the crypto backend that CryptoEngine delegates to: random fill, a device id as
 * bytes, and byte-array encryption and decryption with a caller-supplied key. Each method reports
 * failure through its declared exception.
 */
package com.rsa.securidlib.crypto.engine;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public interface CryptoProvider {

	void fillRandom(byte[] buffer) throws EncryptFailException;
	
	byte[] getDeviceId() throws DeviceIDInaccessibleException;
	
	byte[] encrypt(byte[] plaintext, byte[] key) throws EncryptFailException, InvalidParameterException;
	
	byte[] decrypt(byte[] ciphertext, byte[] key) throws DecryptFailException, InvalidParameterException;
}
