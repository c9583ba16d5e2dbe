/*
 * Handles the PDF button on the invoice screen. It builds the PDF file name from a brand prefix
 * and the invoice code at the date spinner's selected position, logs an analytics event, refreshes
 * the invoice view and then starts CheckPdfTask.
 */
package unnamed;

import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.ConsultaFaturaNativaActivity;
import com.norlevik.utils.ApplicationGeral;

public class FaturaPdfClickListener implements View.OnClickListener {

  final ConsultaFaturaNativaActivity activity;

  public FaturaPdfClickListener(ConsultaFaturaNativaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    // Unlike the brand checks on card selection, any brand that is neither credicard nor hipercard
    // gets the norlevik_ prefix here.
    if(ApplicationGeral.getInstance().isCredicard()){
      ConsultaFaturaNativaActivity.setPdfFileName(activity, (new StringBuilder("credicard")).append(activity.invoiceCodes.get(ConsultaFaturaNativaActivity.getDateSpinner(activity).getSelectedItemPosition())).append(".pdf").toString());
    }else if(ApplicationGeral.getInstance().isHipercard()){
      ConsultaFaturaNativaActivity.setPdfFileName(activity, (new StringBuilder("hipercard_")).append(activity.invoiceCodes.get(ConsultaFaturaNativaActivity.getDateSpinner(activity).getSelectedItemPosition())).append(".pdf").toString());
    }else {
      ConsultaFaturaNativaActivity.setPdfFileName(activity, (new StringBuilder("norlevik_")).append(activity.invoiceCodes.get(ConsultaFaturaNativaActivity.getDateSpinner(activity).getSelectedItemPosition())).append(".pdf").toString());
    }

    EasyTracker easyTracker = EasyTracker.getInstance(activity.getApplicationContext());
    easyTracker.send(MapBuilder.createEvent("ui_action",
        "button_press",
        "ConsultaLançamentos_PDFContinuar",
        null).build());

    // The new PDF name is already stored on the activity by the time the refresh and CheckPdfTask
    // run.
    activity.refreshInvoiceView();
    activity.new CheckPdfTask().execute();
  }

}
