package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.norlevik.activity.ConsultaLancamentosActivity;

/**
 * A touch on the statement while the card list is open closes the list (as
 * ConsultaFaturaTouchListener does for the invoice screen). The touch is not consumed.
 */
public class ScrollTouchListener implements View.OnTouchListener {

    final ConsultaLancamentosActivity activity;

    public ScrollTouchListener(ConsultaLancamentosActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (ConsultaLancamentosActivity.isActivityVisible()) {
            ConsultaLancamentosActivity.getFaturaHandler().setRefreshing(true);
            ConsultaLancamentosActivity.toggleErrorAnimation(activity, true);
        }
        return false;
    }
}
