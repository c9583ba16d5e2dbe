/*
 * Each instance is bound to one saved card model; a click passes that model to the adapter's
 * listener through onCardSelected.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.login.model.CardLoginSaveModel;

class DeleteSavedCardClickListener implements View.OnClickListener {

	final CardSelectionAdapter owner;
	final CardLoginSaveModel model;

	DeleteSavedCardClickListener(final CardSelectionAdapter adapter, final CardLoginSaveModel cardModel) {
		this.owner = adapter;
		this.model = cardModel;
	}

	@Override
	public void onClick(final View v) {
		this.owner.listener.onCardSelected(this.model);
	}
}
