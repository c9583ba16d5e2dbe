/*
 * Shows the saved login cards as a list and reports the user's choice back to the caller through
 * setResult: a chosen card, a request for the new-card form, or cancellation. The card list gets
 * spacer rows and an "another" row added in place, and the adapter shows that same list object.
 * Deleting a card first asks for confirmation, then fades the row out and slides the rows below it
 * up, and after a delay removes the card from storage and from the list. The public static methods
 * take the activity as an argument so separate listener and runnable classes can reach its private
 * steps.
 */
package com.norlevik.activity.login.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norlevik.activity.BaseActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.utils.StringUtils;
import com.norlevik.views.ClickableListView;

import java.util.List;

import unnamed.SavedCardsDialogCancelListener;
import unnamed.CardSelectionAdapter;
import unnamed.DelayedRemoveRunnable;
import unnamed.DeleteDialogListener;
import unnamed.SavedCardsCloseClickListener;
import unnamed.R;

public class SelecaoDeCartoesSalvosActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, CardSelectionAdapter.CardSelectionListener {

    /**
     * The adapter shares this list, so changing it and then calling notifyDataSetChanged updates
     * the screen; index 0 and the last two positions are placeholder rows.
     */
    private List<CardLoginSaveModel> savedCards;
    private CardSelectionAdapter cardAdapter;
    private ClickableListView cardList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_card_selection);

        // getSavedCards must return a non-null, modifiable list, because addPlaceholders calls add
        // on it directly rather than on a copy.
        savedCards = addPlaceholders(LoginActivity.getCardLoginManager().getSavedCards());
        cardAdapter = new CardSelectionAdapter(savedCards, getBaseContext());
        cardAdapter.setListener(this);

        cardList = (ClickableListView) findViewById(R.id.lvCardSelection);
        cardList.setAdapter(cardAdapter);
        if (savedCards == null || savedCards.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Não existem cartões salvos", Toast.LENGTH_LONG);
        } else {
            cardList.setOnItemClickListener(this);
        }

        // Fades this screen in on entry; closeActivity uses the matching fade-out on exit.
        overridePendingTransition(R.anim.fade_in, R.drawable.style_no_animation);

        // One listener handles both the close view and the list's no-item click callback.
        SavedCardsCloseClickListener clickListener = new SavedCardsCloseClickListener(this);
        findViewById(R.id.tivFechar).setOnClickListener(clickListener);
        cardList.setOnNoItemClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        // Back acts as a cancel, returning RESULT_CANCELED with no card attached.
        cancelSelection();
    }

    // OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Placeholder rows are told apart from real cards by the marker stored in nameUser; the
        // "another" row asks for the new-card form while keeping the saved cards.
        CardLoginSaveModel card = (CardLoginSaveModel) cardAdapter.getItem(position);
        if (card.getNameUser().equals("another")) {
            returnNewCardFormWithSaved();
        } else {
            returnSelectedCard(card);
        }
    }

    // Surrounds the saved cards with spacer rows and an entry for using another card.
    private List<CardLoginSaveModel> addPlaceholders(List<CardLoginSaveModel> cards) {
        // For saved cards [A, B] the result is [emptySpace, A, B, another, emptySpace], so real
        // cards occupy indices 1 to size-3.
        cards.add(0, new CardLoginSaveModel("", "emptySpace", "", "", "", null, "", false, false));
        cards.add(cards.size(), new CardLoginSaveModel("", "another", "", "", "", null, "", false, false));
        cards.add(cards.size(), new CardLoginSaveModel("", "emptySpace", "", "", "", null, "", false, false));
        return cards;
    }

    /*
     * CardSelectionListener
     */

    @Override
    public void onCardSelected(final CardLoginSaveModel card) {

        // The confirmation message shows the card name in camel case together with its final
        // digits; the positive button starts the deletion and the negative one dismisses it.
        Resources res = getResources();

        new AlertDialog.Builder(this).setTitle(R.string.login_popup_title)
            .setMessage(res.getString(R.string.login_popup_description,
                    StringUtils.toCamelCase(card.getNameCard()), card.getFinalCardNumber()))
            .setPositiveButton(R.string.login_popup_excluir, new DeleteDialogListener(this, card))
            .setNegativeButton(R.string.login_popup_cancelar, new SavedCardsDialogCancelListener(this)).show();
    }

    private void removeCardWithAnimation(final CardLoginSaveModel selectedCard) {
        // Only visible rows have child views, so the child index is the list position minus the
        // first visible position: a card at position 4 with first = 2 is child 2.
        int first = cardList.getFirstVisiblePosition();
        int position = savedCards.indexOf(selectedCard);

        final View removedView = cardList.getChildAt(position - first);
        fadeOutView(removedView);
        shiftFollowingItems(removedView);
        // 720 ms outlasts both animations (the 350 ms fade, then the 350 ms shift that starts
        // after a 350 ms delay, ending at 700 ms), so the data change happens after they finish.
        cardList.postDelayed(new DelayedRemoveRunnable(this, selectedCard), 720);
    }

    private void fadeOutView(View removedView) {
        // Fades the row to fully transparent over 350 ms, starting immediately.
        removedView.animate()
                .alpha(0)
                .setDuration(350)
                .setStartDelay(0)
                .start();
    }

    private void shiftFollowingItems(View removedView) {
        int count = cardList.getChildCount();
        int i = cardList.indexOfChild(removedView);
        // The pre-increment starts at the child after the removed one; every following row moves
        // up by the removed row's height, so with a height of 120 each gets translationY -120,
        // starting once the fade is done.
        for (int h = removedView.getHeight(), j = -h; ++i < count;) {
            cardList.getChildAt(i)
                    .animate()
                    .translationY(j)
                    .setDuration(350)
                    .setStartDelay(350)
                    .start();
        }
    }

    private void cancelSelection() {
        setResult(Activity.RESULT_CANCELED);
        closeActivity();
    }

    private void returnSelectedCard(CardLoginSaveModel card) {
        // Reuses the intent that started this activity as the result, so any extras the caller
        // sent come back along with the new ones.
        Intent result = getIntent();
        result.putExtra("selectedCard", card);
        setResult(Activity.RESULT_OK, result);
        closeActivity();
    }

    private void returnNewCardFormOnly() {
        Intent result = getIntent();
        result.putExtra("showNewCardForm", true);
        // hasSavedCards false tells the caller that no saved card remains to choose from.
        result.putExtra("hasSavedCards", false);
        setResult(Activity.RESULT_OK, result);
        closeActivity();
    }

    private void returnNewCardFormWithSaved() {
        Intent result = getIntent();
        result.putExtra("showNewCardForm", true);
        result.putExtra("hasSavedCards", true);
        setResult(RESULT_OK, result);
        closeActivity();
    }

    /**
     * Static bridges for the dialog listener and the delayed removal.
     */
    public static void removeCard(SelecaoDeCartoesSalvosActivity activity, CardLoginSaveModel card) {
        activity.removeCardWithAnimation(card);
    }

    /**
     * Takes the card out of the saved cards and of the list. When only the spacer rows and the
     * "another" row are left, the caller is sent to the new-card form.
     */
    public static void deleteSavedCard(SelecaoDeCartoesSalvosActivity activity, CardLoginSaveModel card) {
        // Removes the card from storage by its card number, then from the list the adapter shows.
        LoginActivity.getCardLoginManager().removeCard(card.getCardNumber(), activity);
        activity.savedCards.remove(card);
        // Resets the fade and slide on every visible child so that no row stays transparent or
        // shifted after the data change.
        for (int i = 0; i < activity.cardList.getChildCount(); i++) {
            activity.cardList.getChildAt(i).setAlpha(1);
            activity.cardList.getChildAt(i).setTranslationY(0);
        }
        activity.cardAdapter.notifyDataSetChanged();
        // Three entries are just the two spacers plus "another", so with no real card left the
        // caller is sent straight to the new-card form.
        if (activity.savedCards.size() <= 3) {
            activity.returnNewCardFormOnly();
        }
    }

    private void closeActivity() {
        // finish runs first and the exit transition is set right after it, giving a fade-out on
        // close.
        SelecaoDeCartoesSalvosActivity.this.finish();
        SelecaoDeCartoesSalvosActivity.this.overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
    }
}
