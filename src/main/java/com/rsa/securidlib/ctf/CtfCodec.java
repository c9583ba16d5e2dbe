/*
 * Static helpers for the token string format. They validate octal digits and expand them three
 * bits each into a bit vector, turn a day count into UTC milliseconds, and match a hash of some
 * bytes against a stored check field. CtfToken calls them while decoding and verifying a token.
 */
package com.rsa.securidlib.ctf;

import com.rsa.securidlib.crypto.BitVector;
import com.rsa.securidlib.ctf.exceptions.InvalidCtfFormatException;
import com.rsa.securidlib.algorithm.HashFunction;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class CtfCodec
{
	public static int digitValue(byte digit)
		throws InvalidCtfFormatException
	{
		// Only octal digits pass; '8', '9' and letters throw, which is how toBitVector rejects
		// non-octal text.
		if ((digit < '0') || (digit > '7'))
		{
			throw new InvalidCtfFormatException();
		}

		return digit - '0';
	}

	// Day numbers count from 2000-01-01
	public static long dayNumberToMillis(int dayNumber)
	{
		int y = 2000;
		int m = 0;
		int d = 0;

		int maxDaysInYear = 366;
		int[] daysInMonths = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

		// Adding one makes the count one-based, so day 0 ends as 2000-01-01, while day 366 leaves
		// 1 in 2001 and gives 2001-01-01.
		long days = dayNumber + 1;
		while (days > maxDaysInYear)
		{
			days -= maxDaysInYear;
			++y;

			if ((y % 4) == 0)
			{
				maxDaysInYear = 366;
			}
			else
			{
				maxDaysInYear = 365;
			}
		}

		if ((y % 4) == 0)
		{
			daysInMonths[1] = 29;
		}

		for (m = 0; m < 12; ++m)
		{
			if (days <= daysInMonths[m])
			{
				d = (int) days;
				// The loop index is zero-based, so it is bumped to the one-based month the date
				// string needs.
				++m;
				break;
			}
			else
			{
				days -= daysInMonths[m];
			}
		}

		long millis = 0;
		try
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Parsing in GMT makes the result midnight UTC of that day, whatever the default time
			// zone is.
			formatter.setTimeZone(TimeZone.getTimeZone("GMT-0"));

			DecimalFormat yearFormatter = new DecimalFormat("#0000");
			DecimalFormat monthFormatter = new DecimalFormat("#00");
			DecimalFormat dayFormatter = new DecimalFormat("#00");

			String s = yearFormatter.format(y) + "-" + monthFormatter.format(m) + "-" + dayFormatter.format(d);

			Date expirationDate = formatter.parse(s);
			millis = expirationDate.getTime();
		}
		catch (ParseException e)
		{
			// millis stays 0
		}

		return millis;
	}

	// Each octal digit contributes three bits, most significant first
	public static BitVector toBitVector(byte[] bytes)
		throws InvalidCtfFormatException
	{
		int bitIdx = 0;
		int bitMask;

		int vectorSize = bytes.length * 3;
		BitVector result = new BitVector(vectorSize);

		for (int byteIdx = 0; byteIdx < bytes.length; byteIdx++)
		{
			byte b = bytes[byteIdx];
			int digit = digitValue(b);

			// Masks 4, 2 and 1 are tested in turn, so digit 5 sets the first and third bit of its
			// group and leaves the middle one clear.
			bitMask = 4;
			while (bitMask > 0)
			{
				if (digit >= bitMask)
				{
					result.set(bitIdx);
					digit -= bitMask;
				}

				++bitIdx;
				bitMask /= 2;
			}
		}

		return result;
	}

	public static boolean checkSeedPrefix(byte[] rawBytes, byte[] checkBits)
	{
		HashFunction hashFunction = new HashFunction();
		byte[] hashBytes = hashFunction.hash(rawBytes);

		if (hashBytes[0] != checkBits[0]) // First byte
		{
			return false;
		}

		// Second byte (first seven bits only)
		hashBytes[1] &= ~1;
		// Both arrays are masked in place, so the caller's checkBits array also loses the low bit
		// of its second byte.
		checkBits[1] &= ~1;
		return hashBytes[1] == checkBits[1];
	}
}
