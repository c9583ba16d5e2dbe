package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * The bill tutorial: the next-month bill item of the given page (the job of NextMonthCoachMark).
 */
public class FaturaCoachMark extends NextMonthCoachMark {

    public FaturaCoachMark(ViewGroup container, View page, boolean dismissable) {
        super(container, page, dismissable);
    }
}
