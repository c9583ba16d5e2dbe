package com.rsa.securidlib.android.mac;

import com.rsa.kip.error.CryptoException;
import com.rsa.securidlib.android.device.TelephonyDeviceId;
import com.rsa.securidlib.android.crypto.CipherMode;
import com.rsa.securidlib.android.crypto.Padding;
import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.crypto.engine.CryptoProvider;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.algorithm.HashFunction;

/**
 * This class implements {@link CryptoProvider} and also stores Crypto module related
 * functionality like encrypt, decrypt, get random bytes and several others.
 */
public class DeviceIdCrypto implements CryptoProvider {
	private Sha1PrngRandom random;
	private TelephonyDeviceId deviceId;
	private AesCipher cipher;

	/**
	 * Creates a new instance.
	 * 
	 * @param deviceId
	 *            A Telephony Device ID object implementation.
	 * @param mode
	 *            The cipher mode.
	 * @param paddingMode
	 *            The cipher padding mode.
	 * @throws InvalidParameterException
	 *             Thrown when the Telephony Device ID is null.
	 */
	public DeviceIdCrypto(TelephonyDeviceId deviceId, CipherMode mode,
			Padding paddingMode) throws InvalidParameterException {
		if (null == deviceId)
			throw new InvalidParameterException();

		this.cipher = new AesCipher(mode, paddingMode);
		this.random = Sha1PrngRandom.getInstance();
		this.deviceId = deviceId;
	}

	/**
	 * Writes securely generated pseudo-random data into the specified buffer
	 * depending on the implementation.
	 * 
	 * @param output
	 *            The buffer to fill with pseudo-random bytes.
	 * 
	 * @throws EncryptFailException
	 *             Thrown when unable to generate random data.
	 */
	@Override
	public void fillRandom(byte[] output) throws EncryptFailException {
		if (null == output || 0 == output.length) {
			return;
		}
		try {
			this.random.write(output);
		} catch (CryptoException cryptoEx) {
			throw new EncryptFailException();
		}
	}

	/**
	 * Gets the Device ID. It is recommended that the Device ID be hashed when
	 * returned by the implementing class.
	 * 
	 * @return The unique device ID that identifies this device.
	 * 
	 * @throws DeviceIDInaccessibleException
	 *             Thrown when the Device ID cannot be retrieved.
	 */
	@Override
	public byte[] getDeviceId() throws DeviceIDInaccessibleException {
		if (null == this.deviceId) {
			throw new DeviceIDInaccessibleException();
		}

		String nsPrefix = this.deviceId.getDeviceId();
		nsPrefix = nsPrefix.toUpperCase();
		StringBuffer mac = new StringBuffer().append(nsPrefix);
		
		HashFunction hash = new HashFunction();
		// Hash the ID three times, each later round over the ID followed by the previous hash
		byte[] idBytes = mac.toString().getBytes();
		byte[] firstHash = hash.hash(idBytes);
		byte[] firstInput = new byte[firstHash.length + idBytes.length];
		System.arraycopy(idBytes, 0, firstInput, 0, idBytes.length);
		System.arraycopy(firstHash, 0, firstInput, idBytes.length, firstHash.length);
		byte[] secondHash = hash.hash(firstInput);
		byte[] secondInput = new byte[secondHash.length + idBytes.length];
		System.arraycopy(idBytes, 0, secondInput, 0, idBytes.length);
		System.arraycopy(secondHash, 0, secondInput, idBytes.length, secondHash.length);
		byte[] deviceIdHash = hash.hash(secondInput);
        
    	try {
    		SecretBuffer.wipe(idBytes);
    		SecretBuffer.wipe(firstHash);
    		SecretBuffer.wipe(firstInput);
    		SecretBuffer.wipe(secondHash);
    		SecretBuffer.wipe(secondInput);
    	} catch (SecurIDLibException e) { }
    	return deviceIdHash;
	}

	/**
	 * Encrypt the specified data with the specified key.
	 * 
	 * @param plainText
	 *            The data to be encrypted.
	 * @param key
	 *            The key.
	 * 
	 * @return The encrypted data.
	 * 
	 * @throws EncryptFailException
	 *             Thrown when the cryptographic engine is unable to initialize
	 *             or when the algorithm is unavailable to do the job or when
	 *             encryption fails.
	 * @throws InvalidParameterException
	 *             Thrown when the key is empty or one of the specified
	 *             parameters is null.
	 */
	@Override
	public byte[] encrypt(byte[] plainText, byte[] key)
			throws EncryptFailException, InvalidParameterException {
		
		return this.cipher.encrypt(plainText, key);
	}

	/**
	 * Decrypt the specified data.
	 * 
	 * @param cipherText
	 *            The data to be decrypted.
	 * @param key
	 *            The key.
	 * 
	 * @return The decrypted data.
	 * 
	 * @throws DecryptFailException
	 *             Thrown when the cryptographic engine is unable to initialize
	 *             or when the algorithm is unavailable to do the job or when
	 *             decryption fails.
	 * @throws InvalidParameterException
	 *             Thrown when one of the specified parameters is null or when
	 *             the length of the cipher text or the key is 0.
	 */
	@Override
	public byte[] decrypt(byte[] cipherText, byte[] key)
			throws DecryptFailException, InvalidParameterException {
		return this.cipher.decrypt(cipherText, key);
	}
}
