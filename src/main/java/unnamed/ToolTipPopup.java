/*
 * Shows a text bubble in a PopupWindow below an anchor view, or above it when the window places it
 * there, and flips the pointer arrow to match. The anchor is held through a WeakReference, so show
 * and the scroll-tracking calls do nothing once it has been collected. Style and dismiss delay are
 * read only in show, so they must be set first. While the bubble is shown, a listener watches the
 * anchor's scroll changes, a PopupDismisser can close it after the delay, and a click listener is
 * set on it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.R;

import java.lang.ref.WeakReference;

public class ToolTipPopup {
    /**
     * In milliseconds, as postDelayed takes them: by default the bubble closes six seconds after
     * show.
     */
    public static final long DEFAULT_DISMISS_DELAY = 6000;
    PopupWindow popupWindow;
    BubbleLayout bubbleView;
    private Style style;
    private long dismissDelay;
    private final String text;
    final WeakReference<View> anchorRef;
    private final Context context;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener;

    /**
     * The anchor's context must be an Activity, because show casts it to reach the window's decor
     * view.
     */
    public ToolTipPopup(String text, View view) {
        this.style = Style.BLUE;
        this.dismissDelay = DEFAULT_DISMISS_DELAY;
        this.scrollListener = new ScrollChangedListener(ToolTipPopup.this);
        this.text = text;
        this.anchorRef = new WeakReference<>(view);
        this.context = view.getContext();
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void show() {
        if (this.anchorRef.get() != null) {
            this.bubbleView = new BubbleLayout(this.context);
            ((TextView) this.bubbleView.findViewById(R.id.com_facebook_tooltip_bubble_view_text_body)).setText(this.text);
            if (this.style == Style.BLUE) {
                this.bubbleView.body.setBackgroundResource(R.drawable.com_facebook_tooltip_blue_background);
                this.bubbleView.bottomPointer.setImageResource(R.drawable.com_facebook_tooltip_blue_bottomnub);
                this.bubbleView.topPointer.setImageResource(R.drawable.com_facebook_tooltip_blue_topnub);
                this.bubbleView.closeButton.setImageResource(R.drawable.com_facebook_tooltip_blue_xout);
            } else {
                this.bubbleView.body.setBackgroundResource(R.drawable.com_facebook_tooltip_black_background);
                this.bubbleView.bottomPointer.setImageResource(R.drawable.com_facebook_tooltip_black_bottomnub);
                this.bubbleView.topPointer.setImageResource(R.drawable.com_facebook_tooltip_black_topnub);
                this.bubbleView.closeButton.setImageResource(R.drawable.com_facebook_tooltip_black_xout);
            }
            View root = ((Activity) this.context).getWindow().getDecorView();
            int decorWidth = root.getWidth();
            int decorHeight = root.getHeight();
            startTrackingScroll();
            // Measuring with AT_MOST the decor size keeps the bubble no larger than the window,
            // and the popup then takes exactly the measured size.
            this.bubbleView.measure(View.MeasureSpec.makeMeasureSpec(decorWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(decorHeight, View.MeasureSpec.AT_MOST));
            this.popupWindow = new PopupWindow(this.bubbleView, this.bubbleView.getMeasuredWidth(), this.bubbleView.getMeasuredHeight());
            // updateArrow must run after showAsDropDown, because only a showing window reports
            // whether it was placed above the anchor.
            this.popupWindow.showAsDropDown(this.anchorRef.get());
            updateArrow();
            // A delay of zero or less schedules no automatic close.
            if (this.dismissDelay > 0) {
                this.bubbleView.postDelayed(new PopupDismisser(this), this.dismissDelay);
            }
            this.popupWindow.setTouchable(true);
            this.bubbleView.setOnClickListener(new OwnerClickListener(this));
        }
    }

    public void setDismissDelay(long dismissDelay) {
        this.dismissDelay = dismissDelay;
    }

    private void updateArrow() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            if (this.popupWindow.isAboveAnchor()) {
                this.bubbleView.showBottomPointer();
            } else {
                this.bubbleView.showTopPointer();
            }
        }
    }

    /**
     * Stops scroll tracking first; when show never created a window, that is the only step with
     * any effect.
     */
    public void dismiss() {
        stopTrackingScroll();
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Removing before adding keeps a single registration of the listener even when show runs more
     * than once.
     */
    private void startTrackingScroll() {
        stopTrackingScroll();
        if (this.anchorRef.get() != null) {
            this.anchorRef.get().getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    private void stopTrackingScroll() {
        if (this.anchorRef.get() != null) {
            this.anchorRef.get().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * Inflates the tooltip layout into itself and keeps its pointers, body and close button so
     * show can restyle them.
     */
    class BubbleLayout extends FrameLayout {
        private ImageView topPointer;
        private ImageView bottomPointer;
        private View body;
        private ImageView closeButton;

        public BubbleLayout(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(R.layout.com_facebook_tooltip_bubble, this);
            this.topPointer = (ImageView) findViewById(R.id.com_facebook_tooltip_bubble_view_top_pointer);
            this.bottomPointer = (ImageView) findViewById(R.id.com_facebook_tooltip_bubble_view_bottom_pointer);
            this.body = findViewById(R.id.com_facebook_body_frame);
            this.closeButton = (ImageView) findViewById(R.id.com_facebook_button_xout);
        }

        /**
         * INVISIBLE rather than GONE keeps both pointers' space in the layout, so flipping the
         * arrow leaves the measured size unchanged.
         */
        public void showTopPointer() {
            this.topPointer.setVisibility(VISIBLE);
            this.bottomPointer.setVisibility(INVISIBLE);
        }

        public void showBottomPointer() {
            this.topPointer.setVisibility(INVISIBLE);
            this.bottomPointer.setVisibility(VISIBLE);
        }
    }

    /**
     * Any style other than BLUE gets the black drawables in show.
     */
    public enum Style {
        BLUE,
        BLACK
    }
}
