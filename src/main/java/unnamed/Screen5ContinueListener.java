/*
 * Continue handler for the fifth tutorial screen: casts the fragment's activity to
 * TutorialActivity and calls nextPage, throwing ClassCastException under another host.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.TutorialActivity;

class Screen5ContinueListener implements View.OnClickListener {

    final TutorialScreen5Fragment screen;

    Screen5ContinueListener(TutorialScreen5Fragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        ((TutorialActivity)this.screen.getActivity()).nextPage();
    }
}
