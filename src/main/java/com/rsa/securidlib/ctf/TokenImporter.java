/*
 * Turns token text and a password into a validated Token. CtfToken decodes the text, and its
 * metadata is read. Device binding is enforced, then the seed is decrypted, wrapped and checked by
 * the token store before it is returned. The crypto engine singleton is given this importer's
 * provider if it has none yet.
 */
package com.rsa.securidlib.ctf;

import com.rsa.securidlib.DeviceIdProvider;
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
import com.rsa.securidlib.tokenstorage.Token;
import com.rsa.securidlib.tokenstorage.TokenStore;

public class TokenImporter
{
	private DeviceIdProvider deviceIds;
	private CryptoProvider cryptoConfig;
	private TokenStore tokenStore;

	public TokenImporter(DeviceIdProvider deviceIds, CryptoProvider cryptoConfig, TokenStore tokenStore)
		throws InvalidParameterException
	{
		if ((deviceIds == null) || (cryptoConfig == null) || (tokenStore == null))
		{
			throw new InvalidParameterException();
		}

		this.deviceIds = deviceIds;
		this.cryptoConfig = cryptoConfig;
		this.tokenStore = tokenStore;
	}

	public Token importToken(String tokenText, SecretBuffer password)
		throws DeviceIDInaccessibleException, ExpiredTokenException, InvalidDeviceBindingException, InvalidParameterException, TokenImportFailureException, UnsupportedTokenFormatException
	{
		if ((tokenText == null) || (password == null))
		{
			throw new InvalidParameterException();
		}

		// Length, format and checksum errors surface here from the CtfToken constructor, before
		// the password is used.
		CtfToken tokenRecord = new CtfToken(tokenText, password, deviceIds);

		String serialNumber;
		long expirationDate;
		int durationCode;
		int changeDays;
		int digitMode;
		int timeStepCode;

		boolean bindingMatched;
		String boundDeviceId;

		int versionFlag;

		serialNumber = tokenRecord.getSerialNumber();
		expirationDate = tokenRecord.getExpirationDate();

		durationCode = tokenRecord.getDurationCode();
		changeDays = tokenRecord.getChangeDays();
		digitMode = tokenRecord.getDigitCount();
		timeStepCode = tokenRecord.getTimeStepCode();
		versionFlag = tokenRecord.getVersionFlag();

		// Binding is checked before the seed is derived, so a token bound to another device fails
		// without any decryption. The bound ID is the one that matched, or empty for an unbound
		// token.
		bindingMatched = tokenRecord.bindToDevice();
		if (bindingMatched)
		{
			boundDeviceId = tokenRecord.getBoundDeviceId();
		}
		else
		{
			throw new InvalidDeviceBindingException();
		}

		// Import the raw seed into the token storage
		CryptoEngine cryptoDelegate = CryptoEngine.getInstance();
		// The provider is installed only when none is set, and a failure to install it is ignored
		// so that seed derivation still runs.
		if (!(cryptoDelegate.hasDelegate()))
		{
			try
			{
				cryptoDelegate.setDelegate(cryptoConfig);
			}
			catch (CryptoInitializationException e)
			{
			}
		}

		SecretBuffer seedBlob;

		byte[] seed = null;
		try
		{
			seed = tokenRecord.getSeed();
			seedBlob = new SecretBuffer(seed);
		}
		catch (EncryptFailException e)
		{
			throw new TokenImportFailureException();
		}
		catch (DecryptFailException e)
		{
			throw new TokenImportFailureException();
		}
		finally
		{
			// The plain seed array is wiped whether or not wrapping succeeded, and a failure to
			// wipe it is ignored.
			if (seed != null)
			{
				try
				{
					SecretBuffer.wipe(seed);
				}
				catch (EncryptFailException e)
				{
				}
			}
		}

		// This flag is checked only after the seed has been derived, so a wrong password is
		// reported before an unsupported format.
		if (versionFlag != 1)
		{
			throw new UnsupportedTokenFormatException();
		}

		Token token = new Token(seedBlob, "", serialNumber, expirationDate, durationCode, changeDays, digitMode, timeStepCode, boundDeviceId);
		tokenStore.validate(token);

		return token;
	}
}
