/*
 * A FlagHolder that also carries two BigNumber values, stored as given at construction and exposed
 * read-only through getPrimary and getSecondary.
 */
package com.rsa.kip.keys;

import com.rsa.math.bigint.BigNumber;

public class DualKeyHolder extends FlagHolder
{
	private BigNumber primary = null;
	private BigNumber secondary = null;

	public DualKeyHolder(boolean flag, BigNumber primary, BigNumber secondary)
	{
		super(flag);
		this.primary = primary;
		this.secondary = secondary;
	}

	public BigNumber getPrimary()
	{
		return this.primary;
	}

	public BigNumber getSecondary()
	{
		return this.secondary;
	}
}
