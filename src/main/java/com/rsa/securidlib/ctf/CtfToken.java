/*
 * Parses pasted token text into an 81-character record, checks its trailing checksum, and expands
 * the middle digits into a 189-bit vector. The getters decode fixed bit ranges of that vector.
 * bindToDevice compares device IDs with a stored binding hash and records the match. getSeed
 * hashes the secret buffer, device ID and marker bytes into a key, decrypts the seed bits and
 * checks them against a stored hash.
 */
package com.rsa.securidlib.ctf;

import com.rsa.securidlib.DeviceIdProvider;
import com.rsa.securidlib.crypto.BitVector;
import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.ctf.exceptions.CtfPasswordIncorrectException;
import com.rsa.securidlib.ctf.exceptions.CtfTypoChecksumException;
import com.rsa.securidlib.ctf.exceptions.InvalidCtfFormatException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.algorithm.BlockCipher;
import com.rsa.securidlib.algorithm.HashFunction;

public class CtfToken implements CtfSource
{
	private String tokenText;
	private SecretBuffer secretStore;
	private DeviceIdProvider deviceIds;

	private byte[] rawBytes;
	private BitVector bitVector;

	private String boundDeviceId;

	public CtfToken(String tokenText, SecretBuffer secretStore, DeviceIdProvider deviceIds) throws CtfTypoChecksumException, InvalidCtfFormatException, InvalidParameterException
	{
		if ((tokenText == null) || (secretStore == null) || (deviceIds == null))
		{
			throw new InvalidParameterException();
		}

		// This test runs on the raw text before separators are removed, so it only rules out input
		// too short to hold 81 characters.
		if (tokenText.length() < 81)
		{
			throw new InvalidCtfFormatException();
		}

		this.tokenText = tokenText;
		this.secretStore = secretStore;
		this.deviceIds = deviceIds;
		this.boundDeviceId = "";

		this.rawBytes = parseRawBytes(this.tokenText);
		// After stripping, the record must be exactly 81 characters: a leading '2', twelve serial
		// characters, 63 data digits and five checksum digits.
		if (this.rawBytes.length != 81)
		{
			throw new InvalidCtfFormatException();
		}

		if (!verifyChecksum(this.rawBytes))
		{
			throw new CtfTypoChecksumException();
		}

		this.bitVector = toBitVector(this.rawBytes);
	}

	private BitVector toBitVector(byte[] rawBytes)
		throws InvalidCtfFormatException
	{
		// Skips the leading digit and 12 serial characters; dropping 18 leaves 63 digits,
		// positions 13 to 75, which give 189 bits.
		int encryptedDataOffset = (13);

		byte[] copy = new byte[rawBytes.length - 18];
		System.arraycopy(rawBytes, encryptedDataOffset, copy, 0, rawBytes.length - 18);

		return CtfCodec.toBitVector(copy);
	}

	private byte[] parseRawBytes(String input)
		throws InvalidCtfFormatException
	{
		input.trim();
		input = input.toUpperCase();

		StringBuffer buf = new StringBuffer(input);
		int idx = 0;
		// Letters and digits stay in place and everything else is deleted, so spaces or dashes
		// between groups do not count toward the 81. Letters survive here but fail digitValue
		// later if they land in the data or checksum digits.
		while (idx < buf.length())
		{
			if (Character.isUpperCase(buf.charAt(idx)))
			{
				++idx;
			}
			else if (Character.isDigit(buf.charAt(idx)))
			{
				++idx;
			}
			else
			{
				buf.deleteCharAt(idx);
			}
		}

		byte[] bytes = new byte[buf.length()];
		for (int i = 0; i < buf.length(); ++i)
		{
			bytes[i] = (byte) buf.charAt(i);
		}

		if ((bytes.length == 0) || (bytes[0] != '2'))
		{
			throw new InvalidCtfFormatException();
		}

		return bytes;
	}

	private boolean matchesDeviceId(String deviceId)
	{
		// Bits 174 to 188, the last 15 of the 189, hold the hash the device ID must match.
		byte[] bindingHash = bitVector.toBytes(174, 15);

		byte[] bytes = new byte[40];
		boolean result = false;

		if (deviceId != null)
		{
			String normalizedDeviceId = stripNonAlnum(deviceId);

			int idx;

			for (idx = 0; idx < 40; ++idx)
			{
				bytes[idx] = (byte) 0;
			}

			// The normalized ID must fit the 40-byte buffer; unused bytes stay zero, so the hash
			// covers all 40 bytes.
			for (idx = 0; idx < normalizedDeviceId.length(); ++idx)
			{
				char ch = normalizedDeviceId.charAt(idx);
				bytes[idx] = (byte) ch;
			}

			if (CtfCodec.checkSeedPrefix(bytes, bindingHash))
			{
				result = true;
			}
		}

		return result;
	}

	private boolean verifyChecksum(byte[] rawBytes)
		throws InvalidCtfFormatException
	{
		// The last five digits give 15 bits, which must equal the first 15 bits of the hash of the
		// preceding 76 characters, leading digit and serial included.
		int checksumOffset = (rawBytes.length - 5);

		byte[] copy = new byte[5];
		System.arraycopy(rawBytes, checksumOffset, copy, 0, 5);

		BitVector expectedChecksum = CtfCodec.toBitVector(copy);

		HashFunction hashFunction = new HashFunction();

		byte[] computedBytes = new byte[rawBytes.length - 5];
		System.arraycopy(rawBytes, 0, computedBytes, 0, rawBytes.length - 5);

		byte[] hashBytes = hashFunction.hash(computedBytes);

		BitVector computedChecksum = BitVector.fromBytes(hashBytes, 15);

		boolean result = true;

		for (int idx = 0; idx < 15; ++idx)
		{
			if (computedChecksum.get(idx) != expectedChecksum.get(idx))
			{
				result = false;
				break;
			}
		}

		return result;
	}

	private byte[] deriveSeed(String deviceId)
		throws CtfPasswordIncorrectException, DecryptFailException, EncryptFailException, InvalidParameterException
	{
		// The secret buffer's bytes go into the armor only when bit 130 is set, and the device ID
		// only when bit 131 is set; the marker bytes always close it.
		byte[] keyBuffer = secretStore.getData();
		// A missing device ID is treated as empty
		deviceId = (deviceId == null) ? "" : stripNonAlnum(deviceId);

		int armorSize = 0;

		if (hasExtraSeed())
		{
			armorSize += keyBuffer.length;
		}

		if (hasUserPin())
		{
			armorSize += deviceId.length();
		}

		armorSize += marker.length;

		byte[] armor = new byte[armorSize];

		// Compute hash of seed-protecting material.
		int armorIndex = 0;

		if (hasExtraSeed())
		{
			armorIndex = keyBuffer.length;
			System.arraycopy(keyBuffer, 0, armor, 0, armorIndex);
		}

		// The copy taken from the secret buffer is wiped as soon as it has been placed in the
		// armor.
		SecretBuffer.wipe(keyBuffer);

		if (hasUserPin())
		{
			// stripNonAlnum leaves only ASCII letters and digits, so with an ASCII-compatible
			// default charset the byte count equals deviceId.length() and fills the space sized
			// above.
			System.arraycopy(deviceId.getBytes(), 0, armor, armorIndex, deviceId.length());
			armorIndex += deviceId.length();
		}

		armor[armorIndex++] = marker[0];
		armor[armorIndex++] = marker[1];
		armor[armorIndex++] = marker[2];
		armor[armorIndex++] = marker[3];
		armor[armorIndex++] = marker[4];
		armor[armorIndex++] = marker[5];

		HashFunction hashFunction = new HashFunction();
		keyBuffer = hashFunction.hash(armor);

		byte[] seed = new byte[16];

		BlockCipher cipher = new BlockCipher();
		cipher.init(keyBuffer, 0, 16, false);

		// Bits 0 to 127 form one 16-byte block, decrypted with the armor-derived key straight into
		// the seed.
		byte[] seedHash = readKeyBits();
		cipher.decryptBlock(seedHash, 0, seed, 0);

		byte[] checkHash = readCheckBits();

		// A wrong secret or device ID gives a different key, so the seed fails the 15-bit check at
		// bits 159 to 173 and is reported as an incorrect password.
		if (!CtfCodec.checkSeedPrefix(seed, checkHash))
		{
			throw new CtfPasswordIncorrectException();
		}

		return seed;
	}

	private String stripNonAlnum(String deviceId)
	{
		String result = "";

		deviceId = deviceId.toUpperCase();

		for (int idx = 0; idx < deviceId.length(); ++idx)
		{
			char ch = deviceId.charAt(idx);

			if (((ch >= 'A') && (ch <= 'Z'))
					|| ((ch >= '0') && (ch <= '9')))
			{
				result += ch;
			}
		}

		return result;
	}

	private byte[] readKeyBits()
	{
		return bitVector.toBytes(0, 128);
	}

	private boolean hasExtraSeed()
	{
		return bitVector.get(130);
	}

	private boolean hasUserPin()
	{
		return bitVector.get(131);
	}

	private byte[] readCheckBits()
	{
		return bitVector.toBytes(159, 15);
	}

	public String getSerialNumber()
	{
		String result = "";

		// Serial number follows the leading format digit
		for (int idx = 0; idx < 12; ++idx)
		{
			result += ((char) rawBytes[idx + 1]);
		}

		return result;
	}

	public int getVersionFlag()
	{
		return (bitVector.get(129)) ? 1 : 0;
	}

	public String getBoundDeviceId()
	{
		return boundDeviceId;
	}

	public int getDigitCount()
	{
		int nDigitsEncoded = (bitVector.get(134)) ? 0 : 9;
		return nDigitsEncoded;
	}

	public int getDurationCode()
	{
		// Bits 135, 136 and 137 form a three-bit number, most significant first, plus one, so the
		// result runs from 1 to 8; bits 1, 0, 1 give 6.
		int durationCode = 1;
		if (bitVector.get(135))
		{
			durationCode += 4;
		}
		if (bitVector.get(136))
		{
			durationCode += 2;
		}
		if (bitVector.get(137))
		{
			durationCode += 1;
		}

		return durationCode;
	}

	public int getTimeStepCode()
	{
		boolean timeStep30 = bitVector.get(139);
		bitVector.get(140);
		boolean timeStep5 = bitVector.get(141);

		int timeStepCode;

		if (timeStep5)
		{
			timeStepCode = 32;
		}
		else if (timeStep30)
		{
			timeStepCode = 33;
		}
		else
		{
			timeStepCode = 31;
		}

		return timeStepCode;
	}

	public int getChangeDays()
	{
		int changeCode = 0;
		if (bitVector.get(142))
		{
			changeCode += 2;
		}
		if (bitVector.get(143))
		{
			changeCode += 1;
		}

		int changeDays = 0;

		// Bits 142 and 143 form a two-bit code: 0, 1 and 2 map to 30, 60 and 90 days, and 3
		// matches no case and returns 0.
		switch (changeCode)
		{
			case 0:
				changeDays = 30;
				break;

			case 1:
				changeDays = 60;
				break;

			case 2:
				changeDays = 90;
				break;
		}

		return changeDays;
	}

	public long getExpirationDate()
	{
		int expirationDayNumber = 0;
		int bitMask = 8192;
		// Reads the 14 bits 144 to 157 with weights 8192 down to 1, giving 0 to 16383; only bit
		// 157 set means day 1, which is 2000-01-02.
		for (int idx = 144, count = 13; count >= 0; --count, ++idx, bitMask /= 2)
		{
			if (bitVector.get(idx))
			{
				expirationDayNumber += bitMask;
			}
		}

		long millis = CtfCodec.dayNumberToMillis(expirationDayNumber);
		return millis;
	}

	public boolean bindToDevice()
		throws DeviceIDInaccessibleException
	{
		boolean bindingMatched = false;

		// Only tokens with bit 131 set are bound. The primary ID is tried first, then the
		// alternate, and the one that matches is stored for getBoundDeviceId.
		if (hasUserPin())
		{
			String primaryId = deviceIds.getDeviceId();
			String alternateId = deviceIds.getAlternateDeviceId();

			if ((null == primaryId) && (null == alternateId))
			{
				throw new DeviceIDInaccessibleException();
			}

			if ((null != primaryId) && matchesDeviceId(primaryId))
			{
				bindingMatched = true;
				boundDeviceId = primaryId;
			}

			if (!bindingMatched)
			{
				if ((null != alternateId) && matchesDeviceId(alternateId))
				{
					bindingMatched = true;
					boundDeviceId = alternateId;
				}
			}
		}
		else
		{
			// Token is not bound to a device
			bindingMatched = true;
		}

		return bindingMatched;
	}

	public byte[] getSeed()
		throws CtfPasswordIncorrectException, DecryptFailException, EncryptFailException, InvalidParameterException
	{
		byte[] seed;

		try
		{
			// Any library exception on the primary ID, an incorrect password included, triggers
			// one retry with the alternate ID. A failure there goes to the caller.
			seed = deriveSeed(deviceIds.getDeviceId());
		}
		catch (SecurIDLibException e)
		{
			seed = deriveSeed(deviceIds.getAlternateDeviceId());
		}

		return seed;
	}
}
