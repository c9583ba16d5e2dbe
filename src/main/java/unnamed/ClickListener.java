package unnamed;

import android.view.View;

import com.norlevik.activity.ConsultaLancamentosActivity;
import com.norlevik.utils.ApplicationGeral;

/**
 * "Continuar" of a statement that is only available as PDF: names the file after the brand and the
 * selected invoice date, then checks the address and downloads the PDF (PdfAvailabilityTask).
 */
public class ClickListener implements View.OnClickListener {

    final ConsultaLancamentosActivity activity;

    public ClickListener(ConsultaLancamentosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String prefixo;
        if (ApplicationGeral.getInstance().isCredicard()) {
            prefixo = "credicard";
        } else if (ApplicationGeral.getInstance().isHipercard()) {
            prefixo = "hipercard_";
        } else {
            prefixo = "norlevik_";
        }
        final int posicao = ConsultaLancamentosActivity.getDataSpinner(activity).getSelectedItemPosition();
        ConsultaLancamentosActivity.setPdfFileName(activity, prefixo + activity.invoiceDates.get(posicao) + ".pdf");

        activity.showProgressDialog();
        activity.new PdfAvailabilityTask().execute();
    }
}
