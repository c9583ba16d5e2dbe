package unnamed;

/**
 * Places and shows the current step's description once the highlight has moved.
 */
class CoachMarkDescriptionRunnable implements Runnable {

    final CoachMarkController controller;

    CoachMarkDescriptionRunnable(CoachMarkController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.layoutCoachMark();
    }
}
