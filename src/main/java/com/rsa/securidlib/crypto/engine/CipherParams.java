package com.rsa.securidlib.crypto.engine;

/**
 * Sizes of a block cipher, in bytes.
 */
public interface CipherParams
{
	int getBlockSize();

	int getIvSize();
}
