/*
 * Decrypts a license payload and hands its parts to the caller. activate records the Context, any
 * caller-supplied license bytes and the lic string (through SecureData) in static state, then
 * calls Cryptor.init. fillSalts needs that state. It takes the license bytes (built-in, supplied,
 * or read from the mob.ilic asset), undoes their text encoding with reveal, and AES-CBC decrypts
 * them. The AES key is built from keyfile plus the stored lic, and the IV from a SHA-1 of that
 * key. It then splits the payload's lic field into 16-character pieces and returns its index
 * field.
 */
package com.daldadex.security;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class License {

	/**
	 * While true, activate accepts only an empty lic, and fillSalts replaces the stored lic and
	 * the license bytes with built-in values on each call.
	 */
	private static boolean HCLIC7 = true;
	private static Context appContext;
	private static byte[] licenseBytes;

	/**
	 * First half of the key material; getFullKey joins its text with the stored lic text before
	 * hashing.
	 */
	private static final byte[] keyfile;

	static {
		keyfile = "eb0f3eb926bb7833".getBytes();
	}
	
	/**
	 * Clears licenseBytes, so fillSalts falls back to the mob.ilic asset unless HCLIC7 supplies
	 * bytes.
	 */
	public static final void activate(String lic, Context context) {
		appContext = context;
		licenseBytes = null;
		// Any non-empty lic prints a message and ends the process with exit status 0 while HCLIC7
		// is true.
		if (HCLIC7 && !"".equals(lic)) {
			System.err.println("use empty");
			System.exit(0);
			}
		// Points java.io.tmpdir at the app-private directory that getDir returns for the name
		// files, creating that directory if needed.
		System.setProperty("java.io.tmpdir", context.getDir("files", Context.MODE_PRIVATE).getPath() );
		// Stored before Cryptor.init so that fillSalts can read it back as the second half of the
		// key material.
		SecureData.setProperty(appContext, "lic", lic);
		Cryptor.init();
	}

	/**
	 * Same steps as the other overload, but the given bytes become the license data in place of
	 * the asset.
	 */
	public static final void activate(String lic, byte[] data, Context context) {
		appContext = context;
		licenseBytes = data;
		if (HCLIC7 && !"".equals(lic)) {
			System.err.println("use empty");
			System.exit(0);
			}
		System.setProperty("java.io.tmpdir", context.getDir("files", Context.MODE_PRIVATE).getPath() );
		SecureData.setProperty(appContext, "lic", lic);
		Cryptor.init();
	}

	/**
	 * Starting value of e in reveal.
	 */
	final static int shift0 = 3;

	/**
	 * Starting value of s in reveal.
	 */
	final static int step0 = 4;

	/**
	 * Synchronized because it writes the shared static licenseBytes. sa needs one slot per 16
	 * characters of the lic field. Any failure, including a lic field whose length is not a
	 * multiple of 16 or too small an array, is caught and gives null.
	 */
	static final synchronized String fillSalts(String[] sa) {
		try {
			
			// Overwrites whatever activate stored, so the built-in lic and bytes are the ones
			// decrypted.
			if (HCLIC7) {
				SecureData.setProperty(appContext, "lic", "54a1042c2f0f3986");
				licenseBytes = "36353534353634623530366236633432353937613536346536363663363837353633366436343730373737323638373136313633346237613561353737363433366535383730363837373732333135613537346434663435373737323432333337373337353234323737373035383433373534353730353237373730373434343537346434663665373733343738353637383461353635363737333534633435363834373465356137373336356134323631373335333266373733363532346437383462363836643738346136613435373633303436363137373337366337393537363335373330373834613335353937383463333833333738353935343436366534383431373237383561353233313631373335373631373835393339346537383666333934393738353937613437373633323465333537383539356134653534363336313335373836313536353037383730373737363738353936653438363834363730343737383666373033343537373336393433373836323465373337383337333135393738366635383438373636623734343537383732363837363633363336393661373837323339373237393461343937363738373136323439366136633634366437383334346135333532373336393639373833363439373737393631356134663738373237323439373437613561373537383337346534613466363337313536373934613465353637393666353537383739343937613462366434343532343437383336373837393534333837313737373833373539373737393730343636623739346134633463363933303730363937393561346134383632333837313737373934623561366637393334346433303739356134383464363834353436346337393632343234643633363337353335373935393335333337613463343634663739356137323464373234383663343937393632353235373561333837393538373936313532333137613631346135383739363234343465373334363638363937393731373834623535333837393336373933343535373837613561333134383739333536323466366535343561373137393732343133323635363333363637373933343738366537613730333537383739333436363466366433323738333137393337353236313635373332623539376134393464373237613732373837323761346135303530373336643738346337393337363733353537373434333534376134613465373937613337343236383761343934383531373135353335343637613539343937363465363434333438376134613465366133303463333133343761363134383531366434343436353237613631346437323633333934333332".getBytes();
				}
			
			// The asset is read in a single call, into a buffer sized by available().
			if (licenseBytes==null) {
				InputStream in = appContext.getAssets().open(
						"mob.ilic");
				licenseBytes = new byte[in.available()];
				in.read(licenseBytes);
				in.close();
			}

			// reveal turns the stored text back into the Base64 ciphertext.
			String hexData = reveal(new String(licenseBytes, "utf-8"));
			String propertieslic = SecureData.getStringProperty(appContext,
					"lic");

			byte[] properties = propertieslic.getBytes("utf-8");

			// Yields a 16-byte AES-128 key; decryption only succeeds when the stored lic matches
			// the one used to encrypt.
			byte[] fullK = getFullKey(keyfile, properties);

			SecretKeySpec skeySpec = new SecretKeySpec(fullK, "AES");

			// IV is the first 16 bytes of the SHA-1 of the key
			byte[] temp = toSha1(fullK);
			// SHA-1 gives 20 bytes, and only the first 16 are kept to fit the AES block size.
			byte[] iv = new byte[16];
			System.arraycopy(temp, 0, iv, 0, 16);

			IvParameterSpec ips = new IvParameterSpec(iv, 0, iv.length);

			Cipher desCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			desCipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);
			byte[] destPlayload = desCipher.doFinal(Base64.decode(hexData, Base64.DEFAULT));

			String playload = new String(destPlayload, "utf-8");
			
			// Decryption failure (a wrong key or bad padding) throws before this point and ends in
			// the null return.
			String lic = JSONHelper.getLic(playload);
			
			int k = 0;

			// k counts pieces and j advances by 16. A 48-character lic fills sa[0], sa[1] and
			// sa[2] with characters 0-15, 16-31 and 32-47.
			for (int j = 0; j < lic.length(); k++) {
				sa[k] = lic.substring(j, j + 16);
				j += 16;
			}

			// Uses the same quote-delimited lookup as the lic field.
			return JSONHelper.getIndex(playload);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Same key and IV scheme as fillSalts, except that the IV length follows the key length. A
	 * 16-byte key gives the first 16 SHA-1 bytes, and a key longer than 20 bytes makes arraycopy
	 * throw.
	 */
	private static byte[]  decryptMobileAdm(String data, byte[] fullK) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(fullK, "AES");
		byte[] temp = toSha1(fullK);
		// Length taken from the key, not fixed at 16.
		byte[] iv = new byte[fullK.length];
		System.arraycopy(temp, 0, iv, 0, iv.length);
		IvParameterSpec ips = new IvParameterSpec(iv, 0, iv.length);
		Cipher desCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		desCipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);
		byte[] destPlayload = desCipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		return destPlayload;
	}
	
	/**
	 * Returns the 20-byte SHA-1 digest.
	 */
	private static final byte[] toSha1(byte[] b) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		byte[] ret = digest.digest(b);
		return ret;
	}
	
	/**
	 * Reverses a layered text encoding: two hex decodings, then Base64, then a per-character
	 * shift.
	 */
	private static String reveal(String id)
			throws UnsupportedEncodingException {
		
		int s = step0;
		int e = shift0;
		StringBuffer sb = new StringBuffer();
		// The input is hex of hex text, so fromHex runs twice to reach the Base64 string.
		String r3 = new String(fromHex(new String(fromHex(id), "utf-8")), "utf-8");
		// The Base64 bytes are read as UTF-8 before being shifted as chars.
		char[] c = new String(Base64.decode(r3.getBytes("utf-8"), Base64.DEFAULT), "utf-8").toCharArray();
		for (int i = 0; i < c.length; i++) {
			char b = c[i];
			// s and e swap between 4/3 and 3/4 after each hit. With step0 4 and shift0 3, indices
			// 0, 3, 4, 6 and 8 are lowered by 4, 15, 16, 27 and 28, and all other chars pass
			// through.
			if (i % s == 0) {
				b = (char) (b - (i * e + s));
				// Odd e goes up by one and even e goes down by one, so e alternates 3, 4, 3, 4
				// while s alternates 4, 3, 4, 3.
				if (e % 2 == 0)
					e--;
				else
					e++;

				if (s % 2 == 0)
					s--;
				else
					s++;

			}

			sb.append(b);
		}
		return sb.toString();
	
	}

	/**
	 * Turns each pair of hex characters into one byte, after lowercasing. Any exception gives
	 * null.
	 */
	static byte[] fromHex(String s) {
		byte[] d;

		try {
			byte[] bytes = s.toLowerCase().getBytes("utf-8");
			// An odd trailing character is dropped, because the output length is half the input
			// length rounded down.
			byte[] data = new byte[bytes.length >> 1];

			for (int i = 0, x = 0; i < data.length; i++) {
				// Digits map by subtracting 48 and letters by subtracting 97 and adding 10.
				// Example: "3a" gives a high nibble of 3 and a low nibble of 10, so the byte is
				// 0x3A.
				data[i] = (byte) ((((bytes[x] >= 48) && (bytes[x] <= 57)) ? ((byte) (bytes[x++] - 48))
						: (byte) (bytes[x++] + 10 - 97) & 0xF) << 4 & 0xF0 | ((bytes[x] >= 48) && (bytes[x] <= 57) ? ((byte) (bytes[x++] - 48))
						: (byte) (bytes[x++] + 10 - 97)));
			}

			return data;
		} catch (Exception _ex) {
			d = null;
		}
		return d;
	}

	/**
	 * Builds the AES key by hashing the two byte arrays as joined UTF-8 text.
	 */
	private static byte[] getFullKey(byte[] k1, byte[] k2)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// The order k1 then k2 matters, because a swapped join hashes to a different key.
		byte[] keystring = (new StringBuilder(String.valueOf(new String(k1, "utf-8")))).append(new String(k2, "utf-8")).toString().getBytes("utf-8");
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] temp = md.digest(keystring);
		// The first 16 of the 20 SHA-1 bytes form an AES-128 key.
		byte[] b = new byte[16];
		System.arraycopy(temp, 0, b, 0, 16);
		return b;
	}
	
}
