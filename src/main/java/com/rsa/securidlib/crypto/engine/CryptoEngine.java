/*
 * Lazily created singleton that forwards random fill, device id, encryption and decryption to a
 * single delegate CryptoProvider. The delegate is set once through setDelegate. The engine also
 * adds expandKey, which derives a key by chained hashing. Until the delegate is set, encrypt and
 * decrypt return null, while fillRandom and getDeviceId call the delegate without a check.
 */
package com.rsa.securidlib.crypto.engine;

import com.rsa.securidlib.algorithm.HashFunction;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

public final class CryptoEngine implements CryptoProvider
{
	private static CryptoEngine instance = null;
	private CryptoProvider delegate = null; 
	
	private CryptoEngine() {
		
		// default constructor
	}
	
	public static CryptoEngine getInstance() 
	{
		if (null == CryptoEngine.instance) {
			CryptoEngine.instance = new CryptoEngine();
		}
		
		return CryptoEngine.instance;
	}
	
	/**
	 * The checks run in this order, so passing null after a delegate is set raises
	 * CryptoInitializationException, not InvalidParameterException.
	 */
	public void setDelegate(CryptoProvider delegate) throws CryptoInitializationException, InvalidParameterException
	{
		if (delegate == this) {
			throw new CryptoInitializationException();
		}
		
		if (null != (this.delegate)) {
			throw new CryptoInitializationException();
		}
		
		if (null == delegate) {
			throw new InvalidParameterException();
		}
			
		this.delegate = delegate;
	}
	
	@Override
	public void fillRandom(byte[] buffer) throws EncryptFailException {
		
		this.delegate.fillRandom(buffer);
	}

	@Override
	public byte[] getDeviceId() throws DeviceIDInaccessibleException {
		
		return this.delegate.getDeviceId();
	}
	
	@Override
	public byte[] encrypt(byte[] plaintext, byte[] key) throws EncryptFailException, InvalidParameterException {

		return (null != this.delegate)? this.delegate.encrypt(plaintext, key) : null;
	}
	
	/**
	 * Builds three stages, each the hash of the previous stage followed by a slice of key, and
	 * returns the hash of the last stage. For a 401-byte key the stages are H(key)+key[0,200),
	 * H(stage1)+key[200,401) and H(stage2)+key[100,300). The result is as long as the hash output,
	 * and a null or empty key gives null.
	 */
	public byte[] expandKey(byte[] key) {
		
		byte[] result = null;
		
		if (null == key || key.length <= 0) {
			return null;
		}
		
		HashFunction f = new HashFunction();
		
		byte []buf = f.hash(key);
		
		int pos2 = buf.length;
		int pos1 = key.length >> 1;
		byte []expandedKey = new byte[pos2 + pos1];
		
		System.arraycopy(buf, 0, expandedKey, 0, buf.length);
		System.arraycopy(key, 0, expandedKey, buf.length, pos1);
		
		byte []key2 = expandedKey;
		
		buf = f.hash(key2);        
		pos2 = buf.length;
		pos1 = key.length >> 1;
		// pos3 is where the second slice starts and pos1 becomes its length: a length of 401 gives
		// start 200 and length 201, reaching the last byte.
		int pos3 =  key.length - pos1 - 1;
		pos1 = key.length - pos1;
		byte []expandedKey2 = new byte[pos2 + pos1];
		
		System.arraycopy(buf, 0, expandedKey2, 0, buf.length);
		System.arraycopy(key, pos3, expandedKey2, buf.length, pos1);
		
		buf = f.hash(expandedKey2);
		int pos4 = key.length >> 2;
		pos3 = (key.length * 3) >> 2;
		pos2 = buf.length;
		pos1 = pos3 - pos4;
		byte []expandedKey3 = new byte[pos1 + pos2]; 
		
		System.arraycopy(buf, 0, expandedKey3, 0, buf.length);
		System.arraycopy(key, pos4, expandedKey3, buf.length, pos3 - pos4);
		
		buf = f.hash(expandedKey3);
		
		result = buf;
		
		return result;
	}
	
	@Override
	public byte[] decrypt(byte[] ciphertext, byte[] key) throws DecryptFailException, InvalidParameterException {

		return (null != this.delegate)? this.delegate.decrypt(ciphertext, key) : null; 
	}
	
	public boolean hasDelegate() {
		
		return (null != this.delegate);
	}
}
