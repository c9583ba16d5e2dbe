/*
 * Item handler for the card spinner on the statements screen. Tapping the card already selected
 * only restarts the refresh indicator and the error animation. For another card, the tap is
 * tracked and the user is sent to login if the session has expired. Otherwise that card becomes
 * the current card before a CardsLoadTask reloads the data.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.ConsultaLancamentosActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.SingletonLogin;

public class StatementCardClickListener implements AdapterView.OnItemClickListener {

   final ConsultaLancamentosActivity activity;

   public StatementCardClickListener(final ConsultaLancamentosActivity activity){
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      // A repeat selection skips the tracking, the session check and the reload below.
      if(ConsultaLancamentosActivity.getCardSpinnerPosition(activity) == position) {
         ConsultaLancamentosActivity.getFaturaHandler().setRefreshing(true);
         ConsultaLancamentosActivity.toggleErrorAnimation(activity, true);
         return;
      }

      final EasyTracker easyTracker = EasyTracker.getInstance(activity.getApplicationContext());
      easyTracker.send(MapBuilder.createEvent("ui_action", "button_press", "ConsultaLançamentos_TrocarData", null)
              .build());

      if (ApplicationGeral.serviceSessionHasExpired()) {
         activity.openLogin();
         return;
      }

      if (ApplicationGeral.getInstance().isCredicard()) {
         // The PDF name is a brand prefix, the invoice date at this position, and ".pdf". Only the
         // credicard prefix has no underscore.
         ConsultaLancamentosActivity.setPdfFileName(activity, "credicard" + activity.invoiceDates.get(position) + ".pdf");
      } else if (ApplicationGeral.getInstance().isNorlevik()){
         ConsultaLancamentosActivity.setPdfFileName(activity, "norlevik_" + activity.invoiceDates.get(position) + ".pdf");
      } else{ // HYPER
         ConsultaLancamentosActivity.setPdfFileName(activity, "hipercard_" + activity.invoiceDates.get(position) + ".pdf");
      }

      SingletonLogin.getInstance().setFinalCartaoAtual("final "
              + ConsultaLancamentosActivity.getCardItems(activity).get(position).getCardNumber());
      ConsultaLancamentosActivity.setCardSpinnerPosition(activity, position);
      // Resetting the invoice index to 0 drops the invoice selection made for the previous card.
      ConsultaLancamentosActivity.setSelectedInvoiceIndex(activity, 0);

      activity.showProgress();

      activity.new CardsLoadTask().execute("");
   }
}
