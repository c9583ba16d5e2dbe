package unnamed;

import android.content.DialogInterface;

/**
 * OK of the "invoice not available" alert: hides the progress of the statement screen.
 */
public class DialogOkListener implements DialogInterface.OnClickListener {

    final InvoiceUnavailableRunnable owner;

    public DialogOkListener(InvoiceUnavailableRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.host.activity.hideProgress();
    }
}
