package com.rsa.kip;

import com.rsa.kip.error.CryptoException;
import com.rsa.kip.io.ByteSink;
import com.rsa.math.bigint.BigNumber;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding under a public key (modulus, exponent); the padding bytes come
 * from the given random source. This is how a client nonce is sent to a provisioning server.
 */
public final class KeyedRandom
{
	private static KeyedRandom instance = null;

	private KeyedRandom()
	{
	}

	public static KeyedRandom getInstance()
	{
		if (instance == null)
		{
			instance = new KeyedRandom();
		}
		return instance;
	}

	public byte[] decrypt(byte[] data, BigNumber modulus, BigNumber exponent, final ByteSink random)
		throws InvalidParameterException
	{
		SecureRandom padding = new SecureRandom()
		{
			@Override
			public void nextBytes(byte[] bytes)
			{
				try
				{
					random.write(bytes);
				}
				catch (CryptoException e)
				{
					throw new IllegalStateException(e);
				}
			}
		};
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, padding);
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new InvalidParameterException();
		}
		catch (IllegalStateException e)
		{
			throw new InvalidParameterException();
		}
	}
}
