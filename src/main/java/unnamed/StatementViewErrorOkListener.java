package unnamed;

import com.norlevik.activity.ConsultaLancamentosActivity;

/**
 * OK of the "no PDF reader" alert shown when viewing the statement: only hides the progress (the
 * job of HideProgressClickListener).
 */
public class StatementViewErrorOkListener extends HideProgressClickListener {

    public StatementViewErrorOkListener(ConsultaLancamentosActivity.PdfDownloadTask task) {
        super(task);
    }
}
