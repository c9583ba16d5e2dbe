/*
 * Adapts TimeLineActivity to ContentInitializer so that initialising content shows the fatura
 * coach mark, anchored on the parent view passed in.
 */
package unnamed;

import android.view.ViewGroup;

import com.norlevik.timeline.TimeLineActivity;

public class FaturaCoachMarkListener implements ContentInitializer {

    final TimeLineActivity activity;

    public FaturaCoachMarkListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(ViewGroup parent) {
        activity.showFaturaCoachMarkOnPageView(parent);
    }
}
