package com.rsa.securidlib.tokenstorage;

import com.rsa.securidlib.exceptions.SerializationException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The public fields of a token, everything but its seed. Dates are milliseconds since the epoch;
 * the type is the PIN type (31, 32, 33).
 */
public class TokenMetadata
{
	private String nickname;
	private String serialNumber;
	private long expirationDate;
	private int length;
	private int interval;
	private int mode;
	private int type;
	private String deviceBindingData;

	public TokenMetadata(String nickname, String serialNumber, long expirationDate, int length, int interval, int mode, int type, String deviceBindingData)
	{
		this.nickname = nickname;
		this.serialNumber = serialNumber;
		this.expirationDate = expirationDate;
		this.length = length;
		this.interval = interval;
		this.mode = mode;
		this.type = type;
		this.deviceBindingData = deviceBindingData;
	}

	public String getNickname()
	{
		return nickname;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public long getExpirationDate()
	{
		return expirationDate;
	}

	/** Number of digits of a code. */
	public int getLength()
	{
		return length;
	}

	/** Seconds each code is valid. */
	public int getInterval()
	{
		return interval;
	}

	public int getMode()
	{
		return mode;
	}

	public int getType()
	{
		return type;
	}

	public String getDeviceBindingData()
	{
		return deviceBindingData;
	}

	/** The token stays valid up to its expiration instant. */
	public boolean isTokenExpired(long now)
	{
		return now > expirationDate;
	}

	/**
	 * Every field in a fixed order, so the stored token's integrity hash covers all of them.
	 */
	public byte[] serialize() throws SerializationException
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(nickname == null ? "" : nickname);
			out.writeUTF(serialNumber == null ? "" : serialNumber);
			out.writeLong(expirationDate);
			out.writeInt(length);
			out.writeInt(interval);
			out.writeInt(mode);
			out.writeInt(type);
			out.writeUTF(deviceBindingData == null ? "" : deviceBindingData);
			out.flush();
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			throw new SerializationException();
		}
	}
}
