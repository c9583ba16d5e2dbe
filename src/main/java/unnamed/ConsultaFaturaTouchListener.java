/*
 * On touch, if the activity reports its screen active, turns on the fragment's refresh indicator
 * and has the activity toggle its error message on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class ConsultaFaturaTouchListener implements View.OnTouchListener {

    final ConsultaFaturaNativaActivity activity;

    public ConsultaFaturaTouchListener(ConsultaFaturaNativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(ConsultaFaturaNativaActivity.isScreenActive()) {
            ConsultaFaturaNativaActivity.getFragment().setRefreshing(true);
            ConsultaFaturaNativaActivity.toggleErrorMessage(activity, true);
        }
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
