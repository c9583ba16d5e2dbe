package com.rsa.securidlib.android.mac.sdtid;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.sdtid.BlockCipher;
import com.rsa.securidlib.android.crypto.CipherMode;
import com.rsa.securidlib.android.crypto.Padding;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher class.
 */
public class AesModeCipher implements BlockCipher {
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	
	/**
	  * Pads the specified data to a number of bytes that is a multiple of a block size.
	  * 
	  * @param data The data to pad.
	  * @param length The length of the original data.
	  * @param blockSize The size of the block.
	  * 
	  * @return The padded data.
	  * 
	  * @throws InvalidParameterException Thrown when the specified data is null 
	  * 	or empty or when the blockSize is less than or equal to 0.
	  */
	private byte[] padToBlock (byte[] data, int length, int blockSize) throws InvalidParameterException {
		if (null == data || 0 == data.length || 0 >= blockSize) throw new InvalidParameterException();
		
		byte[] output = data;
		if (length % blockSize != 0) {
			output = new byte[((length/blockSize)+1)*blockSize];
			System.arraycopy(data, 0, output, 0, length);
			for (int idx = length + (blockSize - (length % blockSize)), i = length; i < idx; i++) {
				output[i] = 0x00;
			}
		} 
		
		return output;
	}
	
	/**
	 * Initializes the cipher.
	 * @param key The AES key for the cipher.
	 * @param mode The cipher mode.
	 * @param padding The padding.
	 * 
	 * @throws EncryptFailException Thrown when a cipher fails to initialize.
	 * @throws InvalidParameterException Thrown when the key is invalid.
	 */
	public void init(byte[] key, CipherMode mode, Padding padding) throws EncryptFailException, InvalidParameterException {
		if (null == key || null == mode || null == padding || 0 == key.length ) throw new InvalidParameterException();

		SecretKeySpec secKey = new SecretKeySpec(key, "AES");
		String cipherStr = "AES" + "/" + mode.toString() + "/" + padding.toString();
		try {
			this.encryptCipher = Cipher.getInstance(cipherStr);
			this.encryptCipher.init(Cipher.ENCRYPT_MODE, secKey);
			this.decryptCipher = Cipher.getInstance(cipherStr);
			this.decryptCipher.init(Cipher.DECRYPT_MODE, secKey);	
		} catch (NoSuchAlgorithmException exc) { throw new EncryptFailException(); }
		  catch (NoSuchPaddingException exc) { throw new EncryptFailException(); }
		  catch (InvalidKeyException exc) { throw new EncryptFailException();} 
	}
	
	/**
	 * Initializes the cipher with the initialization vector (IV).
	 * @param key The AES key for the cipher.
	 * @param mode The cipher mode.
	 * @param padding The padding.
	 * @param iv The initialization vector.
	 * 
	 * @throws EncryptFailException Thrown when a cipher fails to initialize.
	 * @throws InvalidParameterException Thrown when the key is invalid.
	 */
	public void initWithIv(byte[] key, CipherMode mode, Padding padding, byte[] iv) throws EncryptFailException, InvalidParameterException {
		if (null == key || null == mode || null == padding || null == iv || 0 == key.length || 0 == iv.length) throw new InvalidParameterException();
		
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		SecretKeySpec secKey = new SecretKeySpec(key, "AES");
		String cipherStr = "AES" + "/" + mode.toString() + "/" + padding.toString();
		try {
			this.encryptCipher = Cipher.getInstance(cipherStr);
			this.encryptCipher.init(Cipher.ENCRYPT_MODE, secKey, ivspec);
			this.decryptCipher = Cipher.getInstance(cipherStr);
			this.decryptCipher.init(Cipher.DECRYPT_MODE, secKey, ivspec);	
		} catch (NoSuchAlgorithmException exc) { throw new EncryptFailException(); }
		  catch (NoSuchPaddingException exc) { throw new EncryptFailException(); }
		  catch (InvalidKeyException exc) { throw new EncryptFailException(); }
		  catch (InvalidAlgorithmParameterException exc) { throw new EncryptFailException(); }
	}
	
	/**
	 * Encrypts the specified data.
	 * 
	 * @param plainText The data to encrypt.
	 * 
	 * @return The encrypted data.
	 * 
	 * @throws EncryptFailException Thrown when encryption fails or when the 
	 * 	cryptographic engine is unable to initialize or when the algorithm is 
	 *  unavailable to do the job.
	 * @throws InvalidParameterException Thrown when the length of the 
	 * 	plainText is 0 or when the specified data is null.
	 */
	@Override
	public byte[] encrypt(byte[] plainText) throws EncryptFailException, InvalidParameterException {
		try {
			if (null == plainText || 0 == plainText.length) throw new InvalidParameterException();
			final int blockSize = 16; // AES block size
			final int keySize = 64;
			byte[] data = this.padToBlock(plainText, plainText.length, blockSize);
		    byte[] encodedData = new byte[this.encryptCipher.getOutputSize(data.length)];	
			    
			return this.encryptCipher.doFinal(data);
			
		} catch (IllegalBlockSizeException ibsexc) { throw new EncryptFailException(); }
		  catch (BadPaddingException bpexc) { throw new EncryptFailException(); }
	}
	
	/**
	 * Decrypts the specified data.
	 * 
	 * @param cipherText To decrypt.
	 * 
	 * @return The decrypted data.
	 * 
	 * @exception DecryptFailException Thrown when decryption fails or when the 
	 * 	cryptographic engine is unable to initialize or when the algorithm is 
	 * 	unavailable to do the job.
	 * @exception InvalidParameterException Thrown when the length of the 
	 * 	cipherText is 0 or when the specified data is null.
	 */
	@Override
	public byte[] decrypt(byte[] cipherText) throws DecryptFailException, InvalidParameterException {
		try {
			// Check input
			if (null == cipherText || 0 == cipherText.length) throw new InvalidParameterException();
		    byte[] decodedData = new byte[this.decryptCipher.getOutputSize(cipherText.length)];	
			    
			return this.decryptCipher.doFinal(cipherText);
			
		} catch (IllegalBlockSizeException ibsexc) { throw new DecryptFailException(); }
		  catch (BadPaddingException bpexc) { throw new DecryptFailException(); }
	}
}
