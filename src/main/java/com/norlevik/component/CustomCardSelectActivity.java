/*
 * Lists the CardModel objects passed in the launching intent and returns the user's pick as the
 * activity result. Tapping a row puts that card under EXTRA_CARD_INFO on the original intent and
 * finishes with RESULT_OK. cancelSelection, reachable from outside through the static cancelFrom,
 * finishes with RESULT_CANCELED. Every finish swaps the exit transition for a fade-out.
 */
package com.norlevik.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norlevik.activity.BaseActivity;
import com.norlevik.model.CardModel;
import com.norlevik.views.TextIconView;

import java.util.ArrayList;

import unnamed.CardListAdapter;
import unnamed.CustomCardClickListener;
import unnamed.R;

public class CustomCardSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String EXTRA_LIST = "list";
	public static final String EXTRA_CARD_INFO = "extra_info_cartao";

	private CardListAdapter adapter;
	private ListView cardList;
	private TextIconView closeButton;

	/**
	 * Gives code outside this class a way to run the private cancelSelection on a given instance.
	 */
	public static void cancelFrom(CustomCardSelectActivity self) {
		self.cancelSelection();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_card_select);
		cardList = (ListView) findViewById(R.id.lvCardSelection);
		closeButton = (TextIconView) findViewById(R.id.tivFechar);

		// The unchecked cast trusts the caller to have put an ArrayList of CardModel under
		// EXTRA_LIST; the result is null if the extra is absent.
		ArrayList<CardModel> savedCards = (ArrayList<CardModel>) getIntent().getSerializableExtra(EXTRA_LIST);
		adapter = new CardListAdapter(savedCards, getBaseContext());
		cardList.setAdapter(adapter);

		// A null or empty list shows a toast and attaches no item listener, so rows cannot be
		// picked, but the close button is still wired below.
		if (null == savedCards || savedCards.isEmpty()) {
			Toast.makeText(this, R.string.nao_existem_cartoes_salvos, Toast.LENGTH_LONG).show();
		} else {
			cardList.setOnItemClickListener(this);
		}

		closeButton.setOnClickListener(new CustomCardClickListener(this));
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CardModel selectedCard = (CardModel) adapter.getItem(position);
		returnSelectedCard(selectedCard);
	}

	private void cancelSelection() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void returnSelectedCard(CardModel selectedCard) {
		Intent originalIntent = getIntent();
		// Reuses the launching intent as the result, so every extra the caller sent, EXTRA_LIST
		// included, comes back alongside the chosen card.
		originalIntent.putExtra(CustomCardSelectActivity.EXTRA_CARD_INFO, selectedCard);
		setResult(RESULT_OK, originalIntent);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish() so the custom animation replaces the default exit
		// transition.
		overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
	}
}
