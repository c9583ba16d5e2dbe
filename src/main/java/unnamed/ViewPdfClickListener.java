package unnamed;

import com.norlevik.activity.ConsultaLancamentosActivity;

/**
 * OK of the "no PDF reader" alert shown when viewing the statement: only hides the progress (the
 * job of HideProgressClickListener).
 */
public class ViewPdfClickListener extends HideProgressClickListener {

    public ViewPdfClickListener(ConsultaLancamentosActivity.PdfDownloadTask task) {
        super(task);
    }
}
