package unnamed;

import android.view.View;

import com.norlevik.activity.TermosDeUsoActivity;
import com.norlevik.views.GenericErrorView;

/**
 * "Tentar novamente" of the terms screen's error view: hides the error and loads the PDF again.
 */
public class RetryErrorListener implements GenericErrorView.TryAgainListener {

    final TermosDeUsoActivity activity;

    public RetryErrorListener(TermosDeUsoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTryAgain() {
        TermosDeUsoActivity.getErrorView(activity).setVisibility(View.GONE);
        TermosDeUsoActivity.getWebView(activity).reload();
    }
}
