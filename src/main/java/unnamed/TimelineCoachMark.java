/*
 * Collects the tutorial steps for the timeline screen when the controller asks for them. Each
 * target view is looked up in the container and gets a step only when it is on screen. The order
 * of additions is the order the steps play.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline tutorial: the card header, then the list of purchases and bills. Views that are
 * missing or not shown get no step.
 */
public class TimelineCoachMark extends CoachMarkController {

    public TimelineCoachMark(ViewGroup container, boolean dismissable) {
        super(container, dismissable);
    }

    @Override
    public List<CoachMark> getCoachMarks() {
        final List<CoachMark> coachMarks = new ArrayList<CoachMark>();

        final View header = getContainer().findViewById(R.id.frame_fechadoAberto);
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // hidden headers are skipped.
        if (header != null && header.isShown()) {
            // Only this first step sets a skip tracking name.
            coachMarks.add(new CoachMark.Builder(getContainerContext())
                    .setType(CoachMark.TYPE_ROUNDED)
                    .setTarget(header)
                    .setText(R.string.fl_tutorial_timeline_header)
                    .showTextBelow()
                    .setTrackingName("Tutorial>Timeline")
                    .setSkipTrackingName("Tutorial>Timeline>Pular")
                    .build());
        }

        final View pager = getContainer().findViewById(R.id.linear_viewPager);
        if (pager != null && pager.isShown()) {
            // The list step uses a rectangle and puts its text above the target.
            coachMarks.add(new CoachMark.Builder(getContainerContext())
                    .setType(CoachMark.TYPE_RECT)
                    .setTarget(pager)
                    .setText(R.string.fl_tutorial_timeline_lista)
                    .showTextAbove()
                    .setTrackingName("Tutorial>Timeline>Lista")
                    .build());
        }
        // The list is empty when neither view is shown, and has one step when only one is.
        return coachMarks;
    }
}
