/*
 * Runs one encrypted request on its own thread and reports the decrypted reply to registered
 * listeners. run calls getData, which calls getMiddlewareResponse to check that the JSON contains
 * the device id and to encrypt it under a random 16-character key. That key is encrypted in turn
 * under a date-derived key, and the three fields are posted. decryptData then undoes the reply's
 * layers with the device id, the user id and the reply's own date. The listener list is shared
 * state guarded by the instance lock, and each dispatch iterates over a copy, so callbacks run
 * outside the lock on the worker thread.
 */
package com.daldadex.security;

import com.daldadex.securityi.CryptoHandlerEvent;
import com.daldadex.securityi.CryptoHandlerListener;
import com.daldadex.securityi.RequestProperties;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoHandler extends Thread {

	private RequestProperties requestProperties;
	private String userID = null;
	private String deviceID = null;
	private String requestID = null;

	/**
	 * The device id comes from Utilities once, here, and is reused later when deriving the reply
	 * key.
	 */
	public CryptoHandler(RequestProperties requestProperties, String userID, String requestID) {
		this.requestProperties = new RequestProperties(requestProperties);
		this.userID = userID;
		this.deviceID = Utilities.getDeviceID();
		this.requestID = requestID;
	}

	private CryptoHandler(String json, String operation, String userAgent, String userID, String requestID) {
		this.requestProperties = new RequestProperties(json,
				operation, userAgent);
		this.userID = userID;
		this.deviceID = Utilities.getDeviceID();
		this.requestID = requestID;
	}

	/**
	 * Holds CryptoHandlerListener objects; addCryptoHandlerListener refuses duplicates, and every
	 * read or change happens under the instance lock.
	 */
	private ArrayList listeners = new ArrayList();

	public final String getData() throws Exception {
		return this.getData(null);
	}

	/**
	 * A null charset decodes the plaintext with the platform default. IOExceptions are rethrown as
	 * a new IOException without the original cause, while every other failure is wrapped with its
	 * cause kept.
	 */
	private String getData(String charsetName) throws Exception {

		try {
			String ret = this.getMiddlewareResponse();
			System.out.println("getMiddlewareResponse: " + ret);
			String string = decryptData(ret, charsetName);
			return string;
		} catch (IOException e) {
			System.err.println("err 24.");
			throw new IOException("Error Middleware response - nwk");

		} catch (Exception e) {
			System.err.println("err 14.");
			throw new Exception("Error Middleware response", e);
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {

		Collection<CryptoHandlerListener> listenersCopy;

		try {
			Thread.currentThread().setName(requestID);
			// If a listener throws inside decryptionDidFinish, the catch below also sends a
			// failure event for the same request.
			dispatchDecryptionDidFinish(this.getData());
		} catch (Exception e) {
			// The copy is taken under the lock so that listeners added or removed from other
			// threads do not disturb the loop.
			synchronized (this) {
				listenersCopy = (Collection<CryptoHandlerListener>) listeners.clone();
			}
			CryptoHandlerEvent event = new CryptoHandlerEvent(this, e, requestID);

			for (Iterator<CryptoHandlerListener> iterator = listenersCopy.iterator(); iterator.hasNext();) {
				((CryptoHandlerListener) iterator.next()).decryptionDidFailWithException(event);
			}

		}

	}

	/**
	 * The reply must contain date, sort and hash fields. Its date picks both the digest salt and
	 * the IV through the same index functions the request side uses.
	 */
	private final String decryptData(String ret, String charsetName) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		String date = JSONHelper.getDate(ret);

		int indexKey = Cryptor.getIndexKey(date);
		int indexIV = Cryptor.getIndexIV(date);

		StringBuilder sb = new StringBuilder();
		sb.append(deviceID).append(userID).append(date);

		// The key is the first 16 hex characters of SHA-1(deviceID + userID + date + salt). These
		// give 16 UTF-8 bytes, an AES-128 key.
		String key = Cryptor.digest(sb.toString(),
				indexKey).substring(0, 16);

		// the sort field holds the key that decrypts the hash field
		byte[] sort = Cryptor.crypt(Cipher.DECRYPT_MODE,
				android.util.Base64.decode(JSONHelper.getSort(ret), android.util.Base64.NO_WRAP),
				key, indexIV);
		byte[] hash = Cryptor.crypt(Cipher.DECRYPT_MODE,
				android.util.Base64.decode(JSONHelper.getHash(ret), android.util.Base64.NO_WRAP),
				sort, indexIV);

		String string;
		if (charsetName == null) {
			string = new String(hash);
		} else {
			string = new String(hash, charsetName);
		}
		return string;
	}

	/**
	 * A random 16-character string R encrypts the caller's JSON into hash. A key from the digest
	 * of the current date alone, with no device or user id, encrypts R into sort. The date goes
	 * unencrypted in the body, and its digits choose both salt indices.
	 */
	private String getMiddlewareResponse() throws Exception {

		System.out.println("getMiddlewareResponse");

		// Runs first, so JSON lacking the device id fails before any crypto or network work.
		jsonValidation();

		System.out.println("getMiddlewareResponse jsonValidation");

		String randomUUID = Cryptor.getUUID();

		String date = Cryptor.getDate();
		System.out.println("getMiddlewareResponse date: " + date);

		int indexKey = Cryptor.getIndexKey(date);
		System.out.println("getMiddlewareResponse indexKey: " + indexKey);

		int indexIV = Cryptor.getIndexIV(date);
		System.out.println("getMiddlewareResponse indexIV: " + indexIV);

		String key = Cryptor.digest(date, indexKey).substring(0, 16);

		byte[] _HashEncrypted = Cryptor.crypt(Cipher.ENCRYPT_MODE,
				requestProperties.getJson(), randomUUID, indexIV);

		System.out.println("getMiddlewareResponse json: " + new String(_HashEncrypted));

		byte[] _SortEncrypted = Cryptor.crypt(Cipher.ENCRYPT_MODE,
				randomUUID, key, indexIV);

		System.out.println("getMiddlewareResponse sort: " + new String(_SortEncrypted));

		String hash = new String(android.util.Base64.encode(_HashEncrypted, android.util.Base64.NO_WRAP), "UTF-8");
		String sort = new String(android.util.Base64.encode(_SortEncrypted, android.util.Base64.NO_WRAP), "UTF-8");

		// Values are inserted without escaping; the digit-only date and the Base64 text contain no
		// quote characters, so the JSON stays well formed.
		StringBuilder sb = new StringBuilder();
		sb.append("{\"date\"")
				.append(":")
				.append("\"")
				.append(date)
				.append("\"")
				.append(",")
				.append("\"hash\"")
				.append(":")
				.append("\"")
				.append(hash)
				.append("\"")
				.append(",")
				.append("\"sort\"")
				.append(":")
				.append("\"")
				.append(sort)
				.append("\"")
				.append("}");

		// Only the body is replaced; the operation and user agent pass through unchanged to Http.
		RequestProperties property = new RequestProperties(sb.toString(), requestProperties.getOperation(),
				requestProperties.getUserAgent());

		System.out.println("vai comecar o result");

		String ret = Http.getContent(property);

		System.out.println("passou o result");

		return ret;

	}

	/**
	 * A plain substring test, so the id passes wherever it appears in the JSON text.
	 */
	private void jsonValidation() throws Exception {

		if (!requestProperties.getJson().contains(Utilities.getDeviceID())) {
			throw new Exception("deviceID must be setted with Utilities.getDeviceID()");
		}

	}

	/**
	 * Duplicates are detected with equals, so registering the same listener twice has no effect.
	 */
	public synchronized void addCryptoHandlerListener(CryptoHandlerListener toAdd) {

		if (!listeners.contains(toAdd))
			listeners.add(toAdd);
	}

	public synchronized void removeCryptoHandlerListener(CryptoHandlerListener toRemove) {

		listeners.remove(toRemove);
	}

	/**
	 * Each listener gets the same event object, built once from the result and the request id.
	 */
	@SuppressWarnings("unchecked")
	private void dispatchDecryptionDidFinish(String retorno) {

		Collection<CryptoHandlerListener> listenersCopy;
		synchronized (this) {
			listenersCopy = (Collection<CryptoHandlerListener>) listeners.clone();

		}
		CryptoHandlerEvent event = new CryptoHandlerEvent(this, retorno, requestID);

		for (Iterator<CryptoHandlerListener> iterator = listenersCopy.iterator(); iterator.hasNext();) {
			((CryptoHandlerListener) iterator.next()).decryptionDidFinish(event);
		}
	}

	@SuppressWarnings("unchecked")
	private void dispatchDecryptionDidFailWithException(Exception e) {

		Collection<CryptoHandlerListener> listenersCopy;

		synchronized (this) {
			listenersCopy = (Collection<CryptoHandlerListener>) listeners.clone();
		}
		CryptoHandlerEvent event = new CryptoHandlerEvent(this, e, requestID);

		for (Iterator<CryptoHandlerListener> iterator = listenersCopy.iterator(); iterator.hasNext();) {
			((CryptoHandlerListener) iterator.next()).decryptionDidFailWithException(event);
		}
	}

}
