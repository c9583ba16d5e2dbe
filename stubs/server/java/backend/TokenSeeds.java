// Part of the backend stand-in (stubs/server): the soft-token seeds the bank's server hands out in
// "Semente_Cadastro", and the code such a token shows, so the stand-in can check a code it is sent.
// Both are made with the token library bundled with the app (com.rsa.securidlib), the same hash,
// block cipher, marker and code generator that import and use the seed.
package backend;

import com.rsa.securidlib.algorithm.BlockCipher;
import com.rsa.securidlib.algorithm.HashFunction;
import com.rsa.securidlib.algorithm.ISOTime;
import com.rsa.securidlib.algorithm.TokenGenerator;
import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.ctf.CtfSource;

public final class TokenSeeds {

	/** Digits of a code. */
	public static final int DIGITS = 6;
	/** Seconds a code lasts. */
	public static final int INTERVAL = 30;

	/** Bit positions of the CTF payload (189 bits, 63 octal digits). */
	private static final int VERSION_BIT = 129;
	private static final int MODE_BIT = 134;
	private static final int LENGTH_BITS = 135;
	private static final int EXPIRY_BITS = 144;
	private static final int CHECK_BITS = 159;
	/** The farthest expiry day the 14-bit field holds (counted from 2000-01-01): late 2044. */
	private static final int EXPIRY_DAY = 16383;

	private TokenSeeds() {
	}

	/**
	 * The 81-character CTF string of the token with this serial (digits, at most 12; shorter ones
	 * are left-padded with zeros): a 6-digit, 30-second token with no password, bound to no device.
	 */
	public static String ctf(String serial) {
		String serial12 = pad(serial);
		byte[] seed = seed(serial12);
		HashFunction hash = new HashFunction();
		boolean[] bits = new boolean[189];

		// The seed under AES, keyed by the hash of the marker alone (no password, no device id).
		byte[] key = hash.hash(CtfSource.marker.clone());
		BlockCipher cipher = new BlockCipher();
		cipher.setKey(key, 0, 16, true);
		byte[] encrypted = seed.clone();
		cipher.encrypt(encrypted);
		put(bits, 0, encrypted, 128);

		bits[VERSION_BIT] = true;
		bits[MODE_BIT] = true;
		putNumber(bits, LENGTH_BITS, 3, DIGITS - 1);
		putNumber(bits, EXPIRY_BITS, 14, EXPIRY_DAY);
		// The interval bits stay clear: 30 seconds. The check bits let the importer tell the right
		// key from a wrong one.
		put(bits, CHECK_BITS, hash.hash(seed), 15);

		StringBuilder text = new StringBuilder("2").append(serial12).append(octal(bits));
		boolean[] checksum = new boolean[15];
		put(checksum, 0, hash.hash(text.toString().getBytes()), 15);
		return text.append(octal(checksum)).toString();
	}

	/** The code the token with this serial shows at the given time (its PIN is empty). */
	public static String code(String serial, long timeMillis) {
		String serial12 = pad(serial);
		TokenGenerator generator = new TokenGenerator();
		generator.setDisplayDigits(DIGITS);
		generator.setInterval(INTERVAL);
		try {
			generator.setPin(new SecretBuffer(null));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		generator.setMode(0);
		ISOTime time = new ISOTime();
		time.setTime(timeMillis);
		time.roundDownTo(INTERVAL);
		generator.setTime(time);
		generator.setAlgorithm(1);
		generator.setTimeDerivedSeeds(true);
		generator.setSerialNumber(serial12);
		generator.setSeed(seed(serial12));
		return generator.generateToken(0);
	}

	/** Each serial's 16-byte seed, derived from the serial so the stand-in keeps no list of them. */
	private static byte[] seed(String serial12) {
		return new HashFunction().hash(("semente " + serial12).getBytes());
	}

	private static String pad(String serial) {
		if (serial == null || !serial.matches("[0-9]{1,12}")) {
			throw new IllegalArgumentException("serial must be 1 to 12 digits: " + serial);
		}
		return "000000000000".substring(serial.length()) + serial;
	}

	/** Copies the first count bits of bytes (most significant bit first) to bits[from...]. */
	private static void put(boolean[] bits, int from, byte[] bytes, int count) {
		for (int i = 0; i < count; i++) {
			bits[from + i] = (bytes[i / 8] & (0x80 >>> (i % 8))) != 0;
		}
	}

	private static void putNumber(boolean[] bits, int from, int width, int value) {
		for (int i = 0; i < width; i++) {
			bits[from + i] = (value & (1 << (width - 1 - i))) != 0;
		}
	}

	/** Three bits per octal digit, most significant first. */
	private static String octal(boolean[] bits) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < bits.length; i += 3) {
			digits.append((bits[i] ? 4 : 0) + (bits[i + 1] ? 2 : 0) + (bits[i + 2] ? 1 : 0));
		}
		return digits.toString();
	}
}
