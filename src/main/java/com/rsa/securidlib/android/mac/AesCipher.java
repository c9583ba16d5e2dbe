package com.rsa.securidlib.android.mac;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.android.crypto.CipherMode;
import com.rsa.securidlib.android.crypto.Padding;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher.
 */
public class AesCipher {
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	private AlgorithmParameterSpec iv;
	private static final byte[] DEFAULT_IV = { 0x28, (byte) 0xf7, (byte) 0x9e,
			(byte) 0xa8, 0x7f, 0x5a, 0x57, (byte) 0xb1, (byte) 0x83, 0x31,
			(byte) 0xcc, (byte) 0xd3, (byte) 0xe0, (byte) 0xa9, 0x07, 0x34 };
	private boolean usesIv;
	private String mode;
	private String padding;

	/**
	 * Creates a new instance.
	 * 	
	 * @param mode The cipher mode.
	 * @param paddingMode The cipher padding.
	 * 
	 * @exception InvalidParameterException Thrown when one of the specified 
	 * 	parameters is null or when the cipher is unavailable.
	 */
	public AesCipher (CipherMode mode, Padding paddingMode) throws InvalidParameterException {
		if (null == mode || null == paddingMode) throw new InvalidParameterException();
		
		this.mode = mode.toString();
		padding = paddingMode.toString();
		if (this.mode == CipherMode.CBC.toString() ||
			this.mode == CipherMode.CTR.toString()) {
			this.iv = new IvParameterSpec(DEFAULT_IV);
			this.usesIv = true;
		}
		
		String cipherStr = "AES" + "/" + this.mode + "/" + padding;
		try {
			this.encryptCipher = Cipher.getInstance(cipherStr);
			this.decryptCipher = Cipher.getInstance(cipherStr);
		} catch (NoSuchPaddingException e) {
			throw new InvalidParameterException();
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidParameterException();
		}
	}
	
	/**
	 * Initializes the ciphers.
	 * 
	 * @param key The SecretKeySpec object wrapped key.
	 * 
	 * @throws InvalidAlgorithmParameterException Thrown when the algorithm 
	 * 	parameter is invalid.
	 * @throws InvalidKeyException Thrown when the key is invalid.
	 */
	private void initCiphers(SecretKeySpec key) throws InvalidAlgorithmParameterException, InvalidKeyException {
		if (this.usesIv) {
			this.encryptCipher.init(Cipher.ENCRYPT_MODE, key, this.iv);
			this.decryptCipher.init(Cipher.DECRYPT_MODE, key, this.iv);
		} else {
			this.encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			this.decryptCipher.init(Cipher.DECRYPT_MODE, key);
		}
	}
	
	/**
	 * Encrypt the specified data with the specified key.
	 * 
	 * @param plainText The data to be encrypted.
	 * @param key The key; its first 16 bytes are used.
	 * 
	 * @return The encrypted data.
	 * 	
	 * @throws EncryptFailException Thrown when the cryptographic engine is 
	 * 	unable to initialize or when the algorithm is unavailable to do the job
	 * 	or when encryption fails.
	 * @throws InvalidParameterException Thrown when the key is empty or one of 
	 * 	the  specified parameters is null.
	 */
	public byte[] encrypt (byte[] plainText, byte[] key) throws EncryptFailException, InvalidParameterException {
		
		// Check plain text and key
		if (null == plainText || null == key || 0 == key.length) throw new InvalidParameterException();
					
		final int keySize = 16;
		byte[] trimmedKey = new byte[keySize];
		
		System.arraycopy(key, 0, trimmedKey, 0, keySize);			
		try {
			SecretKeySpec secretKey;
		    // Init cipher with key
		    secretKey = new SecretKeySpec(trimmedKey, "AES");
		    this.initCiphers(secretKey);
		
		    byte[] encodedData = new byte[this.encryptCipher.getOutputSize(plainText.length)];	
			    
			return this.encryptCipher.doFinal(plainText);
		} catch (GeneralSecurityException e) {
			throw new EncryptFailException();
		}
	}

	/**
	 * Decrypt the specified data.
	 * 
	 * @param cipherText The data to be decrypted.
	 * @param key The key; its first 16 bytes are used.
	 * 
	 * @return The decrypted data.
	 * 	
	 * @throws DecryptFailException Thrown when the cryptographic engine is unable to
	 * initialize or when the algorithm is unavailable to do the job or when 
	 * decryption fails.
	 * @throws InvalidParameterException Thrown when one of the specified 
	 * 	parameters is null or when the length of the cipher text or the key is 0.
	 */
	public byte[] decrypt (byte[] cipherText, byte[] key)  throws DecryptFailException, InvalidParameterException {
		// Check input
		if (null == cipherText || null == key || 
				0 == cipherText.length || 0 == key.length) throw new InvalidParameterException();
		
		final int keySize = 16;
		byte[] trimmedKey = new byte[keySize];
		
		System.arraycopy(key, 0, trimmedKey, 0, keySize);			
		try {
			SecretKeySpec secretKey;
		    // Init cipher with key
		    secretKey = new SecretKeySpec(trimmedKey, "AES");
		    this.initCiphers(secretKey);
		
		    byte[] decodedData = new byte[this.decryptCipher.getOutputSize(cipherText.length)];	
			    
			return this.decryptCipher.doFinal(cipherText);
		} catch (GeneralSecurityException e) {
			throw new DecryptFailException();
		}
	}		
}
