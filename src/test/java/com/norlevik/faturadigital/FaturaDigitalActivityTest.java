/*
 * Walks through the digital invoice sign-up: open it, pick the first card, then pick the second
 * delivery option, which shows an e-mail-only field. The form is then submitted twice through
 * continuar. The first address is refused with the field's invalid-data hint. The second is
 * accepted, and a fresh screen then offers cancel instead of sign-up.
 */
package com.norlevik.faturadigital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.component.EditTextAnimationHint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The digital invoice: signing a card up to receive its invoice by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class FaturaDigitalActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void signUpByEmailRefusesAnInvalidAddressAndIsSeenOnReopening() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		FaturaDigitalActivity fatura = Robolectric.buildActivity(FaturaDigitalActivity.class).setup().get();
		idle();
		fatura.findViewById(R.id.linearContratar).performClick();
		idle();
		((ViewGroup) fatura.findViewById(R.id.listCartoes)).getChildAt(0).performClick();
		idle();
		((Spinner) fatura.findViewById(R.id.fragment_fatura_digital_opcao_recebiemnto_spinner_emai_sms)).setSelection(1);
		idle();
		EditTextAnimationHint email = (EditTextAnimationHint) fatura.findViewById(R.id.fragment_fatura_digital_escolha_et_somente_email);
		assertEquals(View.VISIBLE, email.getVisibility());

		// The first address has no dotted domain after the @ and is refused with the field's error
		// hint.
		continuar(fatura, email, "mariana.lima@exemplo");
		assertEquals(fatura.getString(R.string.dados_invalido, fatura.getString(R.string.e_mail)),
				((TextView) email.findViewById(R.id.text_view_error_hint_animation_id)).getText().toString());

		continuar(fatura, email, "mariana.lima@exemplo.com.br");
		FaturaDigitalActivity reaberta = Robolectric.buildActivity(FaturaDigitalActivity.class).setup().get();
		idle();
		// Only cards already signed up: cancel or change, no longer sign up.
		assertEquals(View.GONE, reaberta.findViewById(R.id.linearContratar).getVisibility());
		assertEquals(View.VISIBLE, reaberta.findViewById(R.id.linearCancelar).getVisibility());
	}

	private static void continuar(FaturaDigitalActivity fatura, EditTextAnimationHint email, String endereco) {
		// Fills the address and the card password, then presses continue and lets the looper run
		// what follows.
		email.getEditText().setText(endereco);
		((EditText) fatura.findViewById(R.id.fragmen_fatura_digital_opcao_recebimento_et_senha_cartao)).setText(StandIn.PASSWORD);
		fatura.findViewById(R.id.fragment_fatura_digital_forma_recebimento_btn_continuar).performClick();
		idle();
	}

	private static void idle() {
		// Runs every task already due on the main looper; no delayed time is advanced.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
