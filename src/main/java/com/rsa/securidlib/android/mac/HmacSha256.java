package com.rsa.securidlib.android.mac;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 implementation.
 */
public class HmacSha256 {
	private Mac mac;
	private SecretKeySpec key;
	
	/**
	 * Builds an object to do HMAC-SHA256 operations. 
	 * 
	 * @param masterKey The master key.
	 * 
	 * @throws CryptoInitializationException Thrown when the initialization 
	 * 	fails.
	 */ 
	public HmacSha256 (byte[] masterKey) throws CryptoInitializationException {
        initMac (masterKey, "HmacSHA256");
	}
	
    /**
     * Helper method that initializes the MAC.
     * 
     * @param masterKey The master key.
     * @param algorithm The algorithm.
     * 
     * @throws CryptoInitializationException Thrown when it fails to initialize
     *                                       the MAC.
     */
	private void initMac (byte[] masterKey, String algorithm) throws CryptoInitializationException {
		if ( null == masterKey || null == algorithm || masterKey.length == 0) {
			throw new CryptoInitializationException();
		}
        try {
            this.mac = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoInitializationException();
        }
        // generate key for HMAC
        try {
            this.key = new SecretKeySpec(masterKey, algorithm);
        } catch (IllegalArgumentException  e) {
            throw new CryptoInitializationException();
        }        
        try {
                this.mac.init(this.key);
        } catch (Exception e) {
        	throw new CryptoInitializationException();
        }
	}

	/**
	 * Updates the HMAC value with the specified input.
	 * 
	 * @param input The data to be hashed.
	 * 
	 * @throws CryptoInitializationException Thrown when the update fails
	 * because the MAC object was not initialized. 
	 * @throws InvalidParameterException Thrown when the input is null.
	 */
	public void update (byte[] input) throws CryptoInitializationException, InvalidParameterException {
		if (null == input) {
			throw new InvalidParameterException();
		}
        try {
                this.mac.update(input);
        } catch (IllegalStateException e) {
        	 throw new CryptoInitializationException();
        }
	}
	
	/**
	 * HMACs all input data passed to the <code>update</code> methods.
	 * 
	 * @return The HMAC.
	 * 
	 * @throws CryptoInitializationException Thrown when the method fails 
	 * because the MAC object was not initialized. 
	 */
	public byte[] doFinal () throws CryptoInitializationException {
        try {
	        return this.mac.doFinal();
        } catch (IllegalStateException e) {
        	 throw new CryptoInitializationException();
        }
	}
}
