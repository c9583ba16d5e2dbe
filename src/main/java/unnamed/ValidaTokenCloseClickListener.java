/*
 * Click handler that calls the activity's configureScreen helper on every click to set up the
 * screen again.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ValidaTokenActivity;

public class ValidaTokenCloseClickListener implements View.OnClickListener {

    final ValidaTokenActivity activity;

    public ValidaTokenCloseClickListener(ValidaTokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ValidaTokenActivity.configureScreen(activity);
    }
}
