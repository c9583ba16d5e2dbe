/*
 * A button that cancels the dialog instead of dismissing it, so any cancel listener set on that
 * dialog runs as well.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;

public class LoadCardsDialogCancelListener implements DialogInterface.OnClickListener{

    final CartaoVirtualActivity.LoadCardsTask listener;

    public LoadCardsDialogCancelListener(CartaoVirtualActivity.LoadCardsTask listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.cancel();
    }

}
