/*
 * Click listener that, on any click, calls the static cancelFrom with the activity it was built
 * with.
 */
package unnamed;

import android.view.View;

import com.norlevik.component.CustomCardSelectActivity;

public class CustomCardClickListener implements View.OnClickListener {

    final CustomCardSelectActivity activity;

    public CustomCardClickListener(CustomCardSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CustomCardSelectActivity.cancelFrom(activity);
    }
}
