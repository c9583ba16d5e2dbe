package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norlevik.StandIn;

import backend.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/** The native invoice, reached from the invoice screen when the FATURA_API setting is empty. */
@RunWith(RobolectricTestRunner.class)
public class ConsultaFaturaNativaActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void secondMonthShowsOnlyItsEntriesAndItsSummaryAnOlderOneOnlyItsPdf() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		ConsultaFaturaActivity fatura = Robolectric.buildActivity(ConsultaFaturaActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent nativa = shadowOf(fatura).getNextStartedActivity();
		ConsultaFaturaNativaActivity activity = Robolectric.buildActivity(ConsultaFaturaNativaActivity.class, nativa).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the list starts at the next invoice; the second month is the current one
		((Spinner) activity.findViewById(R.id.spinner_data_lancamento)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.llMovimentacoes);
		assertEquals(4, rows.getChildCount()); // two purchases of the holder, credits, debits
		assertEquals("FARMACIA SAO JOAO", text(rows.getChildAt(0), R.id.descricaoMov));
		View screen = activity.getWindow().getDecorView();
		assertEquals("+271,25", text(screen, R.id.total_dos_lancamentos_anteriores));
		assertEquals("5,25", text(screen, R.id.dolar_em_data));
		assertEquals("+707,06", text(screen, R.id.total_dos_lancamento_atuais));

		// An older month comes as a PDF: only its row is shown, no entries of the month before it.
		((Spinner) activity.findViewById(R.id.spinner_data_lancamento)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.btnContinuarPDF).isShown());
		assertFalse(rows.isShown());

		// Viewing it, and sharing it, hand the file over through the app's provider. As on a phone,
		// the public Download folder lies in the external storage.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		assertEquals("content", pdfFromTheDialog(activity, DialogInterface.BUTTON_NEGATIVE).getData().getScheme());
		Intent share = pdfFromTheDialog(activity, DialogInterface.BUTTON_POSITIVE).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
	}

	private static Intent pdfFromTheDialog(ConsultaFaturaNativaActivity activity, int button) {
		View continuar = activity.findViewById(R.id.btnContinuarPDF);
		continuar.requestRectangleOnScreen(new Rect(0, 0, continuar.getWidth(), continuar.getHeight()), true); // scrolled to
		shadowOf(Looper.getMainLooper()).idle();
		StandIn.tap(activity.getWindow().getDecorView(), continuar);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void olderMonthsOfAnInvoiceDueOnThe31stKeepTheirMonthAndLastDay() {
		// the current invoice falls due on the last 31st before a shorter month
		LocalDate vencimento = LocalDate.now().plusDays(7);
		while (vencimento.getDayOfMonth() != 31 || vencimento.plusMonths(1).getDayOfMonth() == 31) {
			vencimento = vencimento.minusDays(1);
		}
		Backend.diasAntecipados = (int) ChronoUnit.DAYS.between(vencimento, LocalDate.now().plusDays(7));
		try {
			StandIn.login(StandIn.CARD, StandIn.PASSWORD);
			ConsultaFaturaActivity fatura = Robolectric.buildActivity(ConsultaFaturaActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			ConsultaFaturaNativaActivity activity = Robolectric.buildActivity(ConsultaFaturaNativaActivity.class,
					shadowOf(fatura).getNextStartedActivity()).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			Spinner meses = (Spinner) activity.findViewById(R.id.spinner_data_lancamento);
			// after the next, current and previous invoices, a month each back to a year ago
			for (int i = 2; i <= 12; i++) {
				assertEquals(vencimento.minusMonths(i).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " em PDF",
						meses.getItemAtPosition(i + 1));
			}
		} finally {
			Backend.diasAntecipados = 0;
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
