package com.rsa.securidlib.algorithm;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 on single 16-byte blocks (ECB, no padding). The key length may be given in bytes (16)
 * or in bits (128). setKey/init choose the direction processBlock works in.
 */
public class BlockCipher
{
	private static final int BLOCK_SIZE = 16;

	private Cipher encryptor;
	private Cipher decryptor;
	private boolean forEncryption = true;

	public BlockCipher()
	{
	}

	public void setKey(byte[] key, int offset, int length, boolean forEncryption)
	{
		int keyBytes = (length > 32) ? length / 8 : length;
		SecretKeySpec spec = new SecretKeySpec(key, offset, keyBytes, "AES");
		try
		{
			encryptor = Cipher.getInstance("AES/ECB/NoPadding");
			encryptor.init(Cipher.ENCRYPT_MODE, spec);
			decryptor = Cipher.getInstance("AES/ECB/NoPadding");
			decryptor.init(Cipher.DECRYPT_MODE, spec);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("AES unavailable", e);
		}
		this.forEncryption = forEncryption;
	}

	public void init(byte[] key, int offset, int length, boolean forEncryption)
	{
		setKey(key, offset, length, forEncryption);
	}

	public int getBlockSize()
	{
		return BLOCK_SIZE;
	}

	/** Encrypts the first block of data in place. */
	public void encrypt(byte[] data)
	{
		run(encryptor, data, 0, data, 0);
	}

	public void processBlock(byte[] in, int inOffset, byte[] out, int outOffset)
	{
		run(forEncryption ? encryptor : decryptor, in, inOffset, out, outOffset);
	}

	public void encryptBlock(byte[] in, byte[] out)
	{
		run(encryptor, in, 0, out, 0);
	}

	public void decryptBlock(byte[] in, int inOffset, byte[] out, int outOffset)
	{
		run(decryptor, in, inOffset, out, outOffset);
	}

	/** Forgets the key; setKey must be called again before the next block. */
	public void clear()
	{
		encryptor = null;
		decryptor = null;
	}

	private static void run(Cipher cipher, byte[] in, int inOffset, byte[] out, int outOffset)
	{
		if (cipher == null)
		{
			throw new IllegalStateException("no key set");
		}
		try
		{
			byte[] result = cipher.doFinal(in, inOffset, BLOCK_SIZE);
			System.arraycopy(result, 0, out, outOffset, BLOCK_SIZE);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("AES block failed", e);
		}
	}
}
