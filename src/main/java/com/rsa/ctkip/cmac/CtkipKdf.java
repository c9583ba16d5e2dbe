package com.rsa.ctkip.cmac;

import com.rsa.ctkip.util.cmac.ByteCodec;
import com.rsa.securidlib.algorithm.BlockCipher;

/**
 * The CT-KIP pseudo-random function on AES (RFC 4758): block i of the output is
 * CMAC-AES(key, s || INT32(i)), i counting from 1, cut to the length asked for. The token key and
 * the server's MACs are derived with it.
 */
public final class CtkipKdf
{
	private CtkipKdf()
	{
	}

	public static byte[] decode(String base64)
	{
		return ByteCodec.decode(base64);
	}

	/** K_TOKEN = PRF(R_C, "Key generation" || modulus || R_S). */
	public static byte[] deriveSessionKey(byte[] clientNonce, byte[] serverNonce, byte[] modulus, int length, String version)
	{
		return prf(clientNonce, concat("Key generation".getBytes(), modulus, serverNonce), length);
	}

	/** The ServerFinished MAC: PRF(K_TOKEN, "MAC 2 computation" || R_C). */
	public static byte[] computeMac(byte[] clientNonce, byte[] key, int length, String version)
	{
		return prf(key, concat("MAC 2 computation".getBytes(), clientNonce, new byte[0]), length);
	}

	/** The ServerHello MAC when a token key is renewed: PRF(K, "MAC 1 computation" || R_S). */
	public static byte[] computeHelloMac(byte[] clientNonce, byte[] serverNonce, byte[] key, int length, String version)
	{
		return prf(key, concat("MAC 1 computation".getBytes(), serverNonce, new byte[0]), length);
	}

	private static byte[] prf(byte[] key, byte[] s, int length)
	{
		BlockCipher aes = new BlockCipher();
		aes.setKey(key, 0, 16, true);
		byte[] result = new byte[length];
		byte[] input = new byte[s.length + 4];
		System.arraycopy(s, 0, input, 0, s.length);
		for (int i = 1, done = 0; done < length; i++)
		{
			input[s.length] = (byte) (i >>> 24);
			input[s.length + 1] = (byte) (i >>> 16);
			input[s.length + 2] = (byte) (i >>> 8);
			input[s.length + 3] = (byte) i;
			CmacGenerator cmac = new CmacGenerator(aes);
			cmac.deriveSubkey();
			cmac.update(input, input.length);
			byte[] block = cmac.getMac();
			int n = Math.min(block.length, length - done);
			System.arraycopy(block, 0, result, done, n);
			done += n;
		}
		return result;
	}

	private static byte[] concat(byte[] a, byte[] b, byte[] c)
	{
		byte[] out = new byte[a.length + b.length + c.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		System.arraycopy(c, 0, out, a.length + b.length, c.length);
		return out;
	}
}
