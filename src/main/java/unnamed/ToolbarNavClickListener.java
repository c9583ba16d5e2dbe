/*
 * Handles toolbar up-navigation. If NavUtils finds no parent activity intent, the activity just
 * finishes. Otherwise NavUtils navigates up to the parent within the same task.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.norlevik.views.FaceliftToolbar;

public class ToolbarNavClickListener implements View.OnClickListener {
    final FaceliftToolbar toolbar;
    final Activity activity;

    public ToolbarNavClickListener(FaceliftToolbar toolbar, Activity activity) {
        super();
        this.toolbar = toolbar;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // navigateUpFromSameTask requires a declared parent, so the case without one is handled by
        // finishing instead.
        if (NavUtils.getParentActivityIntent(this.activity) == null) {
            this.activity.finish();
        } else {
            NavUtils.navigateUpFromSameTask(this.activity);
        }
    }
}
