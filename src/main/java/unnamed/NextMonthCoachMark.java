package unnamed;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NextMonthCoachMark extends CoachMarkController {
    private final View anchorView;

    public NextMonthCoachMark(ViewGroup viewgroup, View view, boolean flag) {
        super(viewgroup, flag);
        anchorView = view;
    }

    /**
     * Returns an empty list when the next-month item is missing or not shown, so no tutorial step
     * points at a hidden view.
     */
    @Override
    public List<CoachMark> getCoachMarks() {
        ArrayList<CoachMark> arraylist = new ArrayList<CoachMark>();
        View view = anchorView.findViewById(R.id.item_mes_proximo_container);
        if(view == null || !view.isShown()) {
            return arraylist;
        }
        RectF rectf = CoachMark.Builder.getViewRect(view);
        // Widens the highlight to the container's full width while keeping the item's vertical
        // span.
        rectf.left = getContainer().getLeft();
        rectf.right = getContainer().getRight();
        arraylist.add(
            (new CoachMark.Builder(getContainerContext())).setAlign(CoachMarkController.ALIGN_LEFT)
            .setAnchor(rectf).setTextRes(R.string.fl_tutorial_fatura_info).withArrow().
                setTrackingName("Tutorial>DetFatura").build()
        );
        return arraylist;
    }
}
