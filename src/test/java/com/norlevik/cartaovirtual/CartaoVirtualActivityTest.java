/*
 * After login, opens CartaoVirtualActivity, picks the first card in listCartoes, types the
 * holder's password and continues. The shown number must start with 4532 11 and continue in groups
 * of four. Salvar imagem must then show the cv_imagem_salva toast. The main looper is idled after
 * each step because the list and the generated card come from queued work.
 */
package com.norlevik.cartaovirtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The virtual card: choose a card, type its password, get the card, save its image. */
@RunWith(RobolectricTestRunner.class)
public class CartaoVirtualActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void cardPasswordGeneratesAVirtualCardOfThatCardToSave() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		CartaoVirtualActivity activity = Robolectric.buildActivity(CartaoVirtualActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		((ViewGroup) activity.findViewById(R.id.listCartoes)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.et_senha_cartao)).setText(StandIn.PASSWORD);
		activity.findViewById(R.id.button_continuar_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String numero = ((TextView) activity.findViewById(R.id.tvNumeroCartao)).getText().toString();
		// Requires four groups of four digits separated by single spaces, with the first six
		// digits fixed. For example, "4532 1187 6543 2109" passes and "4532116033334444" fails.
		assertTrue(numero, numero.matches("4532 11\\d\\d \\d{4} \\d{4}"));

		// "Salvar imagem": the card's picture goes to the gallery.
		activity.findViewById(R.id.btSalvarImagem).performClick();
		// No idle comes between the click and this check, so the toast has to be shown during the
		// click itself.
		assertEquals(activity.getString(R.string.cv_imagem_salva), ShadowToast.getTextOfLatestToast());
	}
}
