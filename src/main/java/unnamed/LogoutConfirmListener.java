package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ParcelamentoActivity;

/**
 * "Sim" of "Tem certeza que deseja sair?": logs out (SairThread ends the session and opens the
 * login).
 */
public class LogoutConfirmListener implements DialogInterface.OnClickListener {

    final ParcelamentoActivity activity;

    public LogoutConfirmListener(ParcelamentoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.new SairThread().execute("");
    }
}
