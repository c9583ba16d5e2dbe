/*
 * Handles a tap on a card in the invoice screen's list. Choosing a different card logs an
 * analytics event. If the service session has expired it then redirects to login; otherwise it
 * resets the PDF name, current-card label and selection state on the activity and starts
 * LoadInvoiceListTask for that card. Tapping the card that is already selected starts no load.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.ConsultaFaturaNativaActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.SingletonLogin;

public class FaturaItemClickListener implements AdapterView.OnItemClickListener {

  final ConsultaFaturaNativaActivity activity;

  public FaturaItemClickListener(ConsultaFaturaNativaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View itemView, int clickedIndex, long id) {

    int selectedCardIndex = ConsultaFaturaNativaActivity.getSelectedCardIndex(activity);
    // The clicked position is used as the index into both invoiceCodes and getCardInfos, so both
    // lists must stay aligned with the adapter's rows.
    if (selectedCardIndex != clickedIndex) {
      EasyTracker easyTracker = EasyTracker.getInstance(activity.getApplicationContext());
      easyTracker.send(MapBuilder.createEvent("ui_action",
            "button_press",
            "ConsultaLançamentos_TrocarData",
            null).build());

      if(ApplicationGeral.serviceSessionHasExpired()){
        activity.redirectToLogin();
      }else{
        if(ApplicationGeral.getInstance().isCredicard()){
          // The name is a brand prefix plus the invoice code at the clicked position, e.g. code 42
          // gives norlevik_42.pdf; only the credicard prefix lacks an underscore.
          ConsultaFaturaNativaActivity.setPdfFileName(activity, (new StringBuilder("credicard")).append(activity.invoiceCodes.get(clickedIndex)).append(".pdf").toString());
        }else if(ApplicationGeral.getInstance().isNorlevik()){
          ConsultaFaturaNativaActivity.setPdfFileName(activity, (new StringBuilder("norlevik_")).append(activity.invoiceCodes.get(clickedIndex)).append(".pdf").toString());
        }else{
          ConsultaFaturaNativaActivity.setPdfFileName(activity, (new StringBuilder("hipercard_")).append(activity.invoiceCodes.get(clickedIndex)).append(".pdf").toString());
        }
        // The card label is stored on the login singleton as "final " plus the last digits, so
        // digits 1234 give "final 1234".
        SingletonLogin.getInstance().setFinalCartaoAtual("final "+ConsultaFaturaNativaActivity.getCardInfos(activity).get(clickedIndex).getLastDigits());
        ConsultaFaturaNativaActivity.setSelectedCardIndex(activity, clickedIndex);
        // The invoice index is reset to 0 so that the new card starts on its first invoice instead
        // of keeping the previous card's position.
        ConsultaFaturaNativaActivity.setSelectedInvoiceIndex(activity, 0);
        activity.showProgress();
        activity.new LoadInvoiceListTask().execute(new String[] {
                ""
          });
      }
    } else {
      // Re-selecting the current card only turns on the fragment's refresh indicator and updates
      // the error message; no task is started.
      ConsultaFaturaNativaActivity.getFragment().setRefreshing(true);
      ConsultaFaturaNativaActivity.toggleErrorMessage(activity, true);
    }
  }
}
