/*
 * Coach mark tutorial for the card detail screen, which builds the ordered list of highlights the
 * base controller steps through. The limit circle appears only when the limit is not hidden. The
 * bill info block always appears. The details container is added only when the inherited
 * dismissable flag is set.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LimitCoachmarkTutorial extends CoachMarkController {
    boolean limitHidden = false;

    public LimitCoachmarkTutorial(ViewGroup viewGroup, boolean hasParcelamento, boolean limitHidden) {
        super(viewGroup, hasParcelamento);
        this.limitHidden = limitHidden;
    }

    /**
     * The list order is the tutorial order. With limitHidden true and dismissable false, the list
     * holds a single mark: the bill info rectangle.
     */
    @Override
    public List<CoachMark> getCoachMarks(){

        List<CoachMark> coachMarks = new ArrayList<>();

        if(!limitHidden) {
            coachMarks.add(new CoachMark.Builder(getContainerContext())
                    .setType(CoachMark.TYPE_CIRCLE)
                    .setTarget(getContainer().findViewById(R.id.progressBarView_limiteCircular),
                            getDimenOffset(R.dimen.coachmark_det_cartao_limites_padding))
                    .setText(R.string.fl_tutorial_carddetail_limit)
                    .showTextBelow()
                    .setTrackingName("Tutorial>Limite")
                    .setSkipTrackingName("Tutorial>Limite>Pular")
                    .build());
        }

        coachMarks.add(new CoachMark.Builder(getContainerContext())
                .setType(CoachMark.TYPE_RECT)
                .setTarget(getContainer().findViewById(R.id.linear_coachmark_bill_info))
                .setText(R.string.fl_tutorial_carddetail_bill_info)
                .showTextAbove()
                .setTrackingName("Tutorial>InfoFatura")
                .setSkipTrackingName("Tutorial>InfoFatura>Pular")
                .build());

        // Unlike the two marks above, this last mark sets no skip tracking name.
        if (dismissable) {
            coachMarks.add(new CoachMark.Builder(getContainerContext())
                    .setType(CoachMark.TYPE_RECT)
                    .setTarget(getContainer().findViewById(R.id.container_detalhes))
                    .setText(R.string.fl_tutorial_carddetail_more_info)
                    .showTextAbove()
                    .setTrackingName("Tutorial>InfoCartao")
                    .build());
        }

        return coachMarks;
    }

}
