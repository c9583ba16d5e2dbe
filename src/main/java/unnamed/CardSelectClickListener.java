/*
 * Click handler that opens the card selection screen from the timeline, passing the logged-in
 * user's card list and request code 200 so the result returns to TimeLineActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.component.CustomCardSelectActivity;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.SingletonLogin;

public class CardSelectClickListener implements View.OnClickListener {
    final TimeLineActivity activity;

    public CardSelectClickListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clearing the visibility flag before launching makes repeated taps start only one
        // selection screen until the flag is set back to true.
        if (activity.mActivityIsVisible) {
            activity.mActivityIsVisible = false;
            Intent intent = new Intent(activity, CustomCardSelectActivity.class);
            intent.putExtra("list", SingletonLogin.getInstance().getCartoes());
            activity.startActivityForResult(intent, 200);
        }
    }
}
