/*
 * Reacts to a change of card in the invoice screen's spinner. It logs an analytics event and, if
 * the service session has expired, sends the user to login; otherwise it switches the activity to
 * the chosen card and reloads the invoice list in the background.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.ConsultaFaturaNativaActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.SingletonLogin;

public class CardSelectListener implements AdapterView.OnItemSelectedListener {

    final ConsultaFaturaNativaActivity activity;
    /**
     * Counts selections handled while the session was valid; only the first is skipped.
     */
    int selectionCount;


    public CardSelectListener(ConsultaFaturaNativaActivity activity){
        this.activity = activity;
        selectionCount = 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The event is sent on every selection, including the skipped first one and expired
        // sessions.
        EasyTracker easyTracker = EasyTracker.getInstance( activity.getApplicationContext() );
        easyTracker.send( MapBuilder.createEvent( "ui_action",     // Event category (required)
                "button_press",  // Event action (required)
                "ConsultaLançamentos_TrocarCartão", // Event label
                null).build() );


        if (ApplicationGeral.serviceSessionHasExpired()) {
            activity.redirectToLogin();
        } else {
            // A primeira selecao (feita ao montar o spinner) e ignorada
            if (selectionCount >= 1) {
                ConsultaFaturaNativaActivity.getCardSpinner(activity).setSelection(position);
                ConsultaFaturaNativaActivity.setSelectedCardIndex(activity, position);
                // The invoice index goes back to 0 so the previous card's invoice position is not
                // carried over.
                ConsultaFaturaNativaActivity.setSelectedInvoiceIndex(activity, 0);
                SingletonLogin.getInstance().setFinalCartaoAtual(activity.cardLabels.get(position));
                activity.enableCardListMode();
                activity.refreshLayout();
                // Runs after the indices and the current card label are updated, so the task works
                // on the newly selected card.
                activity.new LoadInvoiceListTask().execute(new String[]{""});
            }
            selectionCount++;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
