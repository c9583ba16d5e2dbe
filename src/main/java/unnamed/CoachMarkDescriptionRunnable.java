package unnamed;

import android.view.View;

/**
 * Places and shows the current step's description once the highlight has moved, fading it in
 * (the controller starts it transparent).
 */
class CoachMarkDescriptionRunnable implements Runnable {

    private static final int FADE_DURATION = 200;

    final CoachMarkController controller;

    CoachMarkDescriptionRunnable(CoachMarkController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.layoutCoachMark();
        // The overlay may have been removed in the meantime (tutorial skipped).
        View description = controller.container.findViewById(R.id.coachmark_description);
        if (description != null) {
            description.animate().alpha(1).setDuration(FADE_DURATION);
        }
    }
}
