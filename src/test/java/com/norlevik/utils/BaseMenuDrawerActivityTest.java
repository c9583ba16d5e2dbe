/*
 * Each test logs the StandIn holder in before building a logged-in screen. The tab bar's four
 * items must start home, services, help and settings, in that order. The settings exit button,
 * once its dialog is confirmed, must drop the menu, mark the session failed and start the login on
 * a cleared task. Opening the drawer must list the menu, where row 1 reads "Faturas" and opens the
 * invoice screen.
 */
package com.norlevik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.ConsultaFaturaActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;
import com.norlevik.facelift.help.FaceliftHelpActivity;
import com.norlevik.facelift.service.FaceliftServiceActivity;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.timeline.TimeLineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The logged-in screens' base: the tab bar, the logout and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class BaseMenuDrawerActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void tabBarOpensHomeServicesHelpAndSettings() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		Activity services = Robolectric.buildActivity(FaceliftServiceActivity.class).setup().get();
		// Discards the intent started while the screen was set up, so the loop below reads only
		// the intents the tabs start.
		shadowOf(services).getNextStartedActivity();
		// The tab bar: a divider, then the row of items.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) services.findViewById(R.id.tabbar_menu)).getChildAt(1);

		// Index i here matches child i of the tab row, so a reordered tab bar fails at the first
		// item out of place.
		Class<?>[] expected = {TimeLineActivity.class, FaceliftServiceActivity.class, FaceliftHelpActivity.class,
				FaceliftConfigurationActivity.class};
		for (int i = 0; i < expected.length; i++) {
			tabs.getChildAt(i).performClick();
			// Each click queues one started intent, which getNextStartedActivity removes, so each
			// assertion sees only its own tab's intent.
			assertEquals(expected[i].getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToTheLogin() throws Exception {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		// The first menu link is kept before logout, since the menu is gone afterwards and the
		// session check at the end needs its ids and op.
		ItemLinkHelper link = SingletonLogin.getInstance().getMenu().getMenus().get(0);

		FaceliftConfigurationActivity settings = Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup().get();
		settings.findViewById(R.id.containerExit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog's positive button before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK makes the login the only activity left in the task, so Back
		// cannot return to a logged-in screen.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(SingletonLogin.getInstance().getMenu());
		// After logout, a request for the saved link must count as a failed session.
		assertTrue(Http.isSessionFailed("", link.getIds(), link.getOp()));
	}

	@Test
	public void drawerShowsTheMenuAndARowOpensItsScreen() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Drops the intents started while the home loaded, so the one read after the row click
		// belongs to that click.
		shadowOf(home).clearNextStartedActivities();
		// Without animation the drawer settles at once and its opened callback runs.
		((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);

		ListView menu = (ListView) home.findViewById(R.id.lista_menu);
		assertEquals("Faturas", ((TextView) menu.getChildAt(1).findViewById(R.id.titulo_menu)).getText().toString());
		// Clicks the same position whose label was just checked, so the label and the screen it
		// opens are tested together.
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		assertEquals(ConsultaFaturaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
