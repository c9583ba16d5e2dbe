package com.norlevik.comunicacaodigital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.utils.SingletonLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SMS alerts: contract them for one card with a new mobile, then cancel them. */
@RunWith(RobolectricTestRunner.class)
public class ComunicacaoDigitalActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void alertsContractedWithANewMobileAreCancelled() throws Exception {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		ContratarCancelarComunicacaoDigitalActivity contratar = abrir(R.id.linearContratar);
		// Both cards come checked: the second is left out.
		((ViewGroup) contratar.findViewById(R.id.lista_cartoes_comunicacao_digital_id)).getChildAt(1).performClick();
		StandIn.comToken(contratar, () -> contratar.findViewById(R.id.button_continuar_id).performClick());
		EditTextAnimationHint celular = (EditTextAnimationHint) contratar.findViewById(R.id.etPhone);
		assertEquals("(11) xxxxx-4321", celular.getText().toString());
		celular.setText("21998765432");
		confirmar(contratar);
		assertEquals(contratar.getString(R.string.aviso_tarifa_efetivacao), ((TextView) contratar.findViewById(R.id.txtStatus)).getText().toString());

		// In a later session (a new iToken code), the alerts of that card are cancelled.
		SingletonLogin.setInstanceNull();
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		ContratarCancelarComunicacaoDigitalActivity cancelar = abrir(R.id.linearCancelar);
		((ViewGroup) cancelar.findViewById(R.id.lista_cartoes_comunicacao_digital_id)).getChildAt(0).performClick();
		StandIn.comToken(cancelar, () -> cancelar.findViewById(R.id.button_continuar_id).performClick());
		// The mobile given with the alerts is the one the service now holds.
		assertEquals("(21) xxxxx-5432", ((EditTextAnimationHint) cancelar.findViewById(R.id.etPhone)).getText().toString());
		confirmar(cancelar);

		ContratarCancelarComunicacaoDigitalActivity nada = abrir(R.id.linearCancelar);
		assertEquals(nada.getString(R.string.nenhum_cartao_com_aviso_sms), ((TextView) nada.findViewById(R.id.msg_sem_cartoes_id)).getText().toString());
	}

	/** Aviso por SMS as the services start it, and its contract or cancel option. */
	private static ContratarCancelarComunicacaoDigitalActivity abrir(int opcao) {
		ComunicacaoDigitalActivity inicio = Robolectric.buildActivity(ComunicacaoDigitalActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		inicio.findViewById(opcao).performClick();
		ContratarCancelarComunicacaoDigitalActivity fluxo = Robolectric.buildActivity(ContratarCancelarComunicacaoDigitalActivity.class,
				shadowOf(inicio).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return fluxo;
	}

	private static void confirmar(ContratarCancelarComunicacaoDigitalActivity fluxo) {
		((EditText) fluxo.findViewById(R.id.etSenha)).setText(StandIn.PASSWORD);
		fluxo.findViewById(R.id.button_continuar_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
