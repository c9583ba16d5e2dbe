package unnamed;

import android.view.View;

import com.norlevik.utils.TrackerUtil;

/**
 * "Sair" of a coach mark: tracks the skip of the current step (when it has a name) and ends the
 * tutorial.
 */
class CoachMarkExitListener implements View.OnClickListener {

    final CoachMarkController controller;

    CoachMarkExitListener(CoachMarkController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        final CoachMark current = controller.currentCoachMark;
        if (current != null && current.getSkipPageName() != null) {
            TrackerUtil.registerAction(view.getContext(), current.getSkipPageName());
        }
        controller.finish();
    }
}
