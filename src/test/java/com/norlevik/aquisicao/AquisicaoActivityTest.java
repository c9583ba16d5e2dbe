/*
 * Tests of AquisicaoActivity. Two tests reach it as a new customer through PecaJaActivity: they
 * pick the second card, answer the customer question with R.string.ainda_nao, fill the five fields
 * and continue. They then check the personal-data form and the profession picker. The third starts
 * the activity on its own and expects a one-digit CPF to be refused. The main looper is idled
 * after each step so dialogs and queued work appear before the next lookup, and press finds a
 * dialog button by its text.
 */
package com.norlevik.aquisicao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.component.SpinnerAnimationHint;
import com.norlevik.pecaja.PecaJaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Acquisition of a card by someone who is not a customer yet. */
@RunWith(RobolectricTestRunner.class)
public class AquisicaoActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void newCustomerGoesFromTheFiveFieldsToThePersonalData() {
		AquisicaoActivity aquisicao = newCustomerAtThePersonalData();
		assertEquals(View.VISIBLE, aquisicao.findViewById(R.id.aquisicao_dados_pessoais_spinner_org_expedidor_id).getVisibility());
	}

	@Test
	public void chosenProfessionKeepsItsOwnCode() {
		AquisicaoActivity aquisicao = newCustomerAtThePersonalData();
		SpinnerAnimationHint profissao = (SpinnerAnimationHint) aquisicao.findViewById(R.id.aquisicao_dados_pessoais_edit_text_profissao_id);
		((ViewGroup) profissao.getChildAt(0)).getChildAt(0).performClick();
		// The picker must be the most recent dialog and an AlertDialog, or the cast fails.
		ListView itens = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Clicks every row equal to "comerciante". If there is none, the profession is left as it
		// was and the asserts below fail.
		for (int i = 0; i < itens.getAdapter().getCount(); i++) {
			if ("comerciante".equals(itens.getAdapter().getItem(i))) {
				itens.performItemClick(null, i, i);
			}
		}
		assertEquals("comerciante", profissao.getText());
		// getText gives the label while getValue gives the code kept for it.
		assertEquals("104", profissao.getValue());
	}

	private static AquisicaoActivity newCustomerAtThePersonalData() {
		PecaJaActivity pecaJa = Robolectric.buildActivity(PecaJaActivity.class).setup().get();
		idle();
		ListView cartoes = (ListView) pecaJa.findViewById(R.id.lvCartoes);
		// Selects position 1, the second row, with id 0.
		cartoes.performItemClick(cartoes.getChildAt(1), 1, 0);
		idle();
		pecaJa.findViewById(R.id.button_continuar_id).performClick();
		idle();
		// "Já é cliente?" → "Ainda não"
		Dialog pergunta = ShadowDialog.getLatestDialog();
		// The boolean from press is ignored. If no button has this text, nothing is clicked and
		// the later steps fail instead.
		press((ViewGroup) pergunta.getWindow().getDecorView(), pecaJa.getString(R.string.ainda_nao));
		idle();
		type(pecaJa, R.id.cinco_campos_edit_nome_completo, "JOAO DA SILVA");
		type(pecaJa, R.id.cinco_campos_edit_data_nascimento, "10/05/1985");
		type(pecaJa, R.id.cinco_campos_edit_cpf, "52998224725");
		type(pecaJa, R.id.cinco_campos_edit_celular, "11987654321");
		type(pecaJa, R.id.cinco_campos_edit_email, "joao@exemplo.com.br");
		pecaJa.findViewById(R.id.button_continuar_id).performClick();
		idle();

		// The continue click must have started AquisicaoActivity. That intent, with whatever
		// extras PecaJaActivity put in it, builds the form.
		Intent next = shadowOf(pecaJa).getNextStartedActivity();
		AquisicaoActivity aquisicao = Robolectric.buildActivity(AquisicaoActivity.class, next).setup().get();
		idle();
		return aquisicao;
	}

	@Test
	public void aOneDigitCpfIsRefusedAsInvalid() {
		// Built with no intent, so the screen opens at its CPF step.
		AquisicaoActivity aquisicao = Robolectric.buildActivity(AquisicaoActivity.class).setup().get();
		idle();
		((EditTextAnimationHint) aquisicao.findViewById(R.id.aquisicao_cpf_edit_cpf)).getEditText().setText("1");
		aquisicao.findViewById(R.id.button_continuar_id).performClick();
		idle();
		assertEquals(aquisicao.getString(R.string.msg_erro_cpf_invalido),
				((TextView) aquisicao.findViewById(R.id.tvErro)).getText().toString());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(PecaJaActivity activity, int id, String text) {
		((EditTextAnimationHint) activity.findViewById(id)).getEditText().setText(text);
	}

	/**
	 * Searches the tree depth first, in child order. The first Button whose text equals text is
	 * clicked, and its performClick result is returned even when that is false. A nested group
	 * stops the search only when it found a match, and the method returns false when nothing
	 * matches.
	 */
	private static boolean press(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
				return v.performClick();
			}
			if (v instanceof ViewGroup && press((ViewGroup) v, text)) {
				return true;
			}
		}
		return false;
	}
}
