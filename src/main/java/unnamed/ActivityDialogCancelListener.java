/*
 * Dialog button listener that cancels the dialog it belongs to, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;

public class ActivityDialogCancelListener implements DialogInterface.OnClickListener{

    final CartaoVirtualActivity activity;

    public ActivityDialogCancelListener(CartaoVirtualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        // cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
        dialog.cancel();
    }

}
