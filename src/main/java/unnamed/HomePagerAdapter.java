/*
 * Backs a two-page pager, a TimeLineFragment page and a FaturaHomeFragment page, and keeps
 * references to the fragments the pager actually holds. getItem only builds fresh fragments. The
 * references are captured in instantiateItem, which may return a fragment the FragmentManager
 * restored; there each one is wired to the shared TouchDragCallback and given cached data.
 * updateTimeLine caches the models and pushes them to whichever fragments exist, so a page gets
 * the data whether it is created before or after the update.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.norlevik.faturadigital.fragments.FaturaHomeFragment;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.BaseMenuDrawerActivity;

public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Page indexes; getCount returns 2, so only 0 and 1 are valid positions.
     */
    public static final int TIMELINE_PAGE = 0;
    public static final int FATURA_PAGE = 1;

    /**
     * Last models passed to updateTimeLine; a newly instantiated page receives them only when both
     * are non-null.
     */
    private TimeLineModel timelineModel;
    private CardModel cardModel;

    /**
     * Null until instantiateItem runs for that position, so getFragment and the getters return
     * null before then.
     */
    private TimeLineFragment timelineFragment;
    private FaturaHomeFragment faturaFragment;

    private final BaseMenuDrawerActivity activity;
    private final TouchDragCallback scrollListener;

    public HomePagerAdapter(final FragmentManager fragmentManager, final BaseMenuDrawerActivity activity, final TouchDragCallback scrollListener) {
        super(fragmentManager);
        this.activity = activity;
        this.scrollListener = scrollListener;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(final int position) {
        // The pager calls this only when it has no fragment for the position yet; any other
        // position returns null.
        switch (position) {
            case TIMELINE_PAGE:
                return new TimeLineFragment();

            case FATURA_PAGE:
                return new FaturaHomeFragment();
        }
        return null;
    }

    public Fragment getFragment(final int position) {
        if (position == TIMELINE_PAGE) {
            return timelineFragment;
        } else if (position == FATURA_PAGE) {
            return faturaFragment;
        } else {
            return null;
        }
    }

    public TimeLineFragment getTimelineFragment() {
        return timelineFragment;
    }

    public FaturaHomeFragment getFaturaFragment() {
        return faturaFragment;
    }

    // Guarda o fragment instanciado e repassa o listener e os dados ja carregados
    @Override
    public Object instantiateItem(ViewGroup container, int position){
        // super returns the fragment the FragmentManager already holds for this position, for
        // example after a configuration change. Capturing it here rather than in getItem keeps the
        // references on the live fragments.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

        switch (position){
            case TIMELINE_PAGE:
                timelineFragment = (TimeLineFragment) createdFragment;
                timelineFragment.setFiltro(scrollListener);
                // Replays cached data, so a page created after updateTimeLine still shows it.
                if (timelineModel != null && cardModel != null) {
                    timelineFragment.updateTimeLine(timelineModel, cardModel);
                }
                break;

            case FATURA_PAGE:
                faturaFragment = (FaturaHomeFragment) createdFragment;
                faturaFragment.setOnVerticalScrollListener(scrollListener);
                if (timelineModel != null && cardModel != null) {
                    faturaFragment.updateTimeLine(activity, timelineModel, cardModel);
                }
                break;
        }

        return createdFragment;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        switch (position) {
            case TIMELINE_PAGE:
                return this.activity.getString(R.string.viewpager_timeline);

            case FATURA_PAGE:
                return this.activity.getString(R.string.viewpager_faturas);
        }
        // Any position other than 0 or 1 falls back to the viewpager_faturas title.
        return this.activity.getString(R.string.viewpager_faturas);
    }

    public void updateTimeLine(final TimeLineModel timeLineModel, final CardModel cardModel){
        this.timelineModel = timeLineModel;
        this.cardModel = cardModel;
        // Pages not instantiated yet are skipped here; they get the cached models later in
        // instantiateItem.
        if(timelineFragment != null) {
            timelineFragment.updateTimeLine(timeLineModel, cardModel);
        }
        if(faturaFragment != null) {
            faturaFragment.updateTimeLine(activity, timeLineModel, cardModel);
        }
    }
}
