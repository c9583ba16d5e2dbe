/*
 * Card spinner listener for the transactions screen. Each selection logs an analytics event and
 * sends the user to login if the session has expired. Otherwise it switches the screen to the
 * chosen card and reloads that card's data in a background task. The counter makes it skip the
 * first callback that passes the session check.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.ConsultaLancamentosActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.SingletonLogin;

public class CartaoSelectionListener implements AdapterView.OnItemSelectedListener {
	
	final ConsultaLancamentosActivity activity;
	/**
	 * Counts callbacks that got past the session check; it starts at 0.
	 */
	int selectionCount;
	
	public CartaoSelectionListener(ConsultaLancamentosActivity activity){
		this.activity = activity;
		this.selectionCount = 0;
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int pos,
			long id) {
		
		EasyTracker easyTracker = EasyTracker.getInstance(activity.getApplicationContext());
		easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "ConsultaLançamentos_TrocarCartão", null).build());

		// The event is sent before this check, so expired sessions are tracked too. The early
		// return leaves selectionCount unchanged, so the next passing selection is still treated
		// as the first.
		if (ApplicationGeral.serviceSessionHasExpired()) {
			activity.openLogin();
			return;
		}

		if (selectionCount >= 1) {

			ConsultaLancamentosActivity.getBandeiraSpinner(activity).setSelection(pos);
			ConsultaLancamentosActivity.setCardSpinnerPosition(activity, pos);

			// Switching cards resets the invoice index to 0 and stores the label at pos in the
			// login session before the views refresh and CardsLoadTask starts.
			ConsultaLancamentosActivity.setSelectedInvoiceIndex(activity, 0);
			SingletonLogin session = SingletonLogin.getInstance();
			session.setFinalCartaoAtual(activity.cardLabels.get(pos));

			activity.setShowingCards();
			activity.refreshCardsView();
			activity.new CardsLoadTask().execute("");
		}
		// Incremented after the branch, so with a count of 0 the first passing callback causes no
		// reload, and every later one (count 1, 2, ...) reloads.
		selectionCount++;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	
	
}
