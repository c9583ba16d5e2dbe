/*
 * TimerTask that dismisses the Beneficios activity's progress dialog if one exists and is showing.
 */
package unnamed;

import com.norlevik.activity.BeneficiosActivity;

import java.util.TimerTask;

public class DismissDialogTask extends TimerTask {

    final BeneficiosActivity.BeneficiosWebViewClient owner;

    public DismissDialogTask(BeneficiosActivity.BeneficiosWebViewClient owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // Null and isShowing are checked before dismiss. As a TimerTask, this runs on the Timer's
        // own thread.
        if (BeneficiosActivity.getProgressDialog(this.owner.activity) != null && BeneficiosActivity.getProgressDialog(this.owner.activity).isShowing()) {
            BeneficiosActivity.getProgressDialog(this.owner.activity).dismiss();
        }
    }
}
