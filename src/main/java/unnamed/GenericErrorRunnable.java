/*
 * Runnable that shows the generic virtual-card error string through the activity's popup helper,
 * doing nothing when getPopupUtils returns null.
 */
package unnamed;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;

public class GenericErrorRunnable implements Runnable {

    final CartaoVirtualActivity.LoadVirtualCardScreenTask owner;

    public GenericErrorRunnable(CartaoVirtualActivity.LoadVirtualCardScreenTask task) {
        this.owner = task;
    }

    public void run() {
        // getPopupUtils is called twice; the check relies on it returning the same object both
        // times.
        if (CartaoVirtualActivity.getPopupUtils(owner.cartaoVirtualActivity) != null) {
            CartaoVirtualActivity.getPopupUtils(owner.cartaoVirtualActivity).show(
                owner.cartaoVirtualActivity.getResources().getString(
                    R.string.erro_generico_cartao_virtual));
        }
    }
}
