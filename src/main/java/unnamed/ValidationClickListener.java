/*
 * On click, calls resetState on the ValidationActivity only when its hasError flag is set;
 * otherwise the click does nothing.
 */
package unnamed;

import android.view.View;

import com.daldadex.messenger.ui.ValidationActivity;

public class ValidationClickListener implements View.OnClickListener {

    final ValidationActivity activity;

    public ValidationClickListener(ValidationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if(activity.hasError){
            activity.resetState();
        }
    }
}
