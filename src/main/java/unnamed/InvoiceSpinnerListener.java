/*
 * Handles picks in the invoice date spinner. Each pick is logged to analytics. With an expired
 * session the user is sent to login. Otherwise the pick stores the chosen index and a
 * brand-prefixed PDF file name on the activity, then starts LoadSelectedInvoiceTask.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.ConsultaFaturaNativaActivity;
import com.norlevik.utils.ApplicationGeral;

public class InvoiceSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final ConsultaFaturaNativaActivity activity;
    /**
     * Counts selections handled while the session was valid; it stays unchanged when the session
     * has expired.
     */
    int selectionCount;
    
    public InvoiceSpinnerListener(ConsultaFaturaNativaActivity activity)
    {
        super();
        this.activity = activity;
        selectionCount = 0;
    }

	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// The analytics event is sent for every selection, before the session check and even for
		// the ignored first one.
		EasyTracker.getInstance(activity.getApplicationContext())
				.send(MapBuilder.createEvent("ui_action", "button_press", "ConsultaLançamentos_TrocarData", null)
				.build());
	    
        if(ApplicationGeral.serviceSessionHasExpired()){
            activity.redirectToLogin();
        } else {
            // The first selection comes from the spinner's initial setup and is ignored
            if(selectionCount >= 1)
            {
                view.bringToFront();
                // The date spinner is set to the same position explicitly.
                ConsultaFaturaNativaActivity.getDateSpinner(activity).setSelection(position);
                
                // The position indexes invoiceCodes directly, so the spinner entries must line up
                // with that list.
                String selectedInvoiceCode = activity.invoiceCodes.get(position);
                if(ApplicationGeral.getInstance().isCredicard())
                {
                    // Example: code 0315 gives credicard0315.pdf here, and hipercard_0315.pdf or
                    // norlevik_0315.pdf in the other branches.
                    ConsultaFaturaNativaActivity.setPdfFileName(activity, "credicard" + selectedInvoiceCode + ".pdf");
                }
                else if (ApplicationGeral.getInstance().isHipercard())
                {
                    ConsultaFaturaNativaActivity.setPdfFileName(activity, "hipercard_" + selectedInvoiceCode + ".pdf");
                }
                else
                {
                    ConsultaFaturaNativaActivity.setPdfFileName(activity, "norlevik_" + selectedInvoiceCode + ".pdf");
                }
                // The file name and index are stored before the loading task starts.
                ConsultaFaturaNativaActivity.setSelectedInvoiceIndex(activity, position);
                activity.enableCardListMode();
                activity.showProgress();
                activity.new LoadSelectedInvoiceTask().execute(new String[] {
                    ""
                });
            }
            selectionCount++;
        }
	}

	public void onNothingSelected(AdapterView parent)
	{
	}
}
