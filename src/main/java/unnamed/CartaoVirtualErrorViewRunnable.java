/*
 * Shows the activity's error view and attaches a RetryListener built from this runnable, which
 * gives that listener a way back to the activity through the activity field.
 */
package unnamed;

import android.view.View;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;

public class CartaoVirtualErrorViewRunnable implements Runnable {

    final CartaoVirtualActivity activity;

    public CartaoVirtualErrorViewRunnable(CartaoVirtualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CartaoVirtualActivity.getErrorView(activity).setVisibility(View.VISIBLE);
        // A new RetryListener wrapping this runnable is set on every run.
        CartaoVirtualActivity.getErrorView(activity).setOnErrorListener(new RetryListener(this));
    }
}
