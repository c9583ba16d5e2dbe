package com.rsa.kip.io;

import com.rsa.kip.core.CryptoException;

public interface ByteSink
{
	public void write(byte[] value) throws CryptoException;
}
