package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the footer's page index, close button and dot indicator in step with the page the user
 * lands on.
 */
class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

    final TutorialFooterFragment pager;

    TutorialPageChangeListener(final TutorialFooterFragment pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Stored first, so that updateButtons and later button clicks work from the new page.
        this.pager.currentPage = position;

        // Only page 0 hides the close button and the indicator. Every other page shows them.
        if (position == 0) {
            this.pager.isFirstPage = true;
            this.pager.activity.setCloseVisibility(View.GONE);
            this.pager.pageIndicator.setVisibility(View.GONE);
        } else {
            this.pager.activity.setCloseVisibility(View.VISIBLE);
            this.pager.pageIndicator.setVisibility(View.VISIBLE);
        }

        this.pager.updateButtons(position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {}
}
