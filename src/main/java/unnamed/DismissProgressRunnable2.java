package unnamed;

import android.view.View;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class DismissProgressRunnable2 implements Runnable {

    final ConsultaLancamentosActivity activity;

    public DismissProgressRunnable2(ConsultaLancamentosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // Does nothing unless a dialog is showing, so running this more than once is harmless.
        if (activity.getProgressDialog() != null && activity.getProgressDialog().isShowing()) {
            if (!activity.hasErrorOf())
                activity.getMainLancamentos().setVisibility(View.VISIBLE);


            activity.getProgressDialog().dismiss();
            // Clearing the reference makes later runs skip the dismissal.
            activity.setProgressDialog(null);
        }
    }
}
