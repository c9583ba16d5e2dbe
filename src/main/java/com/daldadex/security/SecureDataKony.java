/*
 * Stores string settings in its own private preferences file, with names and values AES-CBC
 * encrypted and Base64 encoded. Writing always uses the new key pair. Reading tries the new pair
 * first, then the old pair, and finally returns the text as stored. Values written with the old
 * pair therefore stay readable, and setProperty rewrites them with the new pair. Names are always
 * encrypted with the new pair, so the old pair only ever applies to stored values. Entries left
 * under a plain name are removed and moved to encrypted form when read.
 */
package com.daldadex.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureDataKony {

	/**
	 * Old key pair, tried only after the new pair fails in decrypt.
	 */
	private static final String KEY = "appPFq24398yjnvo";
	private static final String IV = "iVpf3847yoing3lr";

	/**
	 * Current key pair, used for every write and for every name lookup.
	 */
	private static final String KEY_NEW = "q32987yyyvuappPF";
	private static final String IV_NEW = "3097yqakl31riVpf";

	private static final String APP_NAME_PREFS_NAME = "Itau";

	private static final SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(APP_NAME_PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	private static final SharedPreferences.Editor getEditor(Context context) {
		return context.getSharedPreferences(APP_NAME_PREFS_NAME,
				Context.MODE_PRIVATE).edit();
	}

	/**
	 * Deletes the plain-name entry and the entry under the name encrypted with the new pair.
	 */
	public static void removeProperty(Context context, String name) {

		checkAndRemove(context, name);

		getEditor(context).remove(encrypt(name)).commit();

	}

	public static void setProperty(Context context, String name, String value) {

		checkAndRemove(context, name);

		getEditor(context).putString(encrypt(name), encrypt(value)).commit();

	}

	public static String getStringProperty(Context context, String name) {
		return getStringProperty(context, name, null);

	}

	/**
	 * A missing entry gives defValue back unchanged. With a null default, decrypt(null) fails both
	 * attempts and returns null.
	 */
	public static String getStringProperty(Context context, String name,
			String defValue) {

		// A legacy plain-name value comes back already decrypted and is re-stored with the new
		// pair.
		String old = checkAndRemove(context, name);

		if (old != null) {
			setProperty(context, name, old);
		}

		String encryptedValue = getPreferences(context).getString(
				encrypt(name), defValue);

		if (encryptedValue != null && encryptedValue.equals(defValue)) {
			return encryptedValue;
		}

		String result = decrypt(encryptedValue);

		return result;
	}

	/**
	 * Unlike the single-key variant, this decrypts the legacy value before returning it, so it is
	 * re-encrypted from plain text.
	 */
	private static String checkAndRemove(Context context, String name) {

		String old = getPreferences(context).getString(name, null);

		if (old != null) {

			getEditor(context).remove(name).commit();

			// Falls back through both key pairs, and returns the raw text if neither pair decrypts
			// it.
			return decrypt(old);
		}

		return null;
	}

	/**
	 * With the fixed IV, equal text gives equal output, which the name lookups rely on.
	 */
	private static String encrypt(String text) {
		try {

			final SecretKey secretKeySpec = new SecretKeySpec(
					KEY_NEW.getBytes(), "AES");
			final IvParameterSpec initVector = new IvParameterSpec(
					IV_NEW.getBytes());

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, initVector);

			byte[] cipherText = cipher.doFinal(text.getBytes("UTF-8"));

			return new String(Base64.encode(cipherText, Base64.NO_WRAP));

		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * A wrong key normally fails on padding and moves to the next attempt.
	 */
	private static String decrypt(String EncryptedText) {

		try {
			byte[] encrypted = Base64.decode(EncryptedText.getBytes(),
					Base64.NO_WRAP);

			final SecretKey secretKeySpec = new SecretKeySpec(
					KEY_NEW.getBytes(), "AES");
			final IvParameterSpec initVector = new IvParameterSpec(
					IV_NEW.getBytes());

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, initVector);

			byte[] decrypted = cipher.doFinal(encrypted);

			return new String(decrypted, "UTF-8");

		} catch (Exception e) {
			// falls back to the old key below
		}
		// Second attempt, for values written with the old key pair.
		try {
			byte[] encrypted = Base64.decode(EncryptedText.getBytes(),
					Base64.NO_WRAP);

			final SecretKey secretKeySpec = new SecretKeySpec(KEY.getBytes(),
					"AES");
			final IvParameterSpec initVector = new IvParameterSpec(
					IV.getBytes());

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, initVector);

			byte[] decrypted = cipher.doFinal(encrypted);

			return new String(decrypted, "UTF-8");

		} catch (Exception e) {
			// Text that neither key pair decrypts is passed back as it was stored.
			return EncryptedText;
		}

	}
}
