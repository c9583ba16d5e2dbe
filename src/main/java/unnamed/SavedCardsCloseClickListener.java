package unnamed;

import android.view.View;

import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;

/**
 * Every click, on whichever view, cancels the selection (as back does); the clicked view is
 * ignored.
 */
public class SavedCardsCloseClickListener implements View.OnClickListener {

    final SelecaoDeCartoesSalvosActivity activity;

    public SavedCardsCloseClickListener(SelecaoDeCartoesSalvosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
