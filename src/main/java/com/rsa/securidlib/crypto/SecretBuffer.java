/*
 * Keeps a byte array only in encrypted form, using the shared CryptoEngine. Construction encrypts
 * the data under a random 144-byte data key, and that data key is itself encrypted under a
 * hash-expanded random 401-byte key. getData decrypts the data key and then the data; destroy
 * wipes and drops both ciphertexts, after which getData returns null. The engine's delegate must
 * be set first, because its fillRandom calls the delegate without a check.
 */
package com.rsa.securidlib.crypto;

import com.rsa.securidlib.crypto.engine.CryptoEngine;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public final class SecretBuffer
{
	/**
	 * One engine reference shared by all instances, fetched on the first construction.
	 */
	private static CryptoEngine provider = null;
	private int dataLength = 0;
	private byte []encryptedKey = null;
	private byte []encryptedData = null;
	/**
	 * Random key material kept between calls; unwrapKey expands it again to decrypt encryptedKey.
	 */
	private byte []key = null;

    public SecretBuffer(byte[] data) throws EncryptFailException, InvalidParameterException {
        this.initialize(data);
    }

    private void initialize(byte[] data) throws EncryptFailException, InvalidParameterException
	{
		if (null == SecretBuffer.provider) {
			SecretBuffer.provider = CryptoEngine.getInstance();
		}
		
		// With null data nothing is encrypted, and getData later returns null.
		if (data != null) 
        {
		    this.dataLength = data.length;
		    encryptData(data);
		}
	}
	
	private static void zeroFill(byte[] buffer)
	{
	    if (null != buffer)
	    {
	        int length = buffer.length;
	        for (int x = 0; x < length; x++)
	        {
	            buffer[x] = (byte)0;
	        }
	    }
	}
	
	private byte[] decryptData() throws DecryptFailException, InvalidParameterException
	{

		byte[] result = null;
		
		
		try {
			if( null != this.encryptedData && null != SecretBuffer.provider )
				result = SecretBuffer.provider.decrypt(this.encryptedData, this.unwrapKey());
		} catch (EncryptFailException e) {
			throw new DecryptFailException();
		}
		return result;
	}
	
	private static void fillOnes(byte[] buffer)
	{
        if (null != buffer)
        {
            int length = buffer.length;
            for (int x = 0; x < length; x++) {
                buffer[x] = (byte) -1;
            }
        }
	}
	
	/**
	 * The first call creates both keys and returns the plain data key that encryptData uses. Later
	 * calls recover that same data key from encryptedKey, so decryptData can undo encryptData.
	 */
	private byte[] unwrapKey() throws DecryptFailException, EncryptFailException, InvalidParameterException
	{

		byte[] result = null;
		
		if (null == this.encryptedKey) {
			// create and encrypt a key, then return the random key
			if (null != SecretBuffer.provider) {
				key = new byte[this.keyLength()];
				SecretBuffer.provider.fillRandom(key);
				result = new byte[144];
				SecretBuffer.provider.fillRandom(result);
				byte[] expandedKey = SecretBuffer.provider.expandKey(key);
				encryptedKey = SecretBuffer.provider.encrypt(result, expandedKey);
			}
		} else {
			// decrypt and return key
			byte[] expandedKey = SecretBuffer.provider.expandKey(key);
			result = SecretBuffer.provider.decrypt(encryptedKey, expandedKey);
		}
		
		return result;
	}
	
	private int keyLength()
	{
		return 401;
	}
	
	private static void randomize(byte[] buffer) throws EncryptFailException
	{
	    if (null != buffer && null != SecretBuffer.provider) {
	        SecretBuffer.provider.fillRandom(buffer);
	    }
	}
	
	/**
	 * A DecryptFailException from unwrapKey is reported as EncryptFailException, the reverse of
	 * decryptData's mapping.
	 */
	private void encryptData(byte[] data) throws EncryptFailException, InvalidParameterException
	{


		try {
			if( null != SecretBuffer.provider && data != null ) {
					
				encryptedData = SecretBuffer.provider.encrypt(data, this.unwrapKey());
			
			}
		} catch (DecryptFailException e) {
        throw new EncryptFailException();
		}
	}
	
	
/*****************************************************************************
* Function:  getData
*
* Purpose: decrypt and return the data
*
*************************************************************************************/
	
	public byte[] getData() throws DecryptFailException, InvalidParameterException
	{
		byte[] result = this.decryptData();
		
		return result;
	}
	
	
/*****************************************************************************
* Function:  destroy
*
* Purpose: Wipe and release the encrypted data and the encrypted key
*
*************************************************************************************/
	
	public void destroy() throws EncryptFailException
	{
		wipe(encryptedData);
		wipe(encryptedKey);
		
		encryptedData = null;
		encryptedKey = null;

	}
    /**
     * Overwrites the buffer in place with zeros, then ones, then random bytes. The random pass is
     * skipped while the provider is unset, and a null buffer is ignored.
     */
    public static void wipe(byte[] buffer) throws EncryptFailException {

        zeroFill(buffer);
        fillOnes(buffer);
        randomize(buffer);

    }
}
