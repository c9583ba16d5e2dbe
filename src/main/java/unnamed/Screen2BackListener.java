package unnamed;

import android.view.View;

import com.norlevik.activity.TutorialActivity;

/**
 * Back button of tutorial screen 2. The cast fails unless the host is a TutorialActivity.
 */
class Screen2BackListener implements View.OnClickListener {

    final TutorialScreen2Fragment screen;

    Screen2BackListener(TutorialScreen2Fragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        ((TutorialActivity) this.screen.getActivity()).previousPage();
    }
}
