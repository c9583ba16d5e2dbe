/*
 * Checks a token file against its password and builds a Token from it by parsing, deriving both
 * keys, verifying the MAC over the Token leaves, decrypting the seed and passing the result to
 * TokenStore.validate. The four collaborators are fixed by the constructor and shared by every
 * import, and the XmlSource holds the document loaded by the current importToken call. The MAC is
 * checked before the seed is read, so a wrong password ends in DecryptFailException rather than a
 * format error.
 */
package com.rsa.securidlib.sdtid;

import com.rsa.securidlib.algorithm.HashFunction;
import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.crypto.engine.CryptoEngine;
import com.rsa.securidlib.crypto.engine.CryptoProvider;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidDeviceBindingException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenImportFailureException;
import com.rsa.securidlib.exceptions.UnsupportedTokenFormatException;
import com.rsa.securidlib.exceptions.XmlParseException;
import com.rsa.securidlib.tokenstorage.Token;
import com.rsa.securidlib.tokenstorage.TokenStore;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Reads a token file: an XML document whose Token element holds the leaves Serial, Nickname,
 * Expiration (yyyy-MM-dd, GMT), Digits, Interval, PinType, DeviceBinding and Seed (Base64 of the
 * 16-byte seed under AES-ECB), plus TokenMAC (Base64 of the AES-CBC MAC, zero IV, of every other
 * leaf written as path.name=value lines in the file's encoding). Both keys are hashes of the file
 * password, so a wrong password or a file read in the wrong encoding fails the MAC check.
 */
public class SdtidImporter
{
	private XmlSource xml;
	private CipherFactory ciphers;
	private CryptoProvider crypto;
	private TokenStore tokenStore;

	public SdtidImporter(XmlSource xml, CipherFactory ciphers, CryptoProvider crypto, TokenStore tokenStore)
		throws InvalidParameterException
	{
		// All four collaborators are required; a null one fails before any field is set.
		if ((xml == null) || (ciphers == null) || (crypto == null) || (tokenStore == null))
		{
			throw new InvalidParameterException();
		}
		this.xml = xml;
		this.ciphers = ciphers;
		this.crypto = crypto;
		this.tokenStore = tokenStore;
	}

	public Token importToken(byte[] fileBytes, SecretBuffer password)
		throws DecryptFailException, DeviceIDInaccessibleException, EncryptFailException, ExpiredTokenException,
		InvalidDeviceBindingException, InvalidParameterException, TokenImportFailureException, UnsupportedTokenFormatException
	{
		if ((fileBytes == null) || (password == null))
		{
			throw new InvalidParameterException();
		}
		try
		{
			// Parsing must come first, because every later getLeaves and exportToken call reads
			// the document loaded here.
			xml.importSeed(fileBytes);
		}
		catch (XmlParseException e)
		{
			throw new TokenImportFailureException();
		}

		// Both keys are derived from the same password bytes, and that array is wiped as soon as
		// neither key needs it.
		byte[] secret = password.getData();
		byte[] macKey = deriveKey(secret, "MAC");
		byte[] seedKey = deriveKey(secret, "SEED");
		SecretBuffer.wipe(secret);

		StringBuilder macInput = new StringBuilder();
		// MAC-named elements are left out of the leaves, so TokenMAC does not cover itself; for
		// example, a leaf with path Token, name Digits and value 8 adds the line Token.Digits=8.
		Vector leaves = xml.getLeaves("", "Token");
		for (int i = 0; i < leaves.size(); i++)
		{
			XmlLeaf leaf = (XmlLeaf) leaves.elementAt(i);
			macInput.append(leaf.getPath()).append('.').append(leaf.getName()).append('=').append(leaf.getValue()).append('\n');
		}
		// A missing or non-Base64 TokenMAC decodes to null and is refused exactly like a mismatch.
		byte[] expectedMac = decode(xml.exportToken("TokenMAC"));
		byte[] mac = cbcMac(macKey, toBytes(macInput.toString()));
		if ((expectedMac == null) || !Arrays.equals(mac, expectedMac))
		{
			throw new DecryptFailException();
		}

		// Exactly one 16-byte block is accepted; any other length is a format error, not a
		// decryption error.
		byte[] encryptedSeed = decode(xml.exportToken("Seed"));
		if ((encryptedSeed == null) || (encryptedSeed.length != 16))
		{
			throw new UnsupportedTokenFormatException();
		}

		// The stored copy of the seed is encrypted through the shared engine.
		CryptoEngine engine = CryptoEngine.getInstance();
		// The delegate is set only when none is set yet, so an engine already configured keeps its
		// provider.
		if (!engine.hasDelegate())
		{
			try
			{
				engine.setDelegate(crypto);
			}
			catch (CryptoInitializationException e)
			{
			}
		}
		// The plain seed is copied into a SecretBuffer and the plain array is wiped right after.
		byte[] seed = ciphers.newEcbCipher(seedKey).decrypt(encryptedSeed);
		SecretBuffer seedBuffer = new SecretBuffer(seed);
		SecretBuffer.wipe(seed);

		// A missing DeviceBinding, Nickname or Serial becomes an empty string, and the mode is
		// always 0.
		String binding = xml.exportToken("DeviceBinding");
		Token token = new Token(seedBuffer, text("Nickname"), text("Serial"), parseDate(xml.exportToken("Expiration")),
				number("Digits"), number("Interval"), 0, number("PinType"), (binding == null) ? "" : binding);
		// validate may refuse the token as expired, bound elsewhere or unsupported; nothing is
		// stored here, and the token is only returned once it passes.
		tokenStore.validate(token);
		return token;
	}

	/**
	 * The key is the hash of the password bytes followed by the label bytes, so "MAC" and "SEED"
	 * give two different keys from one password.
	 */
	private byte[] deriveKey(byte[] secret, String label)
	{
		byte[] labelBytes = label.getBytes();
		byte[] input = new byte[secret.length + labelBytes.length];
		System.arraycopy(secret, 0, input, 0, secret.length);
		System.arraycopy(labelBytes, 0, input, secret.length, labelBytes.length);
		return new HashFunction().hash(input);
	}

	/** Last block of the AES-CBC encryption of the zero-padded input. */
	private byte[] cbcMac(byte[] key, byte[] input) throws EncryptFailException, InvalidParameterException
	{
		// A whole zero block is always appended, so 20 input bytes pad to 32 and 32 pad to 48.
		byte[] padded = new byte[((input.length / 16) + 1) * 16];
		System.arraycopy(input, 0, padded, 0, input.length);
		byte[] encrypted = ciphers.newCbcCipher(key, new byte[16]).encrypt(padded);
		return Arrays.copyOfRange(encrypted, encrypted.length - 16, encrypted.length);
	}

	private byte[] toBytes(String text) throws TokenImportFailureException
	{
		try
		{
			// The charset name comes from xml.getSerialNumber(); an unknown name fails the import.
			return text.getBytes(xml.getSerialNumber());
		}
		catch (UnsupportedEncodingException e)
		{
			throw new TokenImportFailureException();
		}
	}

	private static byte[] decode(String base64)
	{
		if (base64 == null)
		{
			return null;
		}
		try
		{
			// The MIME decoder accepts line breaks inside the text, and malformed Base64 returns
			// null instead of throwing.
			return Base64.getMimeDecoder().decode(base64);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	private String text(String tagName)
	{
		String value = xml.exportToken(tagName);
		return (value == null) ? "" : value;
	}

	private int number(String tagName) throws UnsupportedTokenFormatException
	{
		try
		{
			// An empty or non-numeric value, such as a missing tag, throws NumberFormatException
			// and becomes a format error.
			return Integer.parseInt(text(tagName));
		}
		catch (NumberFormatException e)
		{
			throw new UnsupportedTokenFormatException();
		}
	}

	private static long parseDate(String date) throws UnsupportedTokenFormatException
	{
		if (date == null)
		{
			throw new UnsupportedTokenFormatException();
		}
		// Dates are taken as midnight GMT, and because SimpleDateFormat is lenient by default, a
		// month of 13 rolls into the next year instead of failing.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		try
		{
			return format.parse(date).getTime();
		}
		catch (ParseException e)
		{
			throw new UnsupportedTokenFormatException();
		}
	}
}
