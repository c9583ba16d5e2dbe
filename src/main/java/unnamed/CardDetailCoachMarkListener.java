/*
 * Adapts TimeLineActivity to ContentInitializer so that initialising content shows the card-detail
 * coach mark; the parent view passed in is ignored.
 */
package unnamed;

import android.view.ViewGroup;

import com.norlevik.timeline.TimeLineActivity;

public class CardDetailCoachMarkListener implements ContentInitializer {

    final TimeLineActivity activity;

    public CardDetailCoachMarkListener(TimeLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(ViewGroup parent) {
        activity.showCardDetailCoachMarkOnPageView();
    }
}
