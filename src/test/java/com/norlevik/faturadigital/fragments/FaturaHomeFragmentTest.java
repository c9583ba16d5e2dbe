/*
 * Checks the home's bill cells from two logins. An additional card whose closed bill holds a
 * purchase in dollars must still reach its home with no error screen. The holder taps the next
 * month's name and gets the invoice screen with "proxima" selected. The holder also picks an
 * earlier month in the bills list and gets that bill as a PDF, opened through a content URI.
 */
package com.norlevik.faturadigital.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.facelift.fatura.FaceliftFaturasActivity;
import com.norlevik.timeline.TimeLineActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's bill cells. */
@RunWith(RobolectricTestRunner.class)
public class FaturaHomeFragmentTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void additionalCardWithAnInternationalPurchaseInItsBillSeesItsHome() {
		// The data set's closed bill holds a purchase in dollars of card 4444: that bill has no total in reais.
		StandIn.login("4532116033334444", "4321");
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(home.isFinishing());
		// the home itself, started by the login
		assertEquals(TimeLineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertNull("no error screen", shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void holderOpensTheNextInvoiceFromItsCell() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		home.findViewById(R.id.coachmark_sair).performClick();
		((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		home.findViewById(R.id.coachmark_sair).performClick();
		// Clears earlier starts so StandIn.next finds the invoice screen started by the tap.
		shadowOf(home).clearNextStartedActivities();

		// A tap on the next month's name, in its cell.
		StandIn.tap(home.getWindow().getDecorView(), home.findViewById(R.id.item_mes_proximo_nome));
		Intent faturas = StandIn.next(FaceliftFaturasActivity.class);
		assertEquals("proxima", faturas.getStringExtra("selected"));
	}

	@Test
	public void holderOpensAnEarlierBillAsPdfFromTheBillsTab() {
		// The home is built from the intent the login started, so it gets whatever extras the
		// login put in it.
		Intent next = shadowOf(StandIn.login(StandIn.CARD, StandIn.PASSWORD)).getNextStartedActivity();
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		ListView bills = (ListView) home.findViewById(R.id.lvFatura);
		bills.setSelection(1); // past the header, to the first earlier month
		shadowOf(Looper.getMainLooper()).idle();
		// After setSelection(1), the first visible child is position 1, the earliest row below the
		// header.
		TextView row = (TextView) bills.getChildAt(0);
		assertTrue(row.getText().toString(), row.getText().toString().endsWith("(PDF)"));
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent viewer = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		// The reader gets the file through the app's provider, as Android 7 and later require.
		assertEquals("content", viewer.getData().getScheme());
		// The read grant lets the outside PDF reader open the content URI.
		assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Queries the URI's provider for OpenableColumns.SIZE; a positive size shows the file was
		// written before the viewer was started. Try-with-resources closes the cursor.
		try (android.database.Cursor pdf = home.getContentResolver().query(viewer.getData(), null, null, null, null)) {
			assertTrue(pdf.moveToFirst() && pdf.getLong(pdf.getColumnIndex(android.provider.OpenableColumns.SIZE)) > 0);
		}
	}
}
