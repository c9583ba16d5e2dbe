package unnamed;

import android.view.View;

import com.norlevik.activity.TutorialActivity;

/**
 * A tap on a tutorial page moves to the next page.
 */
public class PageClickListener implements View.OnClickListener {

    final TutorialActivity activity;

    public PageClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.nextPage();
    }
}
