package com.rsa.securidlib;

import com.rsa.securidlib.algorithm.ISOTime;
import com.rsa.securidlib.algorithm.TokenGenerator;
import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.crypto.engine.CryptoProvider;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.InvalidPinException;
import com.rsa.securidlib.exceptions.InvalidPinLengthException;
import com.rsa.securidlib.exceptions.StorageInitializationException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;
import com.rsa.securidlib.tokenstorage.TokenMetadata;
import com.rsa.securidlib.tokenstorage.TokenStorage;
import com.rsa.securidlib.tokenstorage.Token;

import java.util.Enumeration;

/**
 * Singleton. The token storage is registered once through setTokenStorage and is required by every
 * token operation.
 */
public final class SecurIdManager {

	private static SecurIdManager instance;
	private TokenStorage tokenStorage = null; // Reference to the user's
												// implementation of the token
												// database
	private CryptoProvider keyStore = null;

	private ISOTime clock = new ISOTime();

	private SecurIdManager() {
	}

	private int getSecondsRemaining(int tokenInterval)
			throws InvalidParameterException {

		int seconds = 0;

		if (tokenInterval <= 0) {
			throw new InvalidParameterException();
		}

		// Seconds since UTC midnight, 0 to 86399. The day is whole-divisible by common intervals,
		// so midnight is also a period boundary.
		seconds = (int) (System.currentTimeMillis() % 86400000L / 1000L);
		// Example: interval 60, 125 s past midnight gives 60 - 5 = 55. Exactly on a boundary this
		// gives the full interval, never 0.
		return tokenInterval - seconds % tokenInterval;

	}

	/**
	 * Get a reference to the <code>SecurID</code> instance (Singleton pattern).
	 * @return Reference to the singleton instance
	 */
	public static SecurIdManager getInstance() {

		// The instance is created on the first call and reused after that.
		if (null == instance) {
			instance = new SecurIdManager();
		}

		return instance;
	}

	private String computeCode(SecretBuffer tokenSeed, TokenMetadata tokenData,
			SecretBuffer tokenPIN, int useEncryptedSerialNumber, long time)
			throws DecryptFailException, EncryptFailException,
			InvalidParameterException {

		if (null == tokenSeed || null == tokenData || null == tokenPIN) {
			throw new InvalidParameterException();
		}

		String tokenValue = "";
		StringBuffer displayString = new StringBuffer();

		TokenGenerator tokenGen = new TokenGenerator();

		// One slot per display digit. The generated code is assumed to have no more characters
		// than getLength(), because each character is written into this array.
		int[] displayValue = new int[tokenData.getLength()];
		tokenGen.setDisplayDigits(displayValue.length);

		byte[] byteArray = tokenPIN.getData();
		byte[] byte2 = null;

		// For type 33, a PIN longer than the code keeps only its last digits. Example: an 8-digit
		// PIN with a 6-digit code keeps PIN bytes 3 to 8. Either way byte2 is a private copy, so
		// the original bytes can be wiped.
		if (byteArray.length > displayValue.length
				&& tokenData.getType() == 33) {
			byte2 = new byte[displayValue.length];
			System.arraycopy(byteArray, byteArray.length - displayValue.length,
					byte2, 0, displayValue.length);
		} else {
			byte2 = new byte[byteArray.length];
			System.arraycopy(byteArray, 0, byte2, 0, byteArray.length);
		}

		SecretBuffer.wipe(byteArray);
		byteArray = null;

		tokenGen.setInterval(tokenData.getInterval());
		tokenGen.setPin(new SecretBuffer(byte2));
		tokenGen.setMode(0);

		// clock is a shared field, reset on every call. It is rounded to the start of the
		// interval, so any time within one interval yields the same code. Example: interval 60,
		// 125000 ms becomes 120 s.
		clock.setTime(time);
		clock.roundDownTo(tokenData.getInterval());

		tokenGen.setTime(clock);
		tokenGen.setAlgorithm(1);
		tokenGen.setTimeDerivedSeeds(true);
		tokenGen.setSerialNumber(tokenData.getSerialNumber());

		byte[] seedByteArray = tokenSeed.getData();

		// The seed array is wiped right after this call, so the generator must not depend on this
		// array later.
		tokenGen.setSeed(seedByteArray);
		SecretBuffer.wipe(seedByteArray);
		seedByteArray = null;

		tokenValue = tokenGen.generateToken(useEncryptedSerialNumber);
		byte[] re = tokenValue.getBytes();

		// Convert from ASCII to display bytes
		for (int i = 0; i < re.length; i++) {
			// ASCII digit to value, e.g. '7' (0x37) becomes 7.
			displayValue[i] = re[i] - 0x30;
		}

		// Type 33 adds the PIN into the code digits. Type 31 prefixes the PIN text unless it is
		// all '0' or empty. Any other type shows the code alone.
		if (tokenData.getType() == 33) {
			addPinDigits(byte2, displayValue);

		} else if (tokenData.getType() == 31) {
			boolean isThereANonZeroPin = false;
			for (int i = 0; i < byte2.length; i++) {
				if (byte2[i] != 0x30) {
					isThereANonZeroPin = true;
					break;
				}
			}

			if (isThereANonZeroPin == true) {
				displayString.append((new String(byte2)));
			}
		}

		// The PIN copy is wiped only after both type branches have used it.
		SecretBuffer.wipe(byte2);
		byte2 = null;

		for (int i = 0; i < displayValue.length; i++) {
			displayString.append(displayValue[i]);
		}

		return displayString.toString();
	}

	// Adds the PIN digits, right-aligned, to the code digits modulo 10
	private void addPinDigits(byte[] code, int[] tokenCode) {
		if (code.length > 0) {
			int codeIndex = code.length - 1;
			int displayIndex = tokenCode.length - 1;
			while (codeIndex >= 0) {
				int val = (((char) code[codeIndex]) - '0');
				tokenCode[displayIndex] = (byte) ((tokenCode[displayIndex] + val) % 10);

				codeIndex--;
				displayIndex--;
			}
		}
	}

	/**
	 * True only if every byte is an ASCII '0' to '9'. An empty array counts as numeric.
	 */
	private boolean isNumeric(byte[] byteArray) {

		boolean result = true;

		for (int i = 0; i < byteArray.length; ++i) {
			if ((byteArray[i] < 0x30) || (byteArray[i] > 0x39)) {
				result = false;
				break;
			}
		}

		return result;
	}

	private void checkNotEmpty(String str) throws InvalidParameterException {
		if (null == str || str.length() == 0) {
			throw new InvalidParameterException();
		}
	}

	/**
	 * True only if every byte is an ASCII digit, lowercase letter or uppercase letter. An empty
	 * array passes.
	 */
	private boolean isAlphanumeric(byte[] byteArray) {

		boolean result = true;

		for (int i = 0; i < byteArray.length; ++i) {
			if ((byteArray[i] < 0x30 || byteArray[i] > 0x39)
					&& (byteArray[i] < 0x61 || byteArray[i] > 0x7a)
					&& (byteArray[i] < 0x41 || byteArray[i] > 0x5a)) {
				result = false;
				break;
			}
		}

		return result;
	}

	private Token findToken(String serialNumber)
			throws CryptoInitializationException, DatabaseException,
			DecryptFailException, EncryptFailException,
			InvalidParameterException, TokenNotFoundException {

		// Storage is checked first, so a missing storage reports DatabaseException even for an
		// empty serial number.
		checkStorageReady();
		checkNotEmpty(serialNumber);
		return tokenStorage.getToken(serialNumber);
	}

	private void checkStorageReady() throws DatabaseException {
		if (null == tokenStorage) {
			throw new DatabaseException();
		}
	}

	/**
	 * Obtain the RSA SecurID authenticator code associated with the serial
	 * number passed in. User must have called
	 * <code>setTokenStorage</code> to configure the SDK before calling
	 * this method.
	 * 
	 * @param serialNumber
	 *            Token serial number to obtain OTP for
	 * @param tokenPin
	 *            PIN; must not be <code>null</code> but may be empty
	 * @param tokenTime
	 *            Time in milliseconds since the epoch. Token interval
	 *            rounding is performed by the SDK
	 * @param encryptedSerialNumber
	 *            A boolean flag set true if the encrypted serial number option
	 *            is needed.
	 * @return Object containing authenticator code and time remaining
	 * @throws InvalidPinException
	 *             if the PIN required by this token is in an invalid format
	 * @throws InvalidPinLengthException
	 *             if the PIN is longer than 8 or between 1 and 3 characters
	 * @throws TokenNotFoundException
	 *             if the requested serial number is not found in the database
	 * @throws InvalidParameterException
	 *             if a bad parameter is supplied
	 * @throws DatabaseException
	 *             if the token database callback object is not configured
	 * @throws DecryptFailException
	 *             if an error occurs
	 * @throws CryptoInitializationException
	 *             While trying to Access the token's data.
	 * @throws EncryptFailException
	 *             if an error occurs
	 */
	public Otp generateOtp(String serialNumber, SecretBuffer tokenPin,
			long tokenTime, boolean encryptedSerialNumber)
			throws CryptoInitializationException, DatabaseException,
			DecryptFailException, EncryptFailException,
			InvalidParameterException, TokenNotFoundException {

		if ((null == serialNumber) || (null == tokenPin)) {
			throw new InvalidParameterException();
		}

		// The PIN may be empty or 4 to 8 bytes. computeCode calls tokenPin.getData() again, so
		// wiping this array must leave tokenPin still readable.
		byte[] pin = tokenPin.getData();

		if (pin == null || pin.length > 8
				|| (pin.length > 0 && pin.length < 4)) {
			throw new InvalidPinLengthException();
		}

		Token token = findToken(serialNumber);

		// Guards storage implementations that return null instead of throwing.
		if (null == token) {
			throw new TokenNotFoundException();
		}

		TokenMetadata tokenData = token.getTokenInfo();
		int type = tokenData.getType();

		// Type 33 requires digits only, type 31 letters or digits. Other types get no format
		// check. The format check runs after the token lookup, because the type comes from the
		// stored metadata.
		if (type == 33) {

			if (false == isNumeric(pin)) {
				SecretBuffer.wipe(pin);
				pin = null;
				throw new InvalidPinException();
			}
		} else if (type == 31) {

			if (false == isAlphanumeric(pin)) {
				SecretBuffer.wipe(pin);
				pin = null;
				throw new InvalidPinException();
			}
		}

		SecretBuffer.wipe(pin);
		pin = null;

		String tokenValue = "";
		// Measured from the current clock, not from tokenTime, so it matches the code only when
		// tokenTime is about now.
		int timeRemaining = getSecondsRemaining(tokenData.getInterval());

		int useEncryptedSerialNumber = 0;

		if (false == encryptedSerialNumber) {
			useEncryptedSerialNumber = 0;
		} else {
			useEncryptedSerialNumber = 1;
		}

		SecretBuffer tokenSeed = token.getRootSeed();
		tokenValue = computeCode(tokenSeed, tokenData, tokenPin,
				useEncryptedSerialNumber, tokenTime);
		// The seed is released only after the code is computed.
		tokenSeed.destroy();
		tokenSeed = null;

		return new Otp(tokenValue, timeRemaining);
	}

	// ---------------- Token Storage ------------------------------
	/**
	 * This method is called by the user to register his token database
	 * callbacks. This must be called once before using any of the token storage
	 * APIs or the <code>generateOtp()</code> method.
	 * 
	 * @param tokenStorageObj
	 *            The token database callback implementation
	 * @throws InvalidParameterException
	 *             if parameter is <code>null</code>
	 * @throws StorageInitializationException
	 *             if the passed object is the one already configured
	 */
	public void setTokenStorage(TokenStorage tokenStorageObj)
			throws InvalidParameterException, StorageInitializationException {

		// This identity check runs before the null check, so passing null while no storage is set
		// throws StorageInitializationException.
		if (tokenStorageObj == tokenStorage) {
			throw new StorageInitializationException();
		}

		if (null == tokenStorageObj) {
			throw new InvalidParameterException();
		}

		// Only the first non-null storage is kept. A later, different object returns without error
		// and without replacing it.
		if (null == tokenStorage) {
			tokenStorage = tokenStorageObj;
		}
	}

	/**
	 * Convenience method -- calls appropriate token database callback
	 * 
	 * @param token
	 *            The token to add to the token database
	 * @throws DatabaseException
	 *             if the user callback throws this exception
	 * @throws InvalidParameterException
	 *             if function parameters are not valid
	 * @throws CryptoInitializationException
	 *             While trying to Access the crypt provider.
	 * @throws DecryptFailException
	 *             if an error occurs
	 * @throws EncryptFailException
	 *             if an error occurs
	 */
	public void addToken(Token token) throws CryptoInitializationException,
			DatabaseException, DecryptFailException, EncryptFailException,
			InvalidParameterException {

		// Storage is checked before the argument, matching the other token methods.
		if (null == tokenStorage) {
			throw new DatabaseException();
		}

		if (null == token) {
			throw new InvalidParameterException();
		}

		tokenStorage.addToken(token);
	}

	/**
	 * @param serialNumber
	 *            Serial number of the token to delete
	 * @throws DatabaseException
	 *             if the user callback throws this exception
	 * @throws InvalidParameterException
	 *             if function parameters are not valid
	 * @throws TokenNotFoundException
	 *             if the token is not found in the database
	 */
	public void deleteToken(String serialNumber) throws DatabaseException,
			InvalidParameterException, TokenNotFoundException {
		checkStorageReady();
		// An empty or null serial number is rejected before the storage callback is reached.
		checkNotEmpty(serialNumber);
		tokenStorage.deleteToken(serialNumber);
	}

	/**
	 * Enumerate the list of tokens in the database.
	 * @return Enumeration of the tokens in the database
	 * @throws CryptoInitializationException
	 *             if an error occurs
	 * @throws DatabaseException
	 *             if the user callback throws this exception
	 * @throws DecryptFailException
	 *             if an error occurs
	 * @throws EncryptFailException
	 *             if an error occurs
	 * @throws InvalidParameterException
	 *             if function parameters are not valid
	 */
	public Enumeration listTokens() throws CryptoInitializationException,
			DatabaseException, DecryptFailException, EncryptFailException,
			InvalidParameterException {

		checkStorageReady();
		return tokenStorage.listTokens();
	}

	/**
	 * Convenience method -- calls appropriate token database callback
	 * 
	 * @param token
	 *            The token to update in the token database
	 * @throws InvalidParameterException
	 *             if function parameters are not valid
	 * @throws DatabaseException
	 *             if the user callback throws this exception
	 * @throws DecryptFailException
	 *             if an error occurs
	 * @throws EncryptFailException
	 *             if an error occurs
	 * @throws CryptoInitializationException
	 *             While trying to Access the crypt provider.
	 */
	public void updateToken(Token token) throws CryptoInitializationException,
			DatabaseException, DecryptFailException, EncryptFailException,
			InvalidParameterException {

		if (null == tokenStorage) {
			throw new DatabaseException();
		}

		if (null == token) {
			throw new InvalidParameterException();
		}

		tokenStorage.replaceAllTokens(token);
	}
}
