package com.rsa.securidlib.android.crypto;

/**
 * Block cipher paddings, named as javax.crypto transformation strings spell them.
 */
public enum Padding
{
	NoPadding, PKCS5Padding
}
