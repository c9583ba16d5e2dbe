// Stand-in for io.card.payment.CardIOActivity (card.io card scanner; its served AAR holds classes that do
// not pass the JVM's bytecode verifier, and scanning needs a camera and native code). The extras keep
// card.io's names; the screen answers at once that no scan is available: it finishes without a result.
package io.card.payment;

import android.app.Activity;
import android.os.Bundle;

public class CardIOActivity extends Activity {

	public static final String EXTRA_SCAN_RESULT = "io.card.payment.scanResult";
	public static final String EXTRA_REQUIRE_EXPIRY = "io.card.payment.requireExpiry";
	public static final String EXTRA_REQUIRE_CVV = "io.card.payment.requireCVV";
	public static final String EXTRA_REQUIRE_POSTAL_CODE = "io.card.payment.requirePostalCode";
	public static final String EXTRA_HIDE_CARDIO_LOGO = "io.card.payment.hideLogo";
	public static final String EXTRA_SCAN_INSTRUCTIONS = "io.card.payment.scanInstructions";
	public static final String EXTRA_SUPPRESS_CONFIRMATION = "io.card.payment.suppressConfirmation";
	public static final String EXTRA_GUIDE_COLOR = "io.card.payment.guideColor";
	public static final String EXTRA_SUPPRESS_MANUAL_ENTRY = "io.card.payment.suppressManual";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
