/*
 * Click handler that asks the host TutorialActivity to advance one page; the cast fails if
 * Screen3Fragment has any other host.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.TutorialActivity;

class Screen3ContinueListener implements View.OnClickListener {

    final Screen3Fragment screen;

    Screen3ContinueListener(Screen3Fragment screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        ((TutorialActivity)this.screen.getActivity()).nextPage();
    }
}
