/*
 * Keeps the tutorial footer in step with the pager. On each page selection it records the index,
 * hides the close control and the indicator on the first page, shows them on the others, and
 * reapplies the button labels; scroll callbacks do nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

    final TutorialFooterFragment footer;

    TutorialPageChangeListener(final TutorialFooterFragment footer) {
        this.footer = footer;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        this.footer.currentPage = position;

        // isFirstPage is set true here too; for other pages updateButtons clears it.
        if (position == 0) {
            this.footer.isFirstPage = true;
            this.footer.activity.setCloseVisibility(View.GONE);
            this.footer.pageIndicator.setVisibility(View.GONE);
        } else {
            this.footer.activity.setCloseVisibility(View.VISIBLE);
            this.footer.pageIndicator.setVisibility(View.VISIBLE);
        }

        this.footer.updateButtons(position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {}
}
