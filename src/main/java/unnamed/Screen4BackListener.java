/*
 * Click handler that sends the tutorial back one page through the host TutorialActivity; any other
 * host activity makes the cast throw.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.TutorialActivity;

class Screen4BackListener implements View.OnClickListener {

    final TutorialScreen4Fragment screen;

    Screen4BackListener(TutorialScreen4Fragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        ((TutorialActivity)this.screen.getActivity()).previousPage();
    }
}
