/*
 * Click handler that moves the given coach mark controller to its next step on each tap.
 */
package unnamed;

import android.view.View;

class CoachmarkClickListener implements View.OnClickListener {

    final CoachMarkController tutorial;

    CoachmarkClickListener(final CoachMarkController controller) {
        this.tutorial = controller;
    }


    @Override
    public void onClick(final View view) {
        tutorial.next();
    }
}
