/*
 * Enables the iToken for card 4532116033334444. TokenFlowRouter starts SolicitaTelefoneActivity
 * from the login, and the phone number is submitted while System.out is captured. The six-digit
 * code is then read from the printed SMS line. A code off by one is sent first and must show the
 * server's invalid-code message. The real code is sent next, and the screen must then start
 * HabilitadoActivity.
 */
package com.norlevik.activity.token;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.utils.SingletonLogin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.TokenFlowRouter;

/**
 * Enabling the iToken of a device without it: the phone number, then the code the stand-in's SMS
 * delivered (a line on its output); a wrong code shows the server's message, the right one enables it.
 */
@RunWith(RobolectricTestRunner.class)
public class SolicitaTelefoneActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void codeSentBySmsEnablesTheToken() {
		LoginActivity login = StandIn.login("4532116033334444", "4321");
		shadowOf(login).clearNextStartedActivities();
		new TokenFlowRouter(login, SingletonLogin.getInstance().getMenu(), false).start();
		Activity telefone = Robolectric.buildActivity(SolicitaTelefoneActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

		// The real stdout is kept so the finally block can put it back even if the click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// An autoflushing stream makes every println reach saida before it is searched.
		System.setOut(new PrintStream(saida, true));
		try {
			((EditText) telefone.findViewById(R.id.editText)).setText("11987654321");
			telefone.findViewById(R.id.button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}
		// The greedy .* backtracks to the last space followed by six digits on that line. With a
		// longer digit run, only its first six digits are taken.
		Matcher sms = Pattern.compile("SMS para \\(11\\) 987654321: .* (\\d{6})").matcher(saida.toString());
		// The result of find is not checked. When nothing matched, group(1) throws
		// IllegalStateException and the test fails there.
		sms.find();
		String codigo = sms.group(1);

		Intent next = shadowOf(telefone).getNextStartedActivity();
		Activity informar = Robolectric.buildActivity(InformarCodigoRecebidoActivity.class, next).setup().get();
		EditText campo = (EditText) informar.findViewById(R.id.editText);
		// Always six digits and never the real code: "123456" becomes "123457", and "999999" wraps
		// to 0, which %06d writes as "000000".
		campo.setText(String.format("%06d", (Integer.parseInt(codigo) + 1) % 1000000));
		informar.findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("CODIGO DE SEGURANCA INVALIDO", ((TextView) informar.findViewById(R.id.msgErroCartao)).getText().toString());

		// The same field is reused, so the wrong code is replaced rather than appended to.
		campo.setText(codigo);
		informar.findViewById(R.id.button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HabilitadoActivity.class.getName(), shadowOf(informar).getNextStartedActivity().getComponent().getClassName());
	}
}
