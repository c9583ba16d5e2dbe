/*
 * Encrypts and decrypts byte data with AES-CBC, taking both the key and the IV from a fixed table
 * of ten strings. The two chosen indices travel as single decimal digits spliced into the Base64
 * text. encryptedStringOfData draws the indices from SecureRandom. decryptedDataOfString reads the
 * digits back from the same positions, strips them and decrypts.
 */
package com.daldadex.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptorToken {

	/**
	 * Each entry acts as both a key and an IV, so it must encode to 16 bytes in the platform
	 * default charset.
	 */
	private static final String kSalts2[] = {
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

	private static int BASE64_MODE = android.util.Base64.NO_WRAP;
	private static String CRYPTO_ALGORITHM = "AES";
	private static String CIPHER_TRANSFORMATION = "AES/CBC/PKCS7Padding";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Example: Base64 text "ABCDEFGH" with key index 2 and IV index 5 becomes "ABC2DEFGH", then
	 * the insert at 9 - 3 = 6 gives "ABC2DE5FGH". The IV digit then sits four characters from the
	 * end. AES output is at least 16 bytes, that is 24 Base64 characters, so both positions always
	 * exist.
	 */
	public static String encryptedStringOfData(byte[] data, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		int keyIndex = getRandom();
		String key = kSalts2[keyIndex];

		int ivIndex = getRandom();
		String iv = kSalts2[ivIndex];


		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), CRYPTO_ALGORITHM);
		IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

		byte result[] = cipher.doFinal(data);
		String base64Enc = new String(android.util.Base64.encode(result, BASE64_MODE));


		// key index goes in at position 3, IV index 3 characters before the end
		StringBuffer sb = new StringBuffer(base64Enc);
		sb.insert(3, keyIndex);
		sb.insert(sb.length() - 3, ivIndex);

		return sb.toString();
	}

	public static byte[] decryptedDataOfString(String data, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return decryptedDataOfString(data, password, kSalts2);
	}

	/**
	 * Reads the key digit at index 3 and the IV digit at length minus 4. A non-digit there throws
	 * NumberFormatException, and a digit up to 9 needs a table of at least ten entries.
	 */
	public static byte[] decryptedDataOfString(String data, String password, String salts[]) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		int keyIndex = getKeyIndex(data);
		int ivIndex = getIvIndex(data);


		String key = salts[keyIndex];
		String iv = salts[ivIndex];


		String aux = removeIndexes(data);
		byte[] b = android.util.Base64.decode(aux.getBytes(), BASE64_MODE);


		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), CRYPTO_ALGORITHM);
		IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());

		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

		return cipher.doFinal(b);

	}

	/**
	 * Deletes the later position first so index 3 is not shifted; "ABC2DE5FGH" loses index 6, then
	 * index 3, leaving "ABCDEFGH".
	 */
	private static final String removeIndexes(String str) {
		StringBuffer sb = new StringBuffer(str);
		return sb.replace(str.length() - 4, str.length() - 3, "").replace(3, 4, "").toString();
	}

	private static final String insertIndexes(String str, int keyIndex, int ivIndex) {
		StringBuffer sb = new StringBuffer(str);
		sb.insert(3, keyIndex);
		sb.insert(sb.length() - 3, ivIndex);
		return sb.toString();

	}

	private static final int getKeyIndex(String str) {
		return Integer.parseInt(str.substring(3, 4));

	}

	private static final int getIvIndex(String str) {
		return Integer.parseInt(str.substring(str.length() - 4, str.length() - 3));
	}

	/**
	 * Bounded to 0..9, matching both the table size and a single decimal digit.
	 */
	private static final int getRandom() {
		int keyIndex = RANDOM.nextInt(10);
		return keyIndex;
	}

}
