package unnamed;

import android.app.Activity;

import com.norlevik.views.GenericErrorView;

/**
 * "Tentar novamente" of a web screen's error view (shown when the page host cannot be reached and
 * the session was dropped): starts the screen again, which sends the user to login when there is
 * no session.
 */
public class ErrorViewListener implements GenericErrorView.TryAgainListener {

    final Activity activity;

    public ErrorViewListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTryAgain() {
        activity.recreate();
    }
}
