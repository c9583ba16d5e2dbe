/*
 * Converts between Token objects and rows of the tokens table, protecting the root seed with the
 * key from SeedStore. putToken encrypts the root seed with that key and stores a hash from
 * computeTokenHash over the serialized token info and the encrypted seed. decodeToken reads each
 * column, decrypts the seed, recomputes the same hash and rejects the row with
 * DecryptFailException on mismatch, so stored fields must round-trip exactly for a row to verify.
 * readToken decodes the cursor's current row, and readAllTokens walks every row from the first.
 */
package com.rsa.securidlib.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rsa.securidlib.android.mac.HmacSha256;
import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.crypto.engine.CryptoEngine;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SerializationException;
import com.rsa.securidlib.tokenstorage.Token;

import java.util.Arrays;
import java.util.Vector;

public class TokenMapper {

	private SeedStore seedStore;

	public TokenMapper(Context context) throws InvalidParameterException {
		if (null==context) {
			throw new InvalidParameterException();
		}
		seedStore = new SeedStore(context);
	}
	/**
	 * Both callers pass the encrypted root seed, so writing and reading hash the same stored
	 * bytes. The store key is decrypted afresh on each call and given to HmacSha256, which takes
	 * the serialized token info first and the seed second; putToken and decodeToken share this
	 * method, so the order always matches.
	 */
	private byte[] computeTokenHash(Token token, byte[] rootSeedDecrypted) throws CryptoInitializationException, DecryptFailException, InvalidParameterException {
		if (null==token || null==rootSeedDecrypted) {
			throw new InvalidParameterException();
		}
		HmacSha256 hmacEngine = new HmacSha256(seedStore.decryptSeed());
		try {
			// A token whose info cannot be serialized is reported as an invalid parameter.
			hmacEngine.update(token.getTokenInfo().serialize());
		} catch (SerializationException e) {
			throw new InvalidParameterException();
		}
		hmacEngine.update(rootSeedDecrypted);
		return hmacEngine.doFinal();
	}
	private Token decodeToken(Cursor cursor) throws CryptoInitializationException, DecryptFailException, EncryptFailException, InvalidParameterException {
		// The cursor must sit on a row; positions before the first or after the last are rejected.
		if (cursor==null || cursor.getCount()==0 || cursor.isBeforeFirst() || cursor.isAfterLast()) {
			throw new InvalidParameterException();
		}
		String nickname = null;
		String serialNumber = null;
		String deviceBindingData = null;
		long expirationDate = 0;
		int pinType = 0;
		int interval = 0;
		int length = 0;
		int mode = 0, otpMode = 0;
		byte [] rootSeedEnc = null;
		byte [] tokenHash = null;
		byte [] tokenHashLocal = null;
		SecretBuffer rootSeedSB = null;
		Token token = null;
		// Nickname.
		if (!cursor.isNull(TokenColumn.NICKNAME.columnIndex())) {
			nickname = cursor.getString(TokenColumn.NICKNAME.columnIndex());
		}
		// Serial number.
		if (!cursor.isNull(TokenColumn.SERIAL_NUMBER.columnIndex())) {
			serialNumber = cursor.getString(TokenColumn.SERIAL_NUMBER.columnIndex());
		}
		// Expiration date.
		if (!cursor.isNull(TokenColumn.EXPIRATION_DATE.columnIndex())) {
			expirationDate = cursor.getLong(TokenColumn.EXPIRATION_DATE.columnIndex());
		}
		// PIN type.
		if (!cursor.isNull(TokenColumn.PIN_TYPE.columnIndex())) {
			pinType = cursor.getInt(TokenColumn.PIN_TYPE.columnIndex()); 
		}
		// PRN interval.
		if (!cursor.isNull(TokenColumn.PRN_PERIOD.columnIndex())) {
			interval = cursor.getInt(TokenColumn.PRN_PERIOD.columnIndex());
		}
		// PRN length.
		if (!cursor.isNull(TokenColumn.PRN_LENGTH.columnIndex())) {
			length = cursor.getInt(TokenColumn.PRN_LENGTH.columnIndex());
		}
		// Root seed.
		if (!cursor.isNull(TokenColumn.ROOT_SEED.columnIndex())) {
			rootSeedEnc = cursor.getBlob(TokenColumn.ROOT_SEED.columnIndex());
			// Decrypts with the SeedStore key; each row with a seed reads that key from its
			// database here and again in computeTokenHash.
			rootSeedSB = new SecretBuffer(CryptoEngine.getInstance().decrypt(rootSeedEnc, seedStore.decryptSeed()));
		}
		// OTP mode. A token without a stored OTP mode gets the default mode.
		if (!cursor.isNull(TokenColumn.OTP_MODE.columnIndex())) {
			mode = cursor.getInt(TokenColumn.OTP_MODE.columnIndex());
		} else {
			// otpMode is never reassigned, so a null OTP_MODE column decodes as 0.
			mode = otpMode;
		}
		// Device binding data.
		if (!cursor.isNull(TokenColumn.DEVICE_BINDING_DATA.columnIndex())) {
			deviceBindingData = cursor.getString(TokenColumn.DEVICE_BINDING_DATA.columnIndex());
		}
		// Token integrity hash.
		if (!cursor.isNull(TokenColumn.TOKEN_HASH.columnIndex())) {
			tokenHash = cursor.getBlob(TokenColumn.TOKEN_HASH.columnIndex());
		}
		// rootSeedSB stays null when ROOT_SEED is null; computeTokenHash then receives a null
		// rootSeedEnc and throws InvalidParameterException, so such a row never decodes.
		token = new Token(rootSeedSB, nickname, serialNumber, expirationDate, length, interval, mode, pinType, deviceBindingData);
		tokenHashLocal = computeTokenHash(token, rootSeedEnc);
		SecretBuffer.wipe(rootSeedEnc);
		// A missing TOKEN_HASH leaves tokenHash null, which never equals the computed array, so a
		// row without a hash also fails as DecryptFailException.
		if (!Arrays.equals(tokenHash, tokenHashLocal)) {
			throw new DecryptFailException();
		}
		return token;
	}
	public Token readToken(Cursor cursor) throws CryptoInitializationException, DecryptFailException, EncryptFailException, InvalidParameterException {
		if (cursor==null || cursor.getCount()==0 || cursor.isBeforeFirst() || cursor.isAfterLast()) {
			throw new InvalidParameterException();
		}
		return decodeToken(cursor);
	}
	public void putToken(Token token, ContentValues values) throws CryptoInitializationException, DecryptFailException, EncryptFailException, InvalidParameterException {
		if (values==null || token==null) {
			throw new InvalidParameterException();
		}
		values.put(TokenColumn.SERIAL_NUMBER.columnName(), token.getTokenInfo().getSerialNumber());
		values.put(TokenColumn.NICKNAME.columnName(), token.getTokenInfo().getNickname());
		// Expiration date is a standard Long.
		values.put(TokenColumn.EXPIRATION_DATE.columnName(), token.getTokenInfo().getExpirationDate());
		values.put(TokenColumn.PIN_TYPE.columnName(), token.getTokenInfo().getType());
		values.put(TokenColumn.PRN_PERIOD.columnName(), token.getTokenInfo().getInterval());
		values.put(TokenColumn.PRN_LENGTH.columnName(), token.getTokenInfo().getLength());
		byte [] rootSeed = token.getRootSeed().getData();
		// The array from getData is wiped right after encryption; only the encrypted bytes go into
		// the row.
		byte [] rootSeedEnc = CryptoEngine.getInstance().encrypt(rootSeed, seedStore.decryptSeed());
		SecretBuffer.wipe(rootSeed);
		// Hashes the encrypted seed, the same bytes decodeToken later reads back from ROOT_SEED.
		byte [] tokenHash = computeTokenHash(token, rootSeedEnc);
		values.put(TokenColumn.ROOT_SEED.columnName(), rootSeedEnc);
		values.put(TokenColumn.OTP_MODE.columnName(), token.getTokenInfo().getMode());
		values.put(TokenColumn.DEVICE_BINDING_DATA.columnName(), token.getTokenInfo().getDeviceBindingData());
		values.put(TokenColumn.TOKEN_HASH.columnName(), tokenHash);
	}
	public Vector readAllTokens(Cursor cursor) throws CryptoInitializationException, DecryptFailException, EncryptFailException, InvalidParameterException {
		// An empty cursor is an error here; listTokens checks the count before calling.
		if (cursor==null || cursor.getCount()==0) {
			throw new InvalidParameterException();
		}
		Vector allTokens = new Vector();
		cursor.moveToFirst();
		// The do-while decodes the first row before moving on; any row that fails its check aborts
		// the whole list with that exception.
		do {
			allTokens.add(decodeToken(cursor));
		} while (cursor.moveToNext());
		return allTokens;
	}
}
