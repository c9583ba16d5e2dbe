package com.rsa.ctkip.cmac;

/**
 * Fixed values of the CT-KIP exchange.
 */
public final class CtkipDefaults
{
	/** The protocol version this client speaks. */
	public static final String VERSION = "1.0";

	private CtkipDefaults()
	{
	}
}
