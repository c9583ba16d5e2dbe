package com.rsa.securidlib.android.mac.sdtid;

import com.rsa.securidlib.crypto.engine.CipherParams;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.sdtid.BlockCipher;
import com.rsa.securidlib.sdtid.CipherFactory;
import com.rsa.securidlib.android.crypto.CipherMode;
import com.rsa.securidlib.android.crypto.Padding;

/**
 * A cipher factory class.
 */
public class AesCipherFactory implements CipherParams, CipherFactory {

	/**
	 * Gets the block size for this cipher.
	 * 
	 * @return the block size.
	 */
	@Override
	public int getBlockSize() {
		return 16;
	}

	/**
	 * Instantiates a ECB(Electronic CodeBook) mode cipher with specified key.
	 * 
	 * @param key
	 *            The cipher key.
	 * @return the instance of {@link BlockCipher} object.
	 * @exception InvalidParameterException
	 * 				Thrown when the key is null or when the length of the key is
	 * 				invalid.
	 * @throws EncryptFailException
	 *             Thrown when a cipher fails to initialize.
	 */
	@Override
	public BlockCipher newEcbCipher(byte[] key) throws EncryptFailException, InvalidParameterException {
		AesModeCipher cipher = new AesModeCipher();
		cipher.init(key, CipherMode.ECB, Padding.NoPadding);
		return cipher;
	}

	/**
	 * Instantiates a CBC(Cipher Block Chaining) mode cipher with specified key
	 * and Initial Value(iv).
	 * 
	 * @param key
	 *            The cipher key.
	 * @param iv
	 *            The cipher initial value.
	 * @return the instance of {@link BlockCipher} object.
	 * @exception InvalidParameterException
	 * 				Thrown when one of the specified parameters is null or when
	 * 				one of the lengths of the parameters is invalid.
	 * @throws EncryptFailException
	 *             Thrown when a cipher fails to initialize.
	 */
	@Override
	public BlockCipher newCbcCipher(byte[] key, byte[] iv)
			throws EncryptFailException, InvalidParameterException {
		AesModeCipher cipher = new AesModeCipher();
		cipher.initWithIv(key, CipherMode.CBC, Padding.NoPadding, iv);
		return cipher;
	}

	/**
	 * Gets the number of bytes of the initialization vector (IV).
	 * 
	 * @return The number of bytes the IV consists of.
	 */
	@Override
	public int getIvSize() {
		return 16;
	}

	/**
	 * Instantiates a CTR(Counter) mode cipher with specified key and Initial
	 * Value(iv).
	 * 
	 * @param key
	 *            The cipher key.
	 * @param iv
	 *            The cipher initial value.
	 * @return the instance of {@link BlockCipher} object.
	 * @exception InvalidParameterException
	 * 				Thrown when one of the specified parameters is null or when
	 * 				one of the lengths of the parameters is invalid.
	 * @throws EncryptFailException
	 *             Thrown when a cipher fails to initialize.
	 */
	@Override
	public BlockCipher newCtrCipher(byte[] key, byte[] iv)
			throws EncryptFailException, InvalidParameterException {
		AesModeCipher cipher = new AesModeCipher();
		cipher.initWithIv(key, CipherMode.CTR, Padding.NoPadding, iv);
		return cipher;
	}
}
