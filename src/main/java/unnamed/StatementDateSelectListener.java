/*
 * Spinner listener for the statement screen. Every selection sends an analytics event, then either
 * sends the user to login when the service session has expired or, from the second selection on,
 * switches to the chosen invoice date. Switching sets a brand-specific PDF file name, records the
 * index, shows cards and progress, and starts a new CardsLoadTask. selectionCount only grows while
 * the session is valid.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.ConsultaLancamentosActivity;
import com.norlevik.utils.ApplicationGeral;

import java.util.Map;

public class StatementDateSelectListener implements AdapterView.OnItemSelectedListener {

    /**
     * Counts selections made with a valid session, so the first callback, such as the one a
     * Spinner delivers when first laid out, loads nothing.
     */
    int selectionCount;
    final ConsultaLancamentosActivity activity;

    public StatementDateSelectListener(ConsultaLancamentosActivity activity) {
        this.activity = activity;
        selectionCount = 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView,
            View selectedItemView, int position, long id) {
        EasyTracker easyTracker = EasyTracker.getInstance(activity
                .getApplicationContext());
        Map<String, String> params = MapBuilder.createEvent("ui_action", // Event category
                "button_press", // Event action
                "ConsultaLançamentos_TrocarData", // Event label
                null).build();
        easyTracker.send(params);
        // Expired sessions go to login before anything else runs, and they do not advance the
        // counter.
        if (ApplicationGeral.serviceSessionHasExpired()) {
            activity.openLogin();
        } else {
            // E.g. first call: count 0, nothing loads, count becomes 1; a second call at position
            // 2 loads invoiceDates.get(2).
            if (selectionCount >= 1) {
                selectedItemView.bringToFront();
                ConsultaLancamentosActivity.getDataSpinner(activity).setSelection(position);
                if (ApplicationGeral.getInstance().isCredicard()) {
                    // With a date string D this gives brandalphaD.pdf, while the other two
                    // branches put an underscore after the prefix.
                    String pdfFileName = "brandalpha" + activity.invoiceDates.get(position)
                            + ".pdf";
                    ConsultaLancamentosActivity.setPdfFileName(activity, pdfFileName);
                } else if (ApplicationGeral.getInstance().isNorlevik()) {
                    String pdfFileName = "brandbeta_" + activity.invoiceDates.get(position)
                            + ".pdf";
                    ConsultaLancamentosActivity.setPdfFileName(activity, pdfFileName);
                } else {
                    String pdfFileName = "brandgamma_" + activity.invoiceDates.get(position)
                            + ".pdf";
                    ConsultaLancamentosActivity.setPdfFileName(activity, pdfFileName);
                }
                // Index and file name are set before CardsLoadTask starts.
                ConsultaLancamentosActivity.setSelectedInvoiceIndex(activity, position);
                activity.setShowingCards();
                activity.showProgress();
                // Starts a new task instance on every date change.
                activity.new CardsLoadTask().execute("");
            }
            selectionCount++;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Clearing the selection needs no action.
        return;
    }

}
