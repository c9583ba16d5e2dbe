// Stand-in for the outside soft-token SDK (com.daldadex.profilemanager), which is not in the tree
// and which no registry serves. Its facade hands every call on to the token library bundled with
// the app (com.rsa.securidlib.android.AndroidSecurIDLib): the device id, the import of a CTF seed,
// the stored tokens and their current code.
package com.daldadex.profilemanager;

import android.content.Context;

import com.rsa.securidlib.Otp;
import com.rsa.securidlib.android.AndroidSecurIDLib;
import com.rsa.securidlib.android.device.TelephonyDeviceId;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.tokenstorage.TokenMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Helper {

	private static Context context;
	private static AndroidSecurIDLib library;

	private Helper() {
	}

	/**
	 * Takes the application of the given context, which every other call needs. The token library
	 * is opened on it at the first call that reads or changes tokens.
	 */
	public static void setContextAndInit(Context context) {
		Helper.context = context.getApplicationContext();
		library = null;
	}

	public static void x(Context context) {
		setContextAndInit(context);
	}

	/** The device id, read as the token library reads it; empty when the device gives none. */
	public static String getCoreString() {
		try {
			return new TelephonyDeviceId(context()).getDeviceId();
		} catch (DeviceIDInaccessibleException e) {
			return "";
		}
	}

	public static String a() {
		return getCoreString();
	}

	/** Imports a CTF seed with its password, replacing the stored token. */
	public static void verifyData(String seed, byte[] password) throws SecurIDLibException {
		library().importTokenFromCtf(seed, password);
	}

	/** The nickname of each stored token (what the token's PIN is taken from); empty when none. */
	public static List<String> generateRandomTokens() {
		List<String> nicknames = new ArrayList<String>();
		for (TokenMetadata token : tokens()) {
			nicknames.add(token.getNickname());
		}
		return nicknames;
	}

	/** The serial number of the first stored token; empty when none. */
	public static String readFirstEntry() {
		List<TokenMetadata> tokens = tokens();
		return tokens.isEmpty() ? "" : tokens.get(0).getSerialNumber();
	}

	/** The current code of the token with this serial, with its seconds left and its period. */
	public static TokenResult getCoreResult(String serial, byte[] pin) {
		try {
			Otp otp = library().getOtp(serial, pin);
			int interval = 0;
			for (TokenMetadata token : tokens()) {
				if (token.getSerialNumber().equals(serial)) {
					interval = token.getInterval();
				}
			}
			return new TokenResult(otp.getOtp(), otp.getTimeRemaining(), interval);
		} catch (SecurIDLibException e) {
			throw new IllegalStateException("no code for token " + serial, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<TokenMetadata> tokens() {
		try {
			return Collections.list(library().getTokenList());
		} catch (SecurIDLibException e) {
			return new ArrayList<TokenMetadata>();
		}
	}

	private static AndroidSecurIDLib library() {
		if (library == null) {
			try {
				library = new AndroidSecurIDLib(context());
			} catch (SecurIDLibException e) {
				throw new IllegalStateException("token library unavailable", e);
			}
		}
		return library;
	}

	private static Context context() {
		if (context == null) {
			throw new IllegalStateException("setContextAndInit was not called");
		}
		return context;
	}
}
