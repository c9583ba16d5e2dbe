/*
 * Receiver of byte arrays whose write may fail with CryptoException.
 */
package com.rsa.kip.io;

import com.rsa.kip.error.CryptoException;

public interface ByteSink
{
	public void write(byte[] value) throws CryptoException;
}
