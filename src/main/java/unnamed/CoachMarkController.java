package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.coachmark.view.CoachMarkView;
import com.norlevik.utils.TrackerUtil;

import java.util.List;

/**
 * Controller for the "Coach mark" overlay.  
 *
 * You should implement this abstract class and override {@link #getCoachMarks()} to instantiate your {@link CoachMark}s.
 */
public abstract class CoachMarkController {

	/**
	 * Highlight animation time in ms. The description is delayed by the same amount, so it appears
	 * after the highlight has moved.
	 */
	private static final int ANIMATION_DURATION = 200;
	/**
	 * currentIndex is NO_INDEX before begin and STATE_FINISHED after removeOverlay. Otherwise it
	 * holds the index of the mark on screen.
	 */
	private static final int NO_INDEX = -1;
	private static final int STATE_FINISHED = -2;
	
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	private int currentIndex = NO_INDEX;
	private List<CoachMark> coachMarks;
	private CoachMark previousCoachMark = null;
	CoachMark currentCoachMark = null;
	private CoachMarkListener listener;
	final ViewGroup container;
	
	/**
     * Overlay view of the coach marks
     */
	final CoachMarkView coachMarkOverlay;
	
	/**
     * Root view for the overlay
     */
	private final View overlayView;
	
	/**
     * View placed over the highlighted area
     */
	private final View highlightView;
	
	/**
     * Text view for the description
     */
	private final TextView descriptionView;
	
	/**
     * View for the Exit button
     */
	private final View exitButton;
	
	/**
     * Flag given to the constructor
     */
	protected final boolean dismissable;
	
	/**
     * View for the continue button
     */
	private final View continueButton;

	/**
     * Instantiate a CoachMarkController. {@link #start()} should be called after instantiation in order to
     * begin showing coach marks.
     *
     * @param container The ViewGroup to which the overlay will be added. Its context is used to retrieve resources.
     * @param dismissable Flag returned by {@link #isDismissable()}.
     */
	public CoachMarkController(final ViewGroup container, final boolean dismissable) {
		this.container = container;
		this.dismissable = dismissable;
			
		// Inflated with attachToRoot false and added by hand. The overlay stays invisible until
		// begin runs.
		this.overlayView=LayoutInflater.from(container.getContext()).inflate(
				R.layout.include_coachmark, container, false);
		this.overlayView.setVisibility(View.INVISIBLE);
		container.addView(this.overlayView);
			
		// The parts are looked up through the container, so these ids must not repeat elsewhere in
		// it.
		this.coachMarkOverlay = (CoachMarkView) container.findViewById(R.id.coachmark_overlay);
		this.highlightView = (View) container.findViewById(R.id.coachmark_highlight);
		this.descriptionView = (TextView) container.findViewById(R.id.coachmark_description);
		this.continueButton = (View) container.findViewById(R.id.coachmark_continuar);
		this.exitButton = (View) container.findViewById(R.id.coachmark_sair);
		
		this.coachMarkOverlay.setOnClickListener(new CoachmarkClickListener(this));
		this.exitButton.setOnClickListener(new CoachMarkExitListener(this));
		this.descriptionView.setAlpha(0);
	}
	
	
	/**
	 * @return The flag given to the constructor.
	 */
	public boolean isDismissable() {
		return this.dismissable;
	}
	
	/**
	 * @return The container ViewGroup that the <code>CoachMarkController</code> uses.
	 *
	 * The same ViewGroup that was passed in to the controller's constructor.
	 */
	protected ViewGroup getContainer() {
		return this.container;
	}
	
	/**
	 * @return The container ViewGroup's context.
	 *
	 * This is used to retrieve resources such as dimens.
	 */
    protected Context getContainerContext() {
        return this.container.getContext();
    }
	
    /**
     * @return A list containing all the {@link CoachMark}s the controller should show, in order.
     */
	public abstract List<CoachMark> getCoachMarks();

	
	/**
     * Begin showing the coach marks.
     */
	public void start() {
		startDelayed(0);
	}

	/**
     * Begin showing the coach marks after a specified delay.
     *
     * @param delay The time to wait, in milliseconds.
     */
	public void startDelayed(final int delay) {
		// The Handler uses the calling thread's looper, so this must be called on a looper thread,
		// normally the UI thread. Even a delay of 0 defers begin to a later message.
		new Handler().postDelayed(new DeferredCall(this), (long) delay);

	}
	
	/**
	 * Calling begin while active does nothing. Once finished, begin calls finish again, which
	 * notifies onFinished, instead of restarting. An empty list finishes at once without
	 * onStarted.
	 */
	final void begin() {
		if(this.isActive()) {
			return;
		}
		// getCoachMarks is called only while no list is cached, so normally once per controller.
		if (this.coachMarks == null) {
			this.coachMarks = this.getCoachMarks();
		}

		if (this.currentIndex == STATE_FINISHED || this.coachMarks.size() == 0) {
			this.finish();
			return;
		}

		this.overlayView.setVisibility(View.VISIBLE);

		this.currentIndex = 0;
		this.showCurrent();

		if (this.listener != null) {
			this.listener.onStarted(this);
		}
	}

	/**
     * Go to next coach mark; this will also finish and remove the overlay if invoked from the last coach mark. 
     */
	public void next() {

		if (!this.isActive()) {
			return;
		}
		// Moving past the last mark finishes. For example, with 3 marks, next from index 2 gives 3
		// and removes the overlay.
		this.currentIndex++;

		if (this.currentIndex >= this.coachMarks.size()) {
			this.finish();
		} else {
			this.showCurrent();
		}
	}

	/**
     * Go to previous coach mark; this will also finish and remove the overlay if invoked from the first coach mark. 
     */
	public void previous() {

		if (!this.isActive()) {
			return;
		}

		this.currentIndex--;

		// previous from index 0 finishes instead of staying on the first mark.
		if (this.currentIndex < 0) {
			this.finish();
		} else
			this.showCurrent();
	}

	/**
     * Stop showing the overlay, and remove it from its parent view. 
     */
	public void finish() {
		this.removeOverlay();
		if (this.listener != null) {
			this.listener.onFinished(this);
		}
	}
	
	/**
     * Remove the overlay from the parent view, without calling the listener. 
     */
	public void removeOverlay(){
		// A repeated call is ignored, so the overlay is removed only once. finish still notifies
		// the listener on every call.
		if (this.currentIndex == STATE_FINISHED) {
			return;
		}

		this.currentIndex = STATE_FINISHED;
		this.container.removeView(this.overlayView);
	}
	
	/**
     * Whether the controller is currently active/in-progress. 
     */
	public boolean isActive() {
		// True only between begin and removeOverlay.
		return this.currentIndex != STATE_FINISHED && this.currentIndex != NO_INDEX;
	}
	/**
     * Whether the controller has not been started. 
     */
	public boolean isNotStarted() {
		return this.currentIndex == NO_INDEX;
	}

	/**
     * Set a {@link CoachMarkListener} to be notified of coach mark events. 
     */
	public void setListener(final CoachMarkListener listener) {
		this.listener = listener;
	}

	private void showCurrent() {
		// The outgoing mark is kept so the highlight animates from its rect and radius.
		this.previousCoachMark = this.currentCoachMark;
		this.currentCoachMark = this.coachMarks.get(this.currentIndex);
		
		if(this.currentCoachMark.getPageName() != null) {
			TrackerUtil.registerPageCoachMark(container.getContext(), this.currentCoachMark.getPageName());
		}
		
		this.hideDescription();
		this.animateHighlight();
		this.showDescriptionDelayed();
		
		// Exit is hidden on the last mark. For example, with 3 marks it shows on indexes 0 and 1.
		if(this.currentIndex < (this.coachMarks.size()-1)) {
			this.exitButton.setVisibility(View.VISIBLE);
		} else {
			this.exitButton.setVisibility(View.INVISIBLE);
		}
		
		// Continue shows only on the first mark, and only when more than one mark follows from it.
		if(this.currentIndex == 0 && this.coachMarks.size() > 1) {
			this.continueButton.setVisibility(View.VISIBLE);
		} else {
			this.continueButton.setVisibility(View.INVISIBLE);
		}
	}

	private void hideDescription() {
		descriptionView.setVisibility(View.INVISIBLE);
	}

	private void animateHighlight() {
		RectF startRect, endRect;
		float startRadius, endRadius;

		// Endpoint "frame" values for highlight
		endRect = this.currentCoachMark.getHighlightRect();
		endRadius = this.currentCoachMark.getRadius();

		// Starting frame values for highlight
		if (this.previousCoachMark == null) {
			// On the first mark the highlight grows from a zero-size point at the target's centre
			// with radius 0. For example, target (100,200)-(300,260) starts at point (200,230).
			startRect = new RectF();
			startRect.left = startRect.right = endRect.left + endRect.width() / 2;
			startRect.top = startRect.bottom = endRect.top + endRect.height() / 2;
			startRadius = 0;
		} else {
			startRect = this.previousCoachMark.getHighlightRect();
			startRadius = this.previousCoachMark.getRadius();
		}

		final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.addUpdateListener(new CoachMarkAnimatorUpdate(this,
				startRect, endRect, startRadius, endRadius));
		animator.setDuration(ANIMATION_DURATION);
		animator.start();
	}

	private void showDescriptionDelayed() {
		// Shows the description once the highlight animation has had time to run.
		descriptionView.postDelayed(new CoachMarkDescriptionRunnable(this), ANIMATION_DURATION);
	}
	
	protected int getDimenOffset(int id){
		return getContainerContext().getResources().getDimensionPixelOffset(id);
	}

	/**
	 * Runs once the highlight has had time to move. The description uses the current mark's layout
	 * params exactly as given.
	 */
	final void layoutCoachMark() {
		// Layout params for the description come from the current coach mark.
		RelativeLayout.LayoutParams descriptionLayout = this.currentCoachMark.getLayoutParams();

		// The highlight is sized and placed from the highlight rect.
		int width = (int)(currentCoachMark.getHighlightRect().right - currentCoachMark.getHighlightRect().left);
		// Width and height are truncated to int. For example, a rect 10.7 wide gives 10.
		int height = (int)(currentCoachMark.getHighlightRect().bottom - currentCoachMark.getHighlightRect().top);
		int leftMargin = (int)currentCoachMark.getHighlightRect().left;
		
		RelativeLayout.LayoutParams highlightLayout = new RelativeLayout.LayoutParams(width, height);
		highlightLayout.leftMargin = leftMargin;
		
		// A description placed below the highlight pins the highlight from the top. Otherwise it
		// is pinned from the bottom with margin = overlay height − rect bottom; for example, 1000
		// − 800 = 200. That margin needs the overlay already laid out.
		if(isAnchoredBelow(descriptionLayout)) {
			highlightLayout.topMargin = (int)currentCoachMark.getHighlightRect().top;
			highlightLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		} else {
			highlightLayout.bottomMargin = (int)(overlayView.getHeight() - currentCoachMark.getHighlightRect().bottom);
			highlightLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		this.highlightView.setLayoutParams(highlightLayout);
		this.descriptionView.setLayoutParams(descriptionLayout);
		this.descriptionView.setText(currentCoachMark.getDescription());
		this.descriptionView.setVisibility(View.VISIBLE);
	}

	private boolean isAnchoredBelow(RelativeLayout.LayoutParams layout) {
		int[] rules  = layout.getRules();
		// For BELOW, getRules holds the anchor view id, and 0 means the rule is not set.
		return rules[RelativeLayout.BELOW] != 0;
	}
}
