/*
 * Opens the "Para você" screen from the login and clicks its three rows in order. The first must
 * start the terms screen loading the privacy policy through the Google Docs viewer. The second
 * must show the rating dialog, and the third must start the benefits screen at its web address.
 * The open helper pops the next started intent, checks its target class and builds that activity.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.norlevik.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.RateDialog;

/** The login's "Para você" screen. */
@RunWith(RobolectricTestRunner.class)
public class SobreActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void rowsOpenTermsRatingAndBenefits() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txv_login_para_voce).performClick();
		SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// DISPLAY_HOME_AS_UP is one bit of the display options, tested with a mask to see that the
		// up arrow is shown.
		assertTrue((sobre.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		ListView rows = (ListView) sobre.findViewById(R.id.llOpcoesSobre);
		assertEquals(3, rows.getCount());

		// performItemClick gets the row's child view, and its position and id are the same index.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The PDF address is URL-encoded as the viewer's url parameter, so ':' becomes %3A and '/'
		// becomes %2F.
		assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fwww.card.example%2FM%2Fmediafiles%2Fcomuns%2FPDF%2FPoliticaDePrivacidade.pdf",
				shadowOf(TermosDeUsoActivity.getWebView(open(sobre, TermosDeUsoActivity.class))).getLastLoadedUrl());

		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// The rating row starts no activity and shows the RateDialog directly.
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating instanceof RateDialog && rating.isShowing());

		rows.performItemClick(rows.getChildAt(2), 2, 2);
		assertEquals("https://www.card.example/html/app/beneficios/index.html",
				shadowOf(open(sobre, BeneficiosActivity.class).webView).getLastLoadedUrl());
	}

	/** Starts the screen the activity asked for, which must be this one. */
	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
		// one started screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
