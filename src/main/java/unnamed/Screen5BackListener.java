/*
 * Back handler for the fifth tutorial screen: casts the fragment's activity to TutorialActivity
 * and calls previousPage, throwing ClassCastException under another host.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.TutorialActivity;

class Screen5BackListener implements View.OnClickListener {

    final TutorialScreen5Fragment screen;

    Screen5BackListener(TutorialScreen5Fragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        ((TutorialActivity)this.screen.getActivity()).previousPage();
    }
}
