/*
 * Supplies the AES-CBC and SHA-1 primitives for the request protocol, built around a static table
 * of ten salts. The salts serve both as digest suffixes and as IVs. Dates in yyyyMMddHHmmss form
 * are reduced to salt indices by repeated digit summing, so the same date always selects the same
 * salts. The salt table and INDEX are shared static state. init refills them through
 * License.fillSalts only when the table or one of its entries is null, and every cipher call runs
 * init under the class lock.
 */
package com.daldadex.security;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Cryptor {

	/**
	 * Assigned here only from License.fillSalts when the table is rebuilt; Http sends it as the
	 * AuthPlat header.
	 */
	static String INDEX = null;
	private static int lastIndexKey;
	private static int lastIndexIV;
	/**
	 * Any entry used as an IV must encode to 16 UTF-8 bytes, the AES block size, or cipher.init
	 * rejects it.
	 */
	private static String[] salts = {
			"PLACEHOLDERSALT0",
			"PLACEHOLDERSALT1",
			"PLACEHOLDERSALT2",
			"PLACEHOLDERSALT3",
			"PLACEHOLDERSALT4",
			"PLACEHOLDERSALT5",
			"PLACEHOLDERSALT6",
			"PLACEHOLDERSALT7",
			"PLACEHOLDERSALT8",
			"PLACEHOLDERSALT9"
	};

	static synchronized void init() {

		boolean rebuildsalts = false;

		if (salts == null) {
			rebuildsalts = true;
		} else {
			for (int i = 0; i < salts.length && !rebuildsalts; i++) {
				if (salts[i] == null) {
					rebuildsalts = true;
				}
			}
		}

		if (rebuildsalts) {

			salts = new String[10];
			INDEX = License.fillSalts(salts);

		}

	}

	/**
	 * The String overloads only convert their arguments to UTF-8 bytes and delegate to the
	 * byte-array form, all under the class lock.
	 */
	static byte[] crypt(int mode, String data, String salt,
			int indexSalt) throws UnsupportedEncodingException,
					InvalidAlgorithmParameterException, InvalidKeyException,
					NoSuchAlgorithmException, BadPaddingException,
					IllegalBlockSizeException, NoSuchPaddingException {
		byte result[];
		synchronized (Cryptor.class) {
			byte SQUARE[] = data.getBytes("UTF-8");
			byte key[] = salt.getBytes("UTF-8");
			result = crypt(mode, SQUARE, key, indexSalt);
		}
		return result;
	}

	static byte[] crypt(int mode, String data, byte key[],
					int indexSalt) throws UnsupportedEncodingException,
							InvalidAlgorithmParameterException, InvalidKeyException,
							NoSuchAlgorithmException, BadPaddingException,
							IllegalBlockSizeException, NoSuchPaddingException {
		byte result[];
		synchronized (Cryptor.class) {
			byte SQUARE[] = data.getBytes("UTF-8");
			result = crypt(mode, SQUARE, key, indexSalt);
		}
		return result;
	}

	static byte[] crypt(int mode, byte[] SQUARE, String salt,
					int indexSalt) throws UnsupportedEncodingException,
							InvalidAlgorithmParameterException, InvalidKeyException,
							NoSuchAlgorithmException, BadPaddingException,
							IllegalBlockSizeException, NoSuchPaddingException {
		byte result[];
		synchronized (Cryptor.class) {
			byte key[] = salt.getBytes("UTF-8");
			result = crypt(mode, SQUARE, key, indexSalt);
		}
		return result;
	}

	/**
	 * The mode is Cipher.ENCRYPT_MODE or DECRYPT_MODE, and the key must be 16, 24 or 32 bytes. An
	 * indexSalt outside 0..9 throws ArrayIndexOutOfBoundsException.
	 */
	synchronized static byte[] crypt(int mode, byte[] SQUARE, byte[] key,
					int indexSalt) throws UnsupportedEncodingException,
							InvalidAlgorithmParameterException, InvalidKeyException,
							NoSuchAlgorithmException, BadPaddingException,
							IllegalBlockSizeException, NoSuchPaddingException {
		init();
		// the salt at the given index is used as the IV
		final byte[] IV = salts[indexSalt].getBytes("UTF-8");

		Key sKeySpec = new SecretKeySpec(key, "AES");

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(mode, sKeySpec, new IvParameterSpec(IV));
		byte[] inChipper = cipher.doFinal(SQUARE);

		return inChipper;
	}

	/**
	 * Returns the 40-character lower-case hex SHA-1 of data plus salts[index]; callers keep the
	 * first 16 characters as a key. Only a null table triggers a refill here, not null entries.
	 */
	static String digest(String data, int index)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		if (salts == null) {
			salts = new String[10];
			INDEX = License.fillSalts(salts);
		}
		StringBuilder sb = new StringBuilder().append(data)
				.append(salts[index]);

		String token = sb.toString();
		byte[] data2 = token.getBytes("UTF-8");
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] hash = md.digest(data2);
		String txt = convertToHex(hash);
		return txt;
	}

	static String digest(String data)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		byte[] data2 = data.getBytes("UTF-8");
		MessageDigest md = MessageDigest.getInstance("SHA-1");

		byte[] hash = md.digest(data2);
		String txt = convertToHex(hash);
		return txt;
	}

	/**
	 * A random UUID's 32 hex digits cut to 16, giving a 16-byte key once encoded as UTF-8.
	 */
	static String getUUID() {
		String uuid = UUID.randomUUID().toString();
		return uuid.replaceAll("-", "").substring(0, 16);
	}

	/**
	 * Uses local time on a 24-hour clock and always yields 14 digits, which the index functions
	 * rely on.
	 */
	static String getDate() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		return dateFormat.format(date);

	}

	// reduces the digits of the date from pos on to a single index between 0 and 9
	private static int getIndex(String data, int pos) {

		// Worked example: "47" becomes 7 + sum(4) = 11, then 1 + sum(1) = 2, so the index is 2.
		// "19" becomes 9 + 1 = 10, the loop stops, and 10 maps to 0. Eight digits fit in an int.
		int result = 0;
		int seed = Integer.parseInt(data.substring(pos));
		result = seed;

		while (result > 10) {
			result = result % 10;
			int x = (seed - result) / 10;
			if (x != 0) {
				result += sum(x);
			}
			seed = result;
		}

		if (result == 10) {
			result = 0;
		}

		return result;
	}

	/**
	 * Uses the last eight digits of a getDate string: day, hour, minute and second.
	 */
	static int getIndexKey(String data) {

		return getIndex(data, 6);
	}

	/**
	 * Uses the last four digits: minute and second.
	 */
	static int getIndexIV(String data) {

		return getIndex(data, 10);
	}

	private static int sumReturnOneDigit(int number) {
		int soma = 0;
		int x = number;

		while (x > 10) {
			int seed = x;
			soma = x % 10;
			int digito = (seed - soma) / 10;
			if (digito != 0) {
				soma += sum(digito);
			}
			x = soma;
		}

		if (x == 10) {
			x = 0;
		}

		return x;
	}

	// sum of the decimal digits of number
	private static int sum(int number) {
		int lastDigit = number % 10;
		int sum = (number - lastDigit) / 10;

		if (sum == 0) {
			return lastDigit;
		} else {
			// Recursion depth equals the digit count; for example, sum(4093) = 4 + 0 + 9 + 3 = 16.
			return (sum(sum) + lastDigit);
		}
	}

	// lower-case hex, high nibble first
	private static String convertToHex(byte[] md5) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < md5.length; i++) {
			// o starts at the high nibble, then takes the low nibble, and the loop breaks after
			// the second pass. Both values are masked, so they are never negative; for example,
			// byte 0xA7 gives "a7".
			for (int o = (md5[i] >>> 4 & 0xF), c = 0; o >= 0; o = (md5[i] & 0xF), c++) {
				if (o >= 0 && o <= 9) {
					stringBuffer.append((char) ('0' + o));
				} else {
					stringBuffer.append((char) ('a' + (o - 10)));
				}
				if (c > 0) {
					break;
				}
			}
		}
		return stringBuffer.toString();
	}

}
