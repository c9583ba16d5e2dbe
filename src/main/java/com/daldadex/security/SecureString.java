/*
 * Encrypts and decrypts strings with AES-CBC under a key tied to both a caller-given secret and
 * the app's signing certificates. The key is the first 16 bytes of an HMAC-SHA1 keyed by that
 * secret over the joined signature strings, and the IV is fixed. Text encrypted here therefore
 * decrypts only with the same secret, in an app with the same signatures in the same order. Any
 * failure gives null.
 */
package com.daldadex.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.lang.reflect.UndeclaredThrowableException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureString {

	private static final String IV = "jVWC5887plimgh50";

	/**
	 * Computes an HMAC-SHA1 of value, which is 20 bytes long.
	 */
	private static byte[] hmac_sha(byte[] key, byte[] value) {
		try {

			Mac mac = Mac.getInstance("HmacSHA1");
			// The key is given to Mac as raw bytes; the RAW label is not checked against the
			// HmacSHA1 algorithm.
			SecretKeySpec secret = new SecretKeySpec(key, "RAW");
			mac.init(secret);
			byte[] digest = mac.doFinal(value);
			return digest;

		} catch (GeneralSecurityException gse) {
			// Turns the checked exception into an unchecked one; getKey catches it and returns
			// null.
			throw new UndeclaredThrowableException(gse);
		}
	}

	/**
	 * Derives the AES key from keyToCrypt and the app's signatures.
	 */
	private static byte[] getKey(Context context, String keyToCrypt) {
		try {

			PackageInfo appInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);

			String allSignatures = "";
			Signature[] signatures = appInfo.signatures;

			// Signatures are joined in the order the package manager returns them, and that order
			// changes the key.
			for (int i = 0; i < appInfo.signatures.length; i++) {
				allSignatures += signatures[i].toCharsString();
			}

			byte[] fullKey = hmac_sha(keyToCrypt.getBytes(), allSignatures.getBytes());

			// The 20-byte HMAC is cut to 16 bytes to form an AES-128 key.
			byte[] aes = new byte[16];

			System.arraycopy(fullKey, 0, aes, 0, 16);

			return aes;

		} catch (Exception e) {
			// A null key makes the SecretKeySpec constructor throw in encrypt and decrypt, so they
			// return null.
			return null;
		}

	}

	/**
	 * Same IV for every call, so equal text under the same key gives equal ciphertext.
	 */
	public static String encrypt(String text, Context context, String keyToCrypt) {
		try {
			final SecretKey secretKeySpec = new SecretKeySpec(
					getKey(context, keyToCrypt), "AES");
			final IvParameterSpec initVector = new IvParameterSpec(
					IV.getBytes());

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, initVector);

			byte[] cipherText = cipher.doFinal(text.getBytes("UTF-8"));

			// NO_WRAP keeps the output on one line, and decrypt decodes with the same flag.
			return new String(Base64.encode(cipherText, Base64.NO_WRAP));

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Needs the same keyToCrypt and signatures used by encrypt. Otherwise padding fails and the
	 * result is null.
	 */
	public static String decrypt(String EncryptedText, Context context, String keyToCrypt) {

		try {
			byte[] encrypted = Base64.decode(EncryptedText.getBytes(), Base64.NO_WRAP);

			final SecretKey secretKeySpec = new SecretKeySpec(getKey(context, keyToCrypt), "AES");
			final IvParameterSpec initVector = new IvParameterSpec(IV.getBytes());

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, initVector);

			byte[] decrypted = cipher.doFinal(encrypted);

			return  new String(decrypted, "UTF-8");

		} catch (Exception e) {
			// Unlike SecureData, a failure here gives null, not the input text.
			return null;
		}
	}

}
