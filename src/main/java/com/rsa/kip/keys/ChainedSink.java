/*
 * Pairs an inner CryptoElement with a ByteSink, storing both as given without null checks.
 */
package com.rsa.kip.keys;

import com.rsa.kip.core.CryptoElement;
import com.rsa.kip.io.ByteSink;

public class ChainedSink implements CryptoElement
{
	private ByteSink sink;
	private CryptoElement inner;

	public ChainedSink(CryptoElement inner, ByteSink sink)
	{
		this.sink = sink;
		this.inner = inner;
	}

	public CryptoElement getInner()
	{
		return this.inner;
	}

	public ByteSink getSink()
	{
		return this.sink;
	}
}
