/*
 * Makes the toolbar's navigation button behave like the device back key by calling the activity's
 * onBackPressed, so whatever back handling the activity defines runs.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.norlevik.views.FaceliftToolbar;

public class ToolbarBackClickListener implements View.OnClickListener {
    final FaceliftToolbar toolbar;
    final Activity activity;

    public ToolbarBackClickListener(FaceliftToolbar toolbar, Activity activity) {
        super();
        this.toolbar = toolbar;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // behave like the back button
        this.activity.onBackPressed();
    }
}
