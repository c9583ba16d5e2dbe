/*
 * Click handler that steps the tutorial back one page. It casts the fragment's host to
 * TutorialActivity, so any other host throws ClassCastException.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.TutorialActivity;

class LastScreenBackListener implements View.OnClickListener {

    final LastTutorialScreenFragment screen;

    LastScreenBackListener(LastTutorialScreenFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        ((TutorialActivity)this.screen.getActivity()).previousPage();
    }
}
