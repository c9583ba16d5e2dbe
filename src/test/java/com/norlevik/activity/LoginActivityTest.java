/*
 * Exercises the login screen against the StandIn backend rule. The cases are a good login, a
 * refused password, a short card number, a saved card, the rating offer after four stored
 * accesses, a rating sent to a service, and a login started for a result. Most tests go through
 * StandIn.login, which returns the LoginActivity. The checks then read the next started activity
 * from Robolectric's shadow, the views, and the static state left in LoginActivity and
 * SingletonLogin.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.services.AvaliarAppNorlevikService;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosModel;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RateDialog;

/** The login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void customerLogsInAndReachesTheHome() {
		LoginActivity activity = StandIn.login(StandIn.CARD, StandIn.PASSWORD);

		// getNextStartedActivity pops the shadow's queue, so each call sees a different intent or
		// null.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimeLineActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2222", LoginActivity.getDefaultUserId());
		assertEquals("MARIANA SOUZA LIMA", LoginActivity.cardLinkHelper.dadosCartao.NomeCliente);
		assertNotNull(SingletonLogin.getInstance().getMenu());
	}

	@Test
	public void wrongPasswordShowsTheMessageOfTheRefusal() {
		LoginActivity activity = StandIn.login(StandIn.CARD, "9999");

		// Null means no activity was started. The refusal text is shown in the error container
		// instead, and no menu is stored.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lrl_error_container_no_data_account).getVisibility());
		assertEquals("Senha inválida. Confira e digite novamente.",
				((TextView) activity.findViewById(R.id.txv_account_access_error)).getText().toString());
		assertNull(SingletonLogin.getInstance().getMenu());
	}

	@Test
	public void incompleteCardNumberShowsItsMessageWithoutCallingTheServer() {
		// An eight-digit number with a space. The expected message is a string resource, and no
		// activity is started.
		LoginActivity activity = StandIn.login("4532 1160", StandIn.PASSWORD);

		assertEquals(activity.getString(R.string.login_numero_cartao_incompleto),
				((TextView) activity.findViewById(R.id.txv_account_access_error)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void savedCardLogsInWithItsPasswordOnly() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		// Clears the login singleton so the next screen starts without a session. What the first
		// login stored makes that screen open in its logged layout.
		SingletonLogin.setInstanceNull();

		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.getLoggedLayout().getVisibility());
		assertEquals(View.GONE, activity.getNoAccountLayoutView().getVisibility());
		// Only the password is typed, since the card comes from the first login.
		activity.passwordField.editText.setText(StandIn.PASSWORD);
		activity.loginButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimeLineActivity.class.getName(), next.getComponent().getClassName());

		// The home of this second visit: the card's timeline from the stand-in, and the drawer's
		// header with the customer's name and the previous access.
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class, next).setup().get();
		// Idling lets the home fill its timeline and drawer header before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("NORLEVIK VISA PLATINUM", ((TextView) home.findViewById(R.id.textView_nomeCartao)).getText().toString());
		ListAdapter rows = ((ListView) home.findViewById(R.id.lvTimeLine)).getAdapter();
		int purchases = 0;
		// Counts only rows that are LancamentosModel with status aprovada, because the adapter
		// also holds items of other types.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof LancamentosModel && "aprovada".equals(((LancamentosModel) rows.getItem(i)).getStatus_compra())) {
				purchases++;
			}
		}
		assertTrue(purchases > 0);
		assertEquals("Olá, Mariana", ((TextView) home.findViewById(R.id.txtNome)).getText().toString());
		// One of the two last-access labels is used, by screen density.
		String ultimoAcesso = ((TextView) home.findViewById(R.id.txtUltimoAcesso)).getText().toString()
				+ ((TextView) home.findViewById(R.id.txtUltimoAcessoHdpi)).getText();
		// The two labels are joined since only one is filled on a given density, and the result
		// must read like dd/MM/yyyy - HH:mm.
		assertTrue(ultimoAcesso, ultimoAcesso.matches("\\d\\d/\\d\\d/\\d{4} - \\d\\d:\\d\\d"));
	}

	@Test
	public void loginAfterFourAccessesOffersTheRatingOnceThenOpensTheHome() {
		// Stores an access count of 4 before logging in, so this login reaches the rating offer.
		PrefUtils.setAccessCount(RuntimeEnvironment.getApplication(), 4);
		LoginActivity activity = StandIn.login(StandIn.CARD, StandIn.PASSWORD);

		Dialog oferta = ShadowDialog.getLatestDialog();
		assertTrue(oferta instanceof RateDialog && oferta.isShowing());
		// While the offer is open the home is not started. It opens only after "Agora não" is
		// clicked and the looper idles.
		assertNull(shadowOf(activity).getNextStartedActivity());
		oferta.findViewById(R.id.lABtnAgoraNao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TimeLineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Once a login: logging in again without a logout opens the home at once.
		activity = StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		// The second login starts the home at once, with no dialog in between.
		assertEquals(TimeLineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offeredRatingWithACommentAndItsCategoryIsSent() {
		PrefUtils.setAccessCount(RuntimeEnvironment.getApplication(), 4);
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		Dialog oferta = ShadowDialog.getLatestDialog();
		View tela = oferta.getWindow().getDecorView();

		((RatingBar) oferta.findViewById(R.id.lArtbAvaliacao)).setRating(2);
		// Tapping the comment field is what makes the category box appear. Tapping the feedback
		// label then shows the category list as an AlertDialog.
		StandIn.tap(tela, oferta.findViewById(R.id.layout_lembrete_avaliacao_et_comentario));
		// the category box the comment opened: its list, then "Erro"
		StandIn.tap(tela, oferta.findViewById(R.id.layout_lembrete_avaliacao_tv_feedback));
		// Picks list position 2, which the service intent is expected to carry as CATEGORIA 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((EditText) oferta.findViewById(R.id.layout_lembrete_avaliacao_et_comentario)).setText("A fatura demora a abrir.");
		((EditText) oferta.findViewById(R.id.layout_lembrete_avaliacao_et_email)).setText("mariana@example.com");
		oferta.findViewById(R.id.lABtnAvaliar).performClick();

		// Sending starts AvaliarAppNorlevikService, and the rating travels as that intent's
		// extras, read from the application shadow.
		Intent envio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AvaliarAppNorlevikService.class.getName(), envio.getComponent().getClassName());
		assertEquals(3, envio.getIntExtra("CATEGORIA", 0));
		assertEquals("A fatura demora a abrir.", envio.getStringExtra("COMENTARIO"));
	}

	@Test
	public void loginAskedForAResultReturnsOkInsteadOfOpeningTheHome() {
		// A plain activity acts as the caller, so startActivityForResult records a request
		// carrying LoginActivity.createIntent's intent.
		ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
		caller.get().startActivityForResult(LoginActivity.createIntent(caller.get()), 0);
		ShadowActivity.IntentForResult request = shadowOf(caller.get()).getNextStartedActivityForResult();
		// Also drops that intent from the plain started queue. The login is built from the
		// recorded request.
		shadowOf(caller.get()).getNextStartedActivity();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
		// Setting the calling activity lets the login see a caller waiting for a result.
		shadowOf(activity).setCallingActivity(caller.get().getComponentName());
		LoginActivity.getCardNumberField(activity).input.setText(StandIn.CARD);
		activity.passwordField.editText.setText(StandIn.PASSWORD);
		activity.loginButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Instead of starting the home, the login sets RESULT_OK with a result intent.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNotNull(shadowOf(activity).getResultIntent());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
