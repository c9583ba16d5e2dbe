package unnamed;

import android.content.DialogInterface;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;

public class CancelDialogListener2 implements DialogInterface.OnClickListener{

    final CartaoVirtualActivity.LoadCardsTask listener;

    public CancelDialogListener2(CartaoVirtualActivity.LoadCardsTask listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.cancel();
    }

}
