/*
 * Checks the date-derived key and IV indexes, then a round trip. The body is encrypted with a
 * fresh UUID, the UUID with a key from the date's digest, and decrypting the second gives back the
 * UUID that opens the first.
 */
package com.daldadex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptorTest {

	@Test
	public void indexesReduceDateDigitsToOneDigit() {
		// 20261217 103059: key index from "17103059" -> 26 -> 8; iv index from "3059" -> 17 -> 8
		assertEquals(8, Cryptor.getIndexKey("20261217103059"));
		assertEquals(8, Cryptor.getIndexIV("20261217103059"));
		// 10 becomes 0
		assertEquals(0, Cryptor.getIndexIV("20261217100010"));
	}

	@Test
	public void requestBodyRoundTripsThroughKeyAndSort() throws Exception {
		String date = "20261217103059";
		int iK = Cryptor.getIndexKey(date);
		int iV = Cryptor.getIndexIV(date);
		String key = Cryptor.digest(date, iK).substring(0, 16);
		// The two-argument digest must equal the digest of the date, the fixed text and the index
		// joined. Only the first 16 characters serve as key.
		assertEquals(key, Cryptor.digest(date + "PLACEHOLDERSALT" + iK).substring(0, 16));

		String uuid = Cryptor.getUUID();
		byte[] hash = Cryptor.crypt(Cipher.ENCRYPT_MODE, "{\"deviceId\":\"1\"}", uuid, iV);
		byte[] sort = Cryptor.crypt(Cipher.ENCRYPT_MODE, uuid, key, iV);
		// This only shows the ciphertext differs from the plain text; the decrypts below prove it
		// is reversible.
		assertNotEquals("{\"deviceId\":\"1\"}", new String(hash, "UTF-8"));

		// Order matters: sort is opened with the date-derived key first, and the UUID it yields is
		// the key for hash.
		byte[] openedKey = Cryptor.crypt(Cipher.DECRYPT_MODE, sort, key, iV);
		assertEquals(uuid, new String(openedKey, "UTF-8"));
		assertEquals("{\"deviceId\":\"1\"}",
				new String(Cryptor.crypt(Cipher.DECRYPT_MODE, hash, openedKey, iV), "UTF-8"));
	}
}
