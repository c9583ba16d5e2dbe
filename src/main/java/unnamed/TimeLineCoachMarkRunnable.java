/*
 * Asks TimeLineActivity to show its timeline coach mark when run, so the call can be deferred.
 */
package unnamed;

import com.norlevik.timeline.TimeLineActivity;

public class TimeLineCoachMarkRunnable implements Runnable {

    final TimeLineActivity activity;

    public TimeLineCoachMarkRunnable(TimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showTimeLineCoachMarkOnPageView();
    }
}
