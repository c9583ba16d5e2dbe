/*
 * Drives the home screen's two-page ViewPager and the collapsible header above it. As the
 * TouchDragCallback, it turns drags into a single translation value kept between minTranslationY
 * (collapsed) and 0 (expanded). That value places the gradient header, puts the content directly
 * below it, and sets the header children's alpha and the tab text and indicator colors. When a
 * drag ends, the header snaps open or shut. Each page change re-applies colors, logs a tracker
 * action and, for the fatura page, re-initializes content through ContentInitializer.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.SlidingTabLayout;
import com.norlevik.views.SwipeBlockableViewPager;

public class HomePagerController implements TouchDragCallback {

    private final Context context;
    private final View contentView;
    private final SlidingTabLayout tabLayout;
    private final SwipeBlockableViewPager viewPager;
    private final ViewGroup gradientLayout;
    private final View tabbarMenu;
    /**
     * Distance in pixels the header must be from both ends of its travel before onDrag turns pager
     * swiping off.
     */
    private final int swipeThreshold;
    /**
     * Measured header height. contentView sits at headerHeight + translation, so at translation 0
     * it starts just below the header.
     */
    private final int headerHeight;
    /**
     * Collapsed limit: the content stops content_below_statusbar pixels from the top. For example,
     * a header of 300 and a dimension of 50 give -250.
     */
    private final int minTranslationY;
    /**
     * Upper limit for the gradient header alone. Once the header passes it, a strip as tall as the
     * tab background stays in place.
     */
    private final int gradientMinTranslationY;
    private final ContentInitializer contentInitializer;

    private HomePagerAdapter pagerAdapter;

    /**
     * Computed by updateTabColors and pushed to the tabs by applyTabColors. They are kept in
     * fields so onPageSelected can repaint with the current blend.
     */
    private int selectedTextColor;
    private int unselectedTextColor;
    private int indicatorColor;

    public HomePagerController(BaseMenuDrawerActivity activity, ContentInitializer contentInitializer) {
        context = activity;
        this.contentInitializer = contentInitializer;
        contentView = activity.findViewById(R.id.linear_viewPager);
        tabLayout = (SlidingTabLayout) activity.findViewById(R.id.slidingTabLayout);
        viewPager = (SwipeBlockableViewPager) activity.findViewById(R.id.viewPager);
        gradientLayout = (ViewGroup) activity.findViewById(R.id.linearLayout_gradient);
        tabbarMenu = activity.findViewById(R.id.tabbar_menu);

        swipeThreshold = context.getResources().getDimensionPixelOffset(R.dimen.timeline_swipe_threshold);
        // Measured here, before layout, so the header height is known for the limits computed
        // next.
        gradientLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerHeight = gradientLayout.getMeasuredHeight();
        minTranslationY = -headerHeight + context.getResources().getDimensionPixelOffset(R.dimen.content_below_statusbar);
        gradientMinTranslationY = -headerHeight + context.getResources().getDimensionPixelOffset(R.dimen.background_slidingTabLayout_height);

        // Must come after the limit fields. It starts the header expanded and runs
        // updateTransparency, which reads minTranslationY, to set the initial alpha and tab
        // colors.
        applyTranslation(0);

        tabLayout.setSelectedIndicatorColors(activity.getResources().getColor(R.color.facelift_default_color));

        tabLayout.setSelectedIndicatorSize(activity.getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
        tabLayout.setCustomTabView(R.layout.timeline_custom_tabview, R.id.tabview_text);

        pagerAdapter = new HomePagerAdapter(activity.getSupportFragmentManager(), activity, this);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);

        tabLayout.setOnPageChangeListener(new PageChangeListener());


        Utils.setTextTypefaces(tabLayout, viewPager.getCurrentItem());

        viewPager.setSwipeEnabled(true);

    }

    public void updateData(TimeLineModel timeline, CardModel card) {
        pagerAdapter.updateTimeLine(timeline, card);
        // The fatura fragment is re-initialized here only while its page is showing;
        // otherwise onPageSelected does it.
        if (viewPager.getCurrentItem() == HomePagerAdapter.FATURA_PAGE) {
            contentInitializer.onInit((ViewGroup) pagerAdapter.getFaturaFragment().getView());
        }
    }

    public Fragment getCurrentFragment() {
        int currentPage = viewPager.getCurrentItem();
        return pagerAdapter.getFragment(currentPage);
    }

    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onDragEnd(float velocity) {

        // If getIntWith2Decimals of the velocity is 0, the header snaps by position: it expands
        // while its translation is above minus half the header height. With a 300-pixel header,
        // -100 expands and -200 collapses. Otherwise the sign of the velocity decides.
        if (Utils.getIntWith2Decimals(velocity) == 0) {
            if (contentView.getTranslationY() - headerHeight > -headerHeight / 2) {
                expand(true);
            } else {
                collapse(true);
            }
        } else {
            if (velocity > 0) {
                expand(true);
            } else {
                collapse(true);
            }
        }

        // Undoes the swipe lock that onDrag may have set during this gesture.
        viewPager.setSwipeEnabled(true);

    }

    @Override
    public void onDragStart() {

        // Same stacking as collapse: the tab bar on top and the content above the gradient, so the
        // content slides over the header while dragging.
        gradientLayout.bringToFront();
        contentView.bringToFront();
        tabbarMenu.bringToFront();
        refreshLayout();

    }

    @Override
    public void onDrag(float deltaY) {

        // Recovers the header-relative translation from contentView and moves it against deltaY,
        // so a positive deltaY pushes the header up.
        float newTranslation = contentView.getTranslationY() - headerHeight - deltaY;
        newTranslation = clampTranslation(newTranslation);

        int height = gradientLayout.getMeasuredHeight();

        // Swiping is blocked once the header is more than swipeThreshold from both 0 and -height.
        // With height 300 and threshold 20, -10 keeps swiping and -100 blocks it.
        if (Math.min(Math.abs(newTranslation), Math.abs(height + newTranslation)) > swipeThreshold) {
            viewPager.setSwipeEnabled(false);
        }

        applyTranslation(newTranslation);

    }

    public void navigateTo(int itemId) {

        // Resets scrolling on both pages and opens the header instantly before switching, so the
        // chosen page appears at its top with the header shown.
        if(pagerAdapter != null && pagerAdapter.getTimelineFragment() != null) {
            pagerAdapter.getTimelineFragment().scrollToTop();
        }
        if(pagerAdapter != null && pagerAdapter.getFaturaFragment() != null) {
            pagerAdapter.getFaturaFragment().resetScroll();
        }
        expand(false);
        viewPager.setCurrentItem(itemId);

    }

    private float clampTranslation(float translation) {
        // Keeps the translation in [minTranslationY, 0]. With minTranslationY at -250, -400
        // becomes -250 and 30 becomes 0.
        return Math.min(Math.max(translation, minTranslationY), 0);
    }

    private void applyTranslation(float translation) {
        updateTransparency(translation);
        // The gradient stops at gradientMinTranslationY while the content keeps following the
        // translation.
        gradientLayout.setTranslationY(Math.max(translation, gradientMinTranslationY));
        contentView.setTranslationY(headerHeight + translation);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // No op
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // No op
        }

        @Override
        public void onPageSelected(int position) {
            Utils.setTextTypefaces(tabLayout, position);
            applyTabColors();

            if (position == HomePagerAdapter.TIMELINE_PAGE) {
                TrackerUtil.registerAction(context, "Inicio > Timeline");
            } else {
                TrackerUtil.registerAction(context, "Inicio > Fatura");
                // The fatura view can be null before its fragment is created, so initialization
                // waits until it exists.
                if(pagerAdapter.getFaturaFragment() != null && pagerAdapter.getFaturaFragment().getView() != null) {
                    contentInitializer.onInit((ViewGroup) pagerAdapter.getFaturaFragment().getView());
                }
            }
        }
    }

    private void collapse(boolean animated) {
        gradientLayout.bringToFront();
        contentView.bringToFront();
        tabbarMenu.bringToFront();
        refreshLayout();

        // -headerHeight is clamped up to minTranslationY, so collapsing stops at the collapsed
        // limit.
        float targetTranslation = clampTranslation(-headerHeight);

        if (animated) {
            animateTranslation(targetTranslation);
        } else {
            applyTranslation(targetTranslation);
        }

    }

    private void expand(boolean animated) {
        // Unlike collapse, the gradient is brought to the front last, so the expanded header is
        // drawn above the content and the tab bar.
        contentView.bringToFront();
        tabbarMenu.bringToFront();

        gradientLayout.bringToFront();
        refreshLayout();

        float targetTranslation = clampTranslation(0);

        if (animated) {
            animateTranslation(targetTranslation);
        } else {
            applyTranslation(targetTranslation);
        }

    }

    /**
     * bringToFront only reorders children. Requesting layout and invalidating the parent makes the
     * new order get laid out and drawn.
     */
    private void refreshLayout() {
        ((View) gradientLayout.getParent()).requestLayout();
        ((View) gradientLayout.getParent()).invalidate();
    }

    private void animateTranslation(float targetTranslation) {

        // Colors and alpha jump to the target's values at once. Only the two translations animate,
        // over 60 ms.
        updateTransparency(targetTranslation);

        gradientLayout.animate().translationY(Math.max(targetTranslation, gradientMinTranslationY)).setDuration(60);
        contentView.animate().translationY(headerHeight + targetTranslation).setDuration(60);

    }

    private void updateTransparency(float targetTranslation) {

        Resources res = viewPager.getResources();
        float tabHeight = res.getDimension(R.dimen.background_slidingTabLayout_height);

        // The value is 1 when collapsed and falls linearly to 0 once the translation is one tab
        // height above minTranslationY. With minTranslationY -250 and a tab of 48, -250 gives 1,
        // -226 gives 0.5 and 0 gives 0.
        float alphaValue = 1 - Math.min((targetTranslation - minTranslationY) / tabHeight, 1);

        applyGradientAlpha(alphaValue);
        updateTabColors(alphaValue);
        applyTabColors();

    }

    private void updateTabColors(float ratio) {
        ArgbEvaluator evaluator = new ArgbEvaluator();

        int gradientUnselected = context.getResources().getColor(R.color.timeline_dark_gray);
        int gradientSelected = context.getResources().getColor(R.color.facelift_default_color);
        int gradientIndicator = context.getResources().getColor(R.color.facelift_default_color);

        int tabUnselected = context.getResources().getColor(R.color.white);
        int tabSelected = context.getResources().getColor(R.color.white);
        int tabIndicator = context.getResources().getColor(R.color.white);

        // ArgbEvaluator blends each channel. A ratio of 0 gives the timeline_dark_gray and
        // facelift_default_color values, and a ratio of 1 gives the white ones.
        unselectedTextColor = (Integer) evaluator.evaluate(ratio, gradientUnselected, tabUnselected);
        selectedTextColor = (Integer) evaluator.evaluate(ratio, gradientSelected, tabSelected);
        indicatorColor = (Integer) evaluator.evaluate(ratio, gradientIndicator, tabIndicator);
    }

    private void applyTabColors() {
        Utils.setTextColors(tabLayout, viewPager.getCurrentItem(), unselectedTextColor, selectedTextColor);
        tabLayout.setSelectedIndicatorColors(indicatorColor);
    }

    private void applyGradientAlpha(float alpha) {

        int childCount = gradientLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View currentChild = gradientLayout.getChildAt(i);
            // Inverted, so the header's children are fully opaque when expanded (alpha value 0)
            // and invisible when collapsed (alpha value 1).
            currentChild.setAlpha(1 - alpha);
        }

    };

}
