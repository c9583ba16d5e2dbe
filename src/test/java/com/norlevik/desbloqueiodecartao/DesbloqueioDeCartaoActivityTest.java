/*
 * Two tests of card unlock. The first logs in and expects the placeholder card picture in the list
 * and on the confirmation. It opens and closes the CVV help fragment, then submits CVV "111",
 * which must be refused, and "904", which must succeed. The activity is recreated and Back must
 * end it. The test then logs out and signs in with the unlocked card, expecting home to show
 * "final 6666". The second test signs in as a holder with no blocked card and expects the empty
 * message and Back to finish.
 */
package com.norlevik.desbloqueiodecartao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;
import com.norlevik.timeline.TimeLineActivity;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Card unlock: the blocked card's security code and password, then that card logs in. */
@RunWith(RobolectricTestRunner.class)
public class DesbloqueioDeCartaoActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void wrongCvvIsRefusedThenTheUnlockedCardLogsIn() throws Exception {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		// The controller is kept so the same activity can be recreated later in the test.
		ActivityController<DesbloqueioDeCartaoActivity> unlock = Robolectric.buildActivity(DesbloqueioDeCartaoActivity.class).setup();
		DesbloqueioDeCartaoActivity activity = unlock.get();
		idle();
		ViewGroup lista = (ViewGroup) activity.findViewById(R.id.lista_cartoes_desbloqueio_id);
		// The card image host can't be reached here: the list and the confirmation show the placeholder card.
		assertPlaceholderCard((ImageView) lista.getChildAt(0).findViewById(R.id.img_selecao_cartoes_id));
		StandIn.comToken(activity, () -> lista.getChildAt(0).performClick());
		assertPlaceholderCard((ImageView) activity.findViewById(R.id.desbloqueio_imagem_cartao));
		// The CVV help opens from its icon by finger, and its button closes it.
		StandIn.tap(activity.getWindow().getDecorView(), activity.findViewById(R.id.desbloqueio_info_cvv));
		idle();
		// The tag must be the one the activity shows the help fragment under, or ajuda is null and
		// the next line throws.
		DialogFragment ajuda = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PopupCvvDesbloqueioDeCartaoDialog");
		assertTrue(ajuda.getDialog().isShowing());
		ArrayList<View> ok = new ArrayList<View>();
		// findViewsWithText matches text that contains the string, ignoring case. ok.get(0) throws
		// when the button is not found.
		ajuda.getView().findViewsWithText(ok, activity.getString(R.string.desbloqueio_ok_entendi), View.FIND_VIEWS_WITH_TEXT);
		ok.get(0).performClick();
		idle();
		// A null lookup means the fragment was removed, not just hidden.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("PopupCvvDesbloqueioDeCartaoDialog"));
		EditText cvv = ((EditTextAnimationHint) activity.findViewById(R.id.desbloqueio_cvv)).getEditText();
		cvv.setText("111");
		((EditText) activity.findViewById(R.id.desbloqueio_senha_cartao)).setText("2468");
		activity.findViewById(R.id.desbloqueio_continuar).performClick();
		idle();
		assertEquals("Código de segurança inválido.", ((TextView) activity.findViewById(R.id.tvErro)).getText().toString());
		// The message alone: no second line under it.
		ViewGroup popup = (ViewGroup) activity.findViewById(R.id.container_popup_msg_id);
		for (int i = 0; i < popup.getChildCount(); i++) {
			// Every child other than tvErro must be out of sight.
			assertTrue(popup.getChildAt(i).getId() == R.id.tvErro || !popup.getChildAt(i).isShown());
		}

		cvv.setText("904");
		activity.findViewById(R.id.desbloqueio_continuar).performClick();
		idle();
		assertEquals(activity.getString(R.string.desbloqueio_sucesso),
				((TextView) activity.findViewById(R.id.desbloqueio_msg_sucesso)).getText().toString());
		// Turned on its side, then Back: the unlock is done, so the screen leaves.
		unlock.recreate().get().onBackPressed();
		assertTrue(unlock.get().isFinishing());

		// Logout, then "Acessar com outro cartão" on the login with the saved holder card.
		FaceliftConfigurationActivity settings = Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup().get();
		// Exit asks for confirmation, and the positive button of that AlertDialog logs out.
		settings.findViewById(R.id.containerExit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.txv_login_outro_cartao).performClick();
		Intent escolha = shadowOf(login).getNextStartedActivity();
		SelecaoDeCartoesSalvosActivity cartoes = Robolectric.buildActivity(SelecaoDeCartoesSalvosActivity.class, escolha).setup().get();
		// Rows: a spacer, the saved card, "Acessar com outro cartão", a spacer.
		((ListView) cartoes.findViewById(R.id.lvCardSelection)).performItemClick(null, 2, 2);
		// Robolectric does not pass results between activities built one by one, so the
		// selection's result is handed to the login by hand.
		shadowOf(login).receiveResult(escolha, shadowOf(cartoes).getResultCode(), shadowOf(cartoes).getResultIntent());
		LoginActivity.getCardNumberField(login).input.setText("4532116055556666");
		login.passwordField.editText.setText("2468");
		login.loginButton.performClick();
		idle();
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		idle();
		// The home screen must show the last four digits of the card just typed.
		assertEquals("final 6666", ((TextView) home.findViewById(R.id.textView_finalCartao)).getText().toString());
	}

	@Test
	public void noCardLeftToUnlockIsSaid() {
		// The additional card's holder has no blocked card.
		StandIn.login("4532116033334444", "4321");
		DesbloqueioDeCartaoActivity activity = Robolectric.buildActivity(DesbloqueioDeCartaoActivity.class).setup().get();
		idle();
		ViewGroup semCartao = (ViewGroup) activity.findViewById(R.id.linear_desbloqueio_sem_cartao);
		assertTrue(semCartao.isShown());
		// The message is expected in the first child of the empty-state group.
		assertEquals(activity.getString(R.string.desbloqueio_sem_cartao), ((TextView) semCartao.getChildAt(0)).getText().toString());
		// Back on the card list leaves the unlock.
		activity.onBackPressed();
		// isFinishing is true once Back has called finish on the activity.
		assertTrue(activity.isFinishing());
	}

	/**
	 * sameAs compares size, config and every pixel with the decoded cartaonaodisponivel drawable.
	 * The cast fails if the view holds anything other than a BitmapDrawable.
	 */
	private static void assertPlaceholderCard(ImageView imagem) {
		Bitmap placeholder = BitmapFactory.decodeResource(imagem.getResources(), R.drawable.cartaonaodisponivel);
		assertTrue(((BitmapDrawable) imagem.getDrawable()).getBitmap().sameAs(placeholder));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
