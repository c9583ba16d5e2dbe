package com.rsa.securidlib.tokenstorage;

import com.rsa.securidlib.crypto.SecretBuffer;

/**
 * A token as stored: its metadata and its root seed, kept encrypted in memory.
 */
public class Token
{
	private SecretBuffer rootSeed;
	private TokenMetadata tokenInfo;

	public Token(SecretBuffer rootSeed, String nickname, String serialNumber, long expirationDate, int length, int interval, int mode, int type, String deviceBindingData)
	{
		this.rootSeed = rootSeed;
		this.tokenInfo = new TokenMetadata(nickname, serialNumber, expirationDate, length, interval, mode, type, deviceBindingData);
	}

	public TokenMetadata getTokenInfo()
	{
		return tokenInfo;
	}

	public SecretBuffer getRootSeed()
	{
		return rootSeed;
	}
}
