/*
 * Forwards a click on the error view's retry control to the GenericErrorView's error listener by
 * calling onTryAgain. If no listener is set, the click does nothing.
 */
package unnamed;

import android.view.View;

import com.norlevik.views.GenericErrorView;

public class RetryClickListener implements View.OnClickListener {
    final GenericErrorView errorView;

    public RetryClickListener(GenericErrorView errorView) {
        super();
        this.errorView = errorView;
    }

    @Override
    public void onClick(View v) {
        // notify the listener
        if (GenericErrorView.getErrorListener(this.errorView) != null) {
            GenericErrorView.getErrorListener(this.errorView).onTryAgain();
        }
    }
}
