/*
 * Supplies the coach marks for a tutorial step tied to the next-month item inside the anchor view.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NextMonthCoachMark extends CoachMarkController {
    private final View anchorView;

    public NextMonthCoachMark(ViewGroup container, View anchor, boolean dismissable) {
        super(container, dismissable);
        anchorView = anchor;
    }

    @Override
    public List<CoachMark> getCoachMarks() {
        ArrayList<CoachMark> coachMarks = new ArrayList<CoachMark>();
        View view = anchorView.findViewById(R.id.item_mes_proximo_container);
        // An empty list is returned when the item is missing or not shown, so no mark appears.
        if(view == null || !view.isShown()) {
            return coachMarks;
        }
        RectF anchorRect = CoachMark.Builder.getViewRect(view);
        // The highlight keeps the item's vertical bounds but stretches across the container's full
        // width.
        anchorRect.left = getContainer().getLeft();
        anchorRect.right = getContainer().getRight();
        // One left-aligned mark with an arrow, a text resource and a tracking name.
        coachMarks.add(
            (new CoachMark.Builder(getContainerContext())).setAlign(CoachMarkController.ALIGN_LEFT)
            .setAnchor(anchorRect).setTextRes(R.string.fl_tutorial_fatura_info).withArrow().
                setTrackingName("Tutorial>DetFatura").build()
        );
        return coachMarks;
    }
}
