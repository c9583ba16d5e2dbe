package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.CodigoBarrasActivity;

/**
 * OK of the barcode server error: the barcode cannot be shown, so the screen closes.
 */
public class ServerErrorOkListener implements DialogInterface.OnClickListener {

    final CodigoBarrasActivity activity;

    public ServerErrorOkListener(CodigoBarrasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
