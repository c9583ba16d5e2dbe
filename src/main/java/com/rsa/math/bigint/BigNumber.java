package com.rsa.math.bigint;

import java.math.BigInteger;

/**
 * An arbitrary-precision integer, built from a sign and big-endian magnitude bytes.
 */
public class BigNumber extends BigInteger
{
	public BigNumber(int signum, byte[] magnitude)
	{
		super(signum, magnitude);
	}
}
