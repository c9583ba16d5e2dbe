/*
 * Drives the card catalogue screen: the card list under a header, the compare mode that collects
 * tapped cards into a side-by-side list, and the income filter. It also covers the path from a
 * chosen card, through the identification of an existing customer, to the complementary data form.
 * dadosComplementares follows that path for the tests that need the form, and escolher and digitar
 * fill its list and text fields. catalogo and nome read the shown cards back from the lists.
 */
package com.norlevik.pecaja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.activity.R;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.pecaja.fragments.PecaJaDadosComplementaresFragment;
import com.norlevik.pecaja.fragments.PecaJaResumoCartaoSelecionadoFragment;
import com.norlevik.pecaja.model.Produto;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** "Peça já": the card catalogue and the comparison of cards. */
@RunWith(RobolectricTestRunner.class)
public class PecaJaActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void catalogueOfTheStandInAndTwoCardsComparedSideBySide() {
		PecaJaActivity pecaJa = Robolectric.buildActivity(PecaJaActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView cartoes = (ListView) pecaJa.findViewById(R.id.lvCartoes);
		// All five cards of the catalogue, in list order, header excluded.
		assertEquals(Arrays.asList("NORLEVIK VISA INTERNACIONAL", "NORLEVIK VISA GOLD", "NORLEVIK MASTERCARD GOLD",
				"NORLEVIK VISA PLATINUM", "NORLEVIK VISA INFINITE"), catalogo(cartoes));

		// "Comparar", two cards tapped, then the footer's "Comparar".
		View tela = pecaJa.getWindow().getDecorView();
		// Comparar sits in the action bar's custom view and switches the list into compare mode.
		StandIn.tap(tela, pecaJa.getActionBar().getCustomView().findViewById(R.id.txtAction));
		// Child 0 is the header, so child 1 is the first card.
		StandIn.tap(tela, cartoes.getChildAt(1));
		// Scrolled down to the second card, a row at the list's top.
		cartoes.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		// With position 2 at the top, child 0 is now the second card.
		StandIn.tap(tela, cartoes.getChildAt(0));
		StandIn.tap(tela, pecaJa.findViewById(R.id.pecaja_container_rodape_next_comparar_id));
		shadowOf(Looper.getMainLooper()).idle();

		ListView comparados = (ListView) pecaJa.findViewById(R.id.peca_ja_comparar_cartoes_swipe_listview_id);
		// Only the two tapped cards are compared, first and second as in the catalogue.
		assertEquals(2, comparados.getCount());
		assertEquals("NORLEVIK VISA INTERNACIONAL", nome(comparados, 0));
		assertEquals("NORLEVIK VISA GOLD", nome(comparados, 1));
	}

	@Test
	public void filterOpensAloneAndTheCompareFooterWaitsForComparar() {
		PecaJaActivity pecaJa = Robolectric.buildActivity(PecaJaActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View rodape = pecaJa.findViewById(R.id.pecaja_container_rodape_next_comparar_id);
		assertFalse(rodape.isShown());
		pecaJa.getActionBar().getCustomView().findViewById(R.id.txtAction).performClick();
		assertTrue(rodape.isShown());

		// Opening the filter hides the filter button, the card list and the compare footer, even
		// while compare mode is on.
		pecaJa.findViewById(R.id.btFiltro).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pecaJa.findViewById(R.id.pecaja_filtro).isShown());
		assertFalse(pecaJa.findViewById(R.id.btFiltro).isShown());
		assertFalse(pecaJa.findViewById(R.id.lvCartoes).isShown());
		assertFalse(rodape.isShown());
	}

	@Test
	public void incomeRangePickedByFingerListsTheCardsWithinIt() {
		PecaJaActivity pecaJa = Robolectric.buildActivity(PecaJaActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View tela = pecaJa.getWindow().getDecorView();
		StandIn.tap(tela, pecaJa.findViewById(R.id.btFiltro));
		// The circles alternate with lines: the second circle is "até 5.000".
		ViewGroup rendas = (ViewGroup) pecaJa.findViewById(R.id.radiogroup_valuepicker_radiogroup);
		// Child 0 is the first circle and child 1 the line after it, so child 2 is the second
		// circle.
		StandIn.tap(tela, rendas.getChildAt(2));
		StandIn.tap(tela, pecaJa.findViewById(R.id.pecaja_filtro).findViewById(R.id.button_continuar_id));
		shadowOf(Looper.getMainLooper()).idle();

		ListView cartoes = (ListView) pecaJa.findViewById(R.id.lvCartoes);
		assertEquals("até R$ 5.000,00", ((TextView) cartoes.findViewById(R.id.txtHeaderBalance)).getText().toString());
		// Four cards fall within the range; VISA INFINITE, the fifth card of the full catalogue,
		// drops out.
		assertEquals(Arrays.asList("NORLEVIK VISA INTERNACIONAL", "NORLEVIK VISA GOLD", "NORLEVIK MASTERCARD GOLD",
				"NORLEVIK VISA PLATINUM"), catalogo(cartoes));
	}

	@Test
	public void customerWithAnAccountReachesTheComplementaryData() {
		PecaJaActivity pecaJa = dadosComplementares();
		// The account path ends on the complementary data fragment in the shared acquisition
		// container.
		assertTrue(pecaJa.getSupportFragmentManager().findFragmentById(R.id.aquisicao_container_fragment_id)
				instanceof PecaJaDadosComplementaresFragment);
	}

	@Test
	public void aTurnOfTheScreenKeepsTheChosenCard() {
		ActivityController<PecaJaActivity> tela = Robolectric.buildActivity(PecaJaActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ListView cartoes = (ListView) tela.get().findViewById(R.id.lvCartoes);
		StandIn.tap(tela.get().getWindow().getDecorView(), cartoes.getChildAt(1));
		// Recreate destroys and rebuilds the activity as a rotation would. The chosen-card summary
		// and its title must come back from saved state.
		tela.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tela.get().getSupportFragmentManager().findFragmentById(R.id.aquisicao_container_fragment_id)
				instanceof PecaJaResumoCartaoSelecionadoFragment);
		assertEquals(tela.get().getString(R.string.titulo_cartao),
				((TextView) tela.get().getActionBar().getCustomView().findViewById(R.id.txtTitulo)).getText().toString());
	}

	@Test
	public void professionPickedIsSentWithItsOwnCode() {
		PecaJaActivity pecaJa = dadosComplementares();
		escolher(pecaJa, R.id.peca_ja_dados_complementares_spinner_ocupacao, "assalariado");
		escolher(pecaJa, R.id.peca_ja_dados_complementares_spinner_profissao, "comerciante");
		escolher(pecaJa, R.id.peca_ja_dados_complementares_spinner_estado_civil, "Solteiro(a)");
		// Typed as plain digits; the field formats them as currency, as the last-digit test shows
		// for a single digit.
		digitar(pecaJa, R.id.peca_ja_dados_complementares_edit_renda_principal, "500000");
		pecaJa.findViewById(R.id.button_continuar_id).performClick();
		AquisicaoSessaoModel sessao = (AquisicaoSessaoModel) StandIn.next(AquisicaoActivity.class)
				.getSerializableExtra(AquisicaoActivity.SESSION_MODEL);
		// The profession's code travels in the session model carried by the acquisition screen's
		// intent.
		assertEquals("104", sessao.getDadosPessoais().getCodigoProfissao());
	}

	@Test
	public void incomeErasedToTheLastDigitCanBeTypedAgain() {
		PecaJaActivity pecaJa = dadosComplementares();
		EditText renda = ((EditTextAnimationHint) pecaJa.findViewById(R.id.peca_ja_dados_complementares_edit_renda_principal)).getEditText();
		renda.requestFocus();
		renda.setText("5");
		// Clearing everything and then appending one digit must restart the amount. "7" reads as
		// 0.07 in the default locale's currency, so digits fill from the cents.
		renda.getText().clear();
		renda.append("7");
		assertEquals(NumberFormat.getCurrencyInstance().format(0.07), renda.getText().toString());
	}

	/** A customer with an account, through the identification, on the complementary data. */
	private static PecaJaActivity dadosComplementares() {
		PecaJaActivity pecaJa = Robolectric.buildActivity(PecaJaActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView cartoes = (ListView) pecaJa.findViewById(R.id.lvCartoes);
		// Tapping the first card opens its summary fragment. Its continue button then asks whether
		// the user is already a customer.
		StandIn.tap(pecaJa.getWindow().getDecorView(), cartoes.getChildAt(1));
		assertTrue(pecaJa.getSupportFragmentManager().findFragmentById(R.id.aquisicao_container_fragment_id)
				instanceof PecaJaResumoCartaoSelecionadoFragment);
		pecaJa.findViewById(R.id.button_continuar_id).performClick();
		// "Já é cliente?" → "Já sou cliente", then the account section with the data set's account.
		ArrayList<View> souCliente = new ArrayList<View>();
		// The question is the latest dialog, and its button is found by its text in the dialog's
		// own view tree.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(souCliente,
				pecaJa.getString(R.string.ja_sou_cliente), View.FIND_VIEWS_WITH_TEXT);
		souCliente.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pecaJa.findViewById(R.id.linearContaCorrente).performClick();
		digitar(pecaJa, R.id.etAgencia, "0350");
		digitar(pecaJa, R.id.etConta, "482137");
		digitar(pecaJa, R.id.etSenhaEletronica, "135790");
		// The continue id repeats across sections, so it is looked up within the account section.
		View continuar = pecaJa.findViewById(R.id.linear_conta_corrente).findViewById(R.id.button_continuar_id);
		// With all three fields filled, the account section's continue is enabled.
		assertTrue(continuar.isEnabled());
		continuar.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return pecaJa;
	}

	/** Taps the field and picks this entry of its list. */
	private static void escolher(PecaJaActivity activity, int id, String opcao) {
		StandIn.tap(activity.getWindow().getDecorView(), activity.findViewById(id));
		AlertDialog lista = ShadowAlertDialog.getLatestAlertDialog();
		// Looks the entry up by its text among the dialog's items and clicks that index.
		shadowOf(lista).clickOnItem(Arrays.asList(shadowOf(lista).getItems()).indexOf(opcao));
	}

	/** Taps the field, then types into it. */
	private static void digitar(PecaJaActivity activity, int id, String texto) {
		EditText campo = ((EditTextAnimationHint) activity.findViewById(id)).getEditText();
		// Focused before typing, as a user's tap would do.
		campo.requestFocus();
		campo.setText(texto);
	}

	/** The cards the catalogue lists, below its header. */
	private static List<String> catalogo(ListView cartoes) {
		List<String> catalogo = new ArrayList<String>();
		// Starts at 1 to skip the header row at position 0.
		for (int i = 1; i < cartoes.getCount(); i++) {
			catalogo.add(((Produto) cartoes.getItemAtPosition(i)).getDescricao());
		}
		return catalogo;
	}

	private static String nome(ListView lista, int posicao) {
		// Builds the row view for the position from the adapter, so rows outside the visible area
		// can be read too.
		return ((TextView) lista.getAdapter().getView(posicao, null, lista)
				.findViewById(R.id.txt_peca_ja_comparar_cartoes_nome_cartao_id)).getText().toString();
	}
}
