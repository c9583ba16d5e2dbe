package com.rsa.securidlib.android.crypto;

/**
 * Block cipher modes, named as javax.crypto transformation strings spell them.
 */
public enum CipherMode
{
	ECB, CBC, CTR
}
