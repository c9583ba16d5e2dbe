/*
 * On click, starts LoginActivity from the held activity's base context and then finishes that
 * activity, so it is closed rather than left behind the login screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.SoliciteCartaoActivity;

public class SoliciteCartaoHomeClickListener implements View.OnClickListener {

    final SoliciteCartaoActivity activity;

    public SoliciteCartaoHomeClickListener(SoliciteCartaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(activity.getBaseContext(), LoginActivity.class));
        this.activity.finish();
    }
}
