package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norlevik.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The additional card's limit screen (the drawer's limit row) shows the card's limits in reais. */
@RunWith(RobolectricTestRunner.class)
public class ConsultaLimiteAdicionalActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void showsTheAdditionalCardsLimits() throws Exception {
		StandIn.login("4532116033334444", "4321");
		// BaseMenuDrawerActivity.openConsultaLimiteAdicional's intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultaLimiteAdicionalActivity.class);
		Activity activity = Robolectric.buildActivity(ConsultaLimiteAdicionalActivity.class, intent).setup().get();
		// Drains the main looper so the work posted during setup has run before any field is read.
		shadowOf(Looper.getMainLooper()).idle();

		// ids and valores are parallel arrays: used, available, total, then the withdrawal total.
		// Used plus available gives the total, 386,05 + 1.613,95 = 2.000,00.
		int[] ids = {R.id.widget_limite_valor_utilizado_inteiro, R.id.widget_limite_valor_disponivel_inteiro,
				R.id.widget_limite_valor_total_inteiro, R.id.widget_limite_retirada_recurso_valor_limite_total};
		String[] valores = {"R$ 386,05", "R$ 1.613,95", "R$ 2.000,00", "R$ 1.500,00"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(valores[i], ((TextView) activity.findViewById(ids[i])).getText().toString());
		}
	}
}
