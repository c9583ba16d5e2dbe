package com.norlevik.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.R;

/**
 * The layouts hold the views the code looks up, with the types the code casts them to, and the
 * resources the code reads in an unusual way resolve.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	private Context context;

	@Before
	public void themedContext() {
		context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
	}

	@Test
	public void layoutsHoldTheViewsTheCodeLooksUp() {
		// RateDialog's layout, as RatingReminderView reads it
		View rating = LayoutInflater.from(context).inflate(R.layout.layout_lembrete_avaliacao, null);
		assertTrue(rating.findViewById(R.id.layout_lembrete_avaliacao_tv_feedback) instanceof TextView);
		assertTrue(rating.findViewById(R.id.layout_lembrete_avaliacao_ll_box_spinner) instanceof LinearLayout);
		assertTrue(rating.findViewById(R.id.layout_lembrete_avaliacao_et_email) instanceof EditText);
		assertTrue(rating.findViewById(R.id.layout_lembrete_avaliacao_et_comentario) instanceof EditText);
		assertTrue(rating.findViewById(R.id.lABtnAvaliar) instanceof Button);
		assertTrue(rating.findViewById(R.id.lArtbAvaliacao) instanceof RatingBar);

		// the error popup of PopupUtils, included by the screens that show it
		View acquisition = LayoutInflater.from(context).inflate(R.layout.activity_aquisicao, null);
		assertTrue(acquisition.findViewById(R.id.container_popup_msg_id) instanceof RelativeLayout);
		assertTrue(acquisition.findViewById(R.id.tvErro) instanceof TextView);
		assertTrue(acquisition.findViewById(R.id.aquisicao_container_fragment_id) != null);

		// an ArrayAdapter row whose text view the adapter is given by id
		View row = LayoutInflater.from(context).inflate(R.layout.list_codigo_pgto, null);
		assertTrue(row.findViewById(R.id.text) instanceof TextView);
		assertTrue(row.findViewById(R.id.seta) instanceof ImageView);
	}

	@Test
	public void layoutInflatedAsMenuHoldsTheExitItem() {
		// AvisoViagemActivity inflates R.layout.menu with a MenuInflater
		Menu menu = new PopupMenu(context, new View(context)).getMenu();
		new MenuInflater(context).inflate(R.layout.menu, menu);
		assertEquals(context.getString(R.string.sair), menu.findItem(R.id.sair).getTitle().toString());
	}

	@Test
	public void textsFitTheSpansTheCodeSetsAtFixedPlaces() {
		// CartaoSenhaFragment links the 16 characters before the last one to the terms
		String terms = context.getString(R.string.cv_condicoes_gerais);
		assertEquals(context.getString(R.string.cv_condicoes_gerais_title), terms.substring(terms.length() - 17, terms.length() - 1));
		// FaturaDigitalListaCartoesFragment bolds characters 47 to 75
		assertTrue(context.getString(R.string.fatura_digital_escolha_tipo_recebimento).length() >= 75);
		// ConfirmarDesbloqueioDeCartaoFragment links this address inside the text
		assertTrue(context.getString(R.string.desbloqueio_popup).contains("(www.cards.example/cart\u00f5es)."));
	}
}
