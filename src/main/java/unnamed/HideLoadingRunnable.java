/*
 * Hides two layouts of the activity held by a ConfirmacaoCompraActivity.DelayedDismissTask,
 * reaching them through that activity class's static getters.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ConfirmacaoCompraActivity;

public class HideLoadingRunnable implements Runnable {
    final ConfirmacaoCompraActivity.DelayedDismissTask owner;

    public HideLoadingRunnable(ConfirmacaoCompraActivity.DelayedDismissTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // GONE also removes the space the views occupied from layout.
        ConfirmacaoCompraActivity.getAvisoItokenLayout(this.owner.activity).setVisibility(View.GONE);
        ConfirmacaoCompraActivity.getBackgroundItokenLayout(this.owner.activity).setVisibility(View.GONE);
    }
}
