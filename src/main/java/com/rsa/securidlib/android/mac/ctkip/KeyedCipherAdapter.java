/*
 * Adapts the shared SHA1PRNG byte sink and a KeyedRandom instance to the CryptoProvider interface:
 * store fills buffers with random bytes, and decrypt hands ciphertext, trapdoor and modulus to
 * KeyedRandom along with that same random source.
 */
package com.rsa.securidlib.android.mac.ctkip;

import com.rsa.ctkip.auth.CryptoProvider;
import com.rsa.kip.KeyedRandom;
import com.rsa.kip.error.CryptoException;
import com.rsa.math.bigint.BigNumber;
import com.rsa.securidlib.android.mac.Sha1PrngRandom;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

/**
 * Crypto provider object.
 */
public class KeyedCipherAdapter implements CryptoProvider {
	private KeyedRandom keyedRandom;
	private Sha1PrngRandom random;
	
	/**
	 * Builds a crypto adapter class.
	 */
	public KeyedCipherAdapter () {
		this.random = Sha1PrngRandom.getInstance();
		this.keyedRandom = KeyedRandom.getInstance();
	}

	@Override
	public void store(byte[] output) throws EncryptFailException
    {
        // Null or empty buffers are left alone and no exception is raised.
        if (null == output || 0 == output.length)
        {
            return;
        }
        try {
			random.write(output);
		} catch (CryptoException ex) {
			// Rethrows the CryptoException that write raises when SHA1PRNG is unavailable as the
			// library's EncryptFailException.
			throw new EncryptFailException();
		}
    }
    
    @Override
    public byte[] decrypt(byte[] cipherText, BigNumber trapdoor, BigNumber modulus) throws InvalidParameterException {
    	if (null == cipherText || null == trapdoor || null == modulus) throw new InvalidParameterException();
    	return this.keyedRandom.decrypt(cipherText, trapdoor, modulus, this.random);
    }

	@Override
	public boolean isReady() {
		// Reports ready unconditionally, since both sources are obtained in the constructor.
		return true;
	}
}
