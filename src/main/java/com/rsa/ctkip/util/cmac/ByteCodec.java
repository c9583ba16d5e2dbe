package com.rsa.ctkip.util.cmac;

import java.util.Base64;

/**
 * Base64 for the binary fields of CT-KIP messages.
 */
public final class ByteCodec
{
	private ByteCodec()
	{
	}

	/** Base64 of data on one line; bitsPerByte is the width of each input unit (8). */
	public static String encode(byte[] data, int bitsPerByte)
	{
		return Base64.getEncoder().encodeToString(data);
	}

	/** Null when the text is not Base64; line breaks and spaces are skipped. */
	public static byte[] decode(String text)
	{
		try
		{
			return Base64.getMimeDecoder().decode(text);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
