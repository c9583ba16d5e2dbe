package com.norlevik.pecaja;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.pecaja.model.Produto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		List<String> catalogo = new ArrayList<String>();
		for (int i = 1; i < cartoes.getCount(); i++) {
			catalogo.add(((Produto) cartoes.getItemAtPosition(i)).getDescricao());
		}
		assertEquals(Arrays.asList("NORLEVIK VISA INTERNACIONAL", "NORLEVIK VISA GOLD", "NORLEVIK MASTERCARD GOLD",
				"NORLEVIK VISA PLATINUM", "NORLEVIK VISA INFINITE"), catalogo);

		// "Comparar", two cards, then the footer's "Comparar".
		pecaJa.getActionBar().getCustomView().findViewById(R.id.txtAction).performClick();
		cartoes.performItemClick(null, 1, 0);
		cartoes.performItemClick(null, 3, 0);
		pecaJa.findViewById(R.id.pecaja_container_rodape_next_comparar_id).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView comparados = (ListView) pecaJa.findViewById(R.id.peca_ja_comparar_cartoes_swipe_listview_id);
		assertEquals(2, comparados.getCount());
		assertEquals("NORLEVIK VISA INTERNACIONAL", nome(comparados, 0));
		assertEquals("NORLEVIK MASTERCARD GOLD", nome(comparados, 1));
	}

	private static String nome(ListView lista, int posicao) {
		return ((TextView) lista.getAdapter().getView(posicao, null, lista)
				.findViewById(R.id.txt_peca_ja_comparar_cartoes_nome_cartao_id)).getText().toString();
	}
}
