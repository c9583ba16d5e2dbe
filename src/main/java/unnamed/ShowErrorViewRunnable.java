/*
 * When run, makes the activity's error view visible and attaches an ErrorRetryListener built
 * around this runnable, so a retry from that view is tied back to it.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class ShowErrorViewRunnable implements Runnable {
    final ConsultaFaturaNativaActivity activity;
    
    public ShowErrorViewRunnable(final ConsultaFaturaNativaActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        ConsultaFaturaNativaActivity.getErrorView(this.activity).setVisibility(View.VISIBLE);
        ConsultaFaturaNativaActivity.getErrorView(this.activity).setOnErrorListener(new ErrorRetryListener(this));
    }
}
