/*
 * Touch listener for the category box of RatingReminderView: it greys the comment and e-mail
 * borders and opens a FeedbackDialog, passing the owning view along.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class BackgroundResetTouchListener implements View.OnTouchListener {

    final RatingReminderView owner;

    BackgroundResetTouchListener(RatingReminderView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        this.owner.commentField.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
        this.owner.emailField.setBackgroundResource(R.drawable.shape_edit_text_border_cinza);
        new FeedbackDialog().show(this.owner.context, this.owner);
        // Returns false, so the touch is not consumed and the view's own handling still runs.
        return false;
    }

}
