/*
 * Sends a payment code by e-mail with a message holding double quotes and a backslash, then checks
 * the success message. The code reaches the activity as an intent extra. The result shows up
 * asynchronously, so the test polls for the result dialog before asserting.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.norlevik.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The payment code sent by e-mail with the customer's own message. */
@RunWith(RobolectricTestRunner.class)
public class EnvioCodigoEmailActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void messageWithQuotesIsSent() throws Exception {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		Intent intent = new Intent().putExtra(EnvioCodigoEmailActivity.EXTRA_CODIGO_PAGAMENTO, "34191222200000000000000000000000000000000000000");
		EnvioCodigoEmailActivity activity = Robolectric.buildActivity(EnvioCodigoEmailActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.emailendereco)).setText("cliente@correio.example");
		((EditText) activity.findViewById(R.id.emailmensagem)).setText("Pagar a \"fatura\" hoje\\amanha");
		activity.findViewById(R.id.enviaremail).performClick();
		// Polls up to 200 times, 50 ms apart (about ten seconds), until the latest dialog is
		// something other than a progress dialog. A ProgressDialog is itself an AlertDialog, so
		// without the instanceof check the loop would stop on the spinner.
		for (int i = 0; i < 200 && (ShadowAlertDialog.getLatestAlertDialog() == null || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
			Thread.sleep(50);
			// Idling the main looper runs whatever the send posted back to the UI thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog resultado = ShadowAlertDialog.getLatestAlertDialog();
		// If the loop ran out, resultado may still be the progress dialog or null, and this
		// assertion fails.
		assertEquals(activity.getString(R.string.codigoemail_enviadosucesso), shadowOf(resultado).getMessage().toString());
	}
}
