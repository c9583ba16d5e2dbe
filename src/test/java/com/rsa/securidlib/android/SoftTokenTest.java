/*
 * Before each test, gives the TelephonyManager a device id and hands the application to Helper,
 * which opens the token library lazily on its first call. The tests import a CTF seed for SERIAL
 * through Helper and read its serial and a code back. They check that a code changes only at
 * 30-second boundaries, and that a seed with one character changed is refused.
 */
package com.rsa.securidlib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.daldadex.profilemanager.Helper;
import com.daldadex.profilemanager.TokenResult;
import com.rsa.securidlib.SecurIdManager;
import com.rsa.securidlib.crypto.SecretBuffer;
import com.rsa.securidlib.ctf.exceptions.CtfTypoChecksumException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TokenSeeds;

@RunWith(RobolectricTestRunner.class)
public class SoftTokenTest {

	private static final String SERIAL = "000123456789";

	@Before
	public void openLibraryOnDevice() {
		Application app = RuntimeEnvironment.getApplication();
		// Set before Helper is initialised, because Helper reads the device id through
		// TelephonyDeviceId.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		Helper.setContextAndInit(app);
	}

	@Test
	public void seedFromServerIsImportedStoredAndGivesCodes() throws Exception {
		// Imports the seed with an empty password.
		Helper.verifyData(TokenSeeds.ctf(SERIAL), "".getBytes());

		assertEquals(SERIAL, Helper.readFirstEntry());
		// The stored token's nickname is passed back as its PIN.
		String pin = Helper.generateRandomTokens().get(0);
		TokenResult result = Helper.getCoreResult(Helper.readFirstEntry(), pin.getBytes());
		assertTrue(result.getCode().matches("[0-9]{6}"));
		assertEquals(30, result.getInterval());
		// For a 30-second interval, the seconds left must lie between 1 and 30, both ends
		// included.
		assertTrue(result.getRemainingSeconds() >= 1 && result.getRemainingSeconds() <= 30);
	}

	@Test
	public void codeDependsOnlyOnTheInterval() throws Exception {
		Helper.verifyData(TokenSeeds.ctf(SERIAL), "".getBytes());
		SecurIdManager tokens = SecurIdManager.getInstance();
		// start is an exact multiple of 30000 ms. So start+1000 and start+29999 fall in one
		// interval, and start+30000 opens the next.
		long start = 1767225600000L; // 2026-01-01 00:00:00 UTC, an interval boundary

		String code = tokens.generateOtp(SERIAL, new SecretBuffer(new byte[0]), start + 1000, false).getOtp();
		assertEquals(code, tokens.generateOtp(SERIAL, new SecretBuffer(new byte[0]), start + 29999, false).getOtp());
		String following = tokens.generateOtp(SERIAL, new SecretBuffer(new byte[0]), start + 30000, false).getOtp();
		assertNotEquals(code, following);
		// The "next code" flag gives the following interval's code.
		assertEquals(following, tokens.generateOtp(SERIAL, new SecretBuffer(new byte[0]), start + 1000, true).getOtp());
	}

	@Test
	public void mistypedSeedIsRefused() {
		String seed = TokenSeeds.ctf(SERIAL);
		// Puts a different digit, 1 or 2, at index 40, so the seed differs from the imported one
		// in exactly one character.
		String mistyped = seed.substring(0, 40) + (seed.charAt(40) == '1' ? '2' : '1') + seed.substring(41);

		// The import's typo checksum must catch that single change.
		assertThrows(CtfTypoChecksumException.class, () -> Helper.verifyData(mistyped, "".getBytes()));
	}
}
