/*
 * Drives the closed invoice the way a user reaches it: login, home, second tab, current-month
 * cell, then the invoice screen. closedInvoice follows that path, dismisses each coach mark it
 * meets and records the cell's value in valorDaFatura. The payment test later checks the payment
 * screen's total against that value, so closedInvoice must run before the field is read. One test
 * counts the per-kind totals in the entry list; the other follows the generate-code button to the
 * payment screen and its copy button.
 */
package com.norlevik.facelift.fatura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.timeline.TimeLineActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The closed invoice from the home's FATURAS tab: its entries' totals, and the payment code of its bill. */
@RunWith(RobolectricTestRunner.class)
public class FaceliftFaturasActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	/**
	 * Value text of the home's current-month cell. It is filled by closedInvoice and read only
	 * after that call.
	 */
	private String valorDaFatura;

	private static void idle() {
		// Runs main-looper tasks posted up to 300 ms ahead, so delayed work such as a coach mark
		// appearing has happened before the next lookup.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void internationalEntriesOfBothCardsAddUpUnderTheirOwnTotal() {
		FaceliftFaturasActivity faturas = closedInvoice();
		// The closed invoice has national and international entries on both cards.
		ListView lista = (ListView) faturas.findViewById(R.id.listView);
		List<String> textos = new ArrayList<String>();
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			ArrayList<View> linha = new ArrayList<View>();
			// Each position gets a freshly built row. findViewsWithText matches case-insensitive
			// substrings, so every view whose text contains "Total de" is collected.
			lista.getAdapter().getView(i, null, lista).findViewsWithText(linha, "Total de", View.FIND_VIEWS_WITH_TEXT);
			for (View texto : linha) {
				textos.add(((TextView) texto).getText().toString());
			}
		}
		// Exactly one of each total across the whole list, even though both cards have entries of
		// each kind.
		assertEquals(1, Collections.frequency(textos, faturas.getString(R.string.detalhe_fatura_total_lancamentos_nacionais)));
		assertEquals(1, Collections.frequency(textos, faturas.getString(R.string.detalhe_fatura_total_lancamentos_internacionais)));
	}

	/** The FATURAS tab of the home, its first-visit tutorial skipped, then the closed invoice. */
	private FaceliftFaturasActivity closedInvoice() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		TimeLineActivity home = Robolectric.buildActivity(TimeLineActivity.class).setup().get();
		idle();
		home.findViewById(R.id.coachmark_sair).performClick();
		// Clears what the home has started so far, so the later getNextStartedActivity returns the
		// invoice screen opened by the cell tap.
		shadowOf(home).clearNextStartedActivities();

		// The tab layout's first child holds the tab views, so child 1 is the second tab. Its own
		// coach mark is dismissed after the 300 ms idle.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.slidingTabLayout)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		idle();
		home.findViewById(R.id.coachmark_sair).performClick();
		// Read before the cell is tapped, while the home is still the screen in view.
		valorDaFatura = ((TextView) home.findViewById(R.id.item_mes_atual_valor)).getText().toString();
		home.findViewById(R.id.item_mes_atual_container).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		FaceliftFaturasActivity faturas = Robolectric.buildActivity(FaceliftFaturasActivity.class, intent).setup().get();
		idle();
		faturas.findViewById(R.id.coachmark_sair).performClick();
		return faturas;
	}

	@Test
	public void closedInvoiceGivesItsPaymentCodeToCopy() {
		FaceliftFaturasActivity faturas = closedInvoice();
		faturas.findViewById(R.id.btn_generate_code).performClick();
		// The generate-code button starts the payment screen for a result, so the intent is taken
		// from the for-result queue.
		Intent intent = shadowOf(faturas).getNextStartedActivityForResult().intent;
		FaceliftPagamentoFaturaActivity pagamento = Robolectric.buildActivity(FaceliftPagamentoFaturaActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		String code = ((TextView) pagamento.findViewById(R.id.text_codigo_pagamento)).getText().toString();
		// The bill of the card ending 2222, for the invoice's total.
		assertTrue(code, code.matches("341912222\\d{38}"));
		// The payment total must carry the same value the home's current-month cell showed.
		assertEquals(pagamento.getString(R.string.fl_fatura_pagar_total, valorDaFatura), ((TextView) pagamento.findViewById(R.id.text_pagar_total)).getText().toString());
		pagamento.findViewById(R.id.btn_copiar).performClick();
		ClipboardManager clipboard = (ClipboardManager) pagamento.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(pagamento.getString(R.string.c_digo_copiado_com_sucesso_), ShadowToast.getTextOfLatestToast());
		// The holder has no account with the bank: no bank apps to pay with.
		assertFalse(pagamento.findViewById(R.id.btn_pagcontas).isShown());
	}
}
