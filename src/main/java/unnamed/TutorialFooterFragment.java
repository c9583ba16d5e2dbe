/*
 * Runs the footer of the tutorial: two buttons and a circle indicator bound to the activity's
 * ViewPager, tinted according to the ApplicationGeral checks. setPager must be called before
 * onCreateView, which binds the indicator to that pager and reads the page count from the list.
 * Page state sits in currentPage, isFirstPage and isLastPage. TutorialPageChangeListener rewrites
 * them on swipes, and goToPreviousPage and goToNextPage change them on taps; updateButtons turns
 * an index into labels and flags. The left button goes back, or closes the tutorial on the first
 * page; the right one goes forward, or closes it on the last page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norlevik.activity.NovoTutorialActivity;
import com.norlevik.model.ItemTutorial;
import com.norlevik.utils.ApplicationGeral;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public class TutorialFooterFragment extends Fragment implements View.OnClickListener {

    /**
     * Package-private so TutorialPageChangeListener can write this, isFirstPage, pageIndicator and
     * activity directly.
     */
    int currentPage = 0;
    boolean isFirstPage = true;
    /**
     * Only updateButtons sets this, so it stays false until the first page change or button tap.
     */
    private boolean isLastPage;
    private ViewPager viewPager;
    private Button skipButton, nextButton;
    private int pageCount;

    CirclePageIndicator pageIndicator;

    private List<ItemTutorial> tutorialItems;

    NovoTutorialActivity activity;
    /**
     * Created along with the fragment and attached to the indicator in onCreateView.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new TutorialPageChangeListener(this);

    /**
     * onAttach replaces this activity with the attaching context, so both constructors end up with
     * the same host.
     */
    public TutorialFooterFragment(NovoTutorialActivity activity) {
        this.activity = activity;
    }

    /**
     * The fragment manager recreates the footer with this constructor; the activity then hands it
     * its new pager, and onAttach gives it the activity.
     */
    public TutorialFooterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (NovoTutorialActivity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_footer, container, false);

        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.fragment_tutorial_footer_titles);
        skipButton = (Button) view.findViewById(R.id.fragment_tutorial_footer_btn_pular);
        nextButton = (Button) view.findViewById(R.id.fragment_tutorial_footer_btn_continuar);

        if (ApplicationGeral.getInstance().isHipercard()) {
            skipButton.setTextColor(this.getResources().getColor(R.color.vermelho_hipercard));
            nextButton.setTextColor(this.getResources().getColor(R.color.vermelho_hipercard));
            pageIndicator.setFillColor(getResources().getColor(R.color.vermelho_hipercard));
            pageIndicator.setStrokeColor(getResources().getColor(R.color.vermelho_hipercard));

        } else if (ApplicationGeral.getInstance().isCredicard()) {
            skipButton.setTextColor(this.getResources().getColor(R.color.background_splash_credicard));
            nextButton.setTextColor(this.getResources().getColor(R.color.background_splash_credicard));

            pageIndicator.setFillColor(getResources().getColor(R.color.background_splash_credicard));
            pageIndicator.setStrokeColor(getResources().getColor(R.color.background_splash_credicard));

        } else {
            skipButton.setTextColor(this.getResources().getColor(R.color.laranja));
            nextButton.setTextColor(this.getResources().getColor(R.color.laranja));

            pageIndicator.setFillColor(getResources().getColor(R.color.laranja));
            pageIndicator.setStrokeColor(getResources().getColor(R.color.laranja));
        }

        this.skipButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        // The page-change listener is registered on the indicator, which is bound to the pager on
        // the line above.
        this.pageIndicator.setViewPager(this.viewPager);
        this.pageIndicator.setOnPageChangeListener(pageChangeListener);

        // tutorialItems must already be set by setPager; a null list throws NullPointerException
        // here.
        pageCount = tutorialItems.size();

        return view;
    }

    /**
     * There is no bounds check; onClick calls this only when isFirstPage is false, and calls
     * goToNextPage only when isLastPage is false.
     */
    public void goToPreviousPage() {
        this.currentPage--;
        updateButtons(this.currentPage);
        // When the index changes, setCurrentItem also raises onPageSelected, which runs
        // updateButtons again with the same index.
        this.viewPager.setCurrentItem(this.currentPage);
    }

    public void goToNextPage() {
        this.currentPage++;
        updateButtons(this.currentPage);
        this.viewPager.setCurrentItem(this.currentPage);
    }

    public void setPager(ViewPager pager, List<ItemTutorial> tutorialItems) {
        this.viewPager = pager;
        this.tutorialItems = tutorialItems;
    }

    @Override
    public void onClick(View view) {
        // Each tap takes at most one branch. The skip button closes the tutorial on the first page
        // and acts as Back elsewhere; taps on other views do nothing.
        if (view.equals(skipButton) && !isFirstPage) { goToPreviousPage(); }
        else if (view.equals(skipButton) && isFirstPage) { finishTutorial((Button) view); }
        else if (view.equals(nextButton) && !isLastPage) { goToNextPage(); }
        else if (view.equals(nextButton) && isLastPage) { finishTutorial((Button) view); }
    }

    void updateButtons(int currentPage) {
        // Cleared first so that only the last-page branch can set it.
        isLastPage = false;
        // pageCount > 0 guards an empty list: with 0 pages, index 0 fails both tests and gets the
        // middle-page labels. With 5 pages, 0 is first, 4 is last, and 1 to 3 get previous/next
        // labels.
        if (currentPage == 0 && pageCount > 0) {
            isFirstPage = true;
            skipButton.setText(R.string.pular_tutorial);
            nextButton.setText(R.string.continuar_tutorial);
        } else if (currentPage == pageCount - 1 && pageCount > 0) {
            isLastPage = true;
            isFirstPage = false;
            skipButton.setText(R.string.tutorial_anterior);
            nextButton.setText(R.string.tutorial_finalizar);
        } else {
            isFirstPage = false;
            skipButton.setText(R.string.tutorial_anterior);
            nextButton.setText(R.string.tutorial_proxima);
        }
    }

    private void finishTutorial(Button button) {
        this.activity.closeTutorial();
    }

}
