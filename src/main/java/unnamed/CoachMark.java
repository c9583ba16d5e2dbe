/*
 * Describes one tutorial step as fixed data put together by a chainable Builder. build() hands the
 * builder to the constructor, which turns the text resource, arrow flag, side and alignment into
 * the final text and RelativeLayout rules. The highlight rect and radius are worked out when the
 * anchor is set, so setType has to be called before setTarget or setAnchor.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One step of a coach mark tutorial: the highlighted area (rect and corner radius), the
 * description and where it goes (above or below the highlight, aligned left, center or right),
 * and the names tracked when the step is shown or skipped. Built with {@link Builder}.
 */
public class CoachMark {

    /** Highlight kinds given to Builder.setType. */
    public static final int TYPE_RECT = 0;
    public static final int TYPE_ROUNDED = 1;
    public static final int TYPE_CIRCLE = 2;

    private final RectF highlightRect;
    private final float radius;
    private final CharSequence description;
    private final RelativeLayout.LayoutParams layoutParams;
    private final String pageName;
    private final String skipPageName;

    CoachMark(Builder builder) {
        this.highlightRect = builder.rect;
        this.radius = builder.radius;
        this.pageName = builder.trackingName;
        this.skipPageName = builder.skipTrackingName;

        // A textRes of 0 means no text was set, which gives an empty description instead of a
        // lookup of resource 0.
        String text = builder.textRes != 0 ? builder.context.getString(builder.textRes) : "";
        if (builder.arrow) {
            // The arrow sits between the text and the highlight. Text below the highlight gets an
            // up triangle on the line above it. Text above gets a down triangle on the line after
            // it.
            text = builder.below ? "\u25B2\n" + text : text + "\n\u25BC";
        }
        this.description = text;

        this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text is placed relative to the view with id coachmark_highlight in the same
        // RelativeLayout. Any align value other than ALIGN_LEFT or ALIGN_RIGHT centers it.
        this.layoutParams.addRule(builder.below ? RelativeLayout.BELOW : RelativeLayout.ABOVE, R.id.coachmark_highlight);
        if (builder.align == CoachMarkController.ALIGN_LEFT) {
            this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (builder.align == CoachMarkController.ALIGN_RIGHT) {
            this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            this.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    public RectF getHighlightRect() {
        return highlightRect;
    }

    public float getRadius() {
        return radius;
    }

    public CharSequence getDescription() {
        return description;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public String getPageName() {
        return pageName;
    }

    public String getSkipPageName() {
        return skipPageName;
    }

    public static class Builder {

        final Context context;
        /**
         * Without a target the highlight is an empty rect at the origin with radius 0.
         */
        RectF rect = new RectF();
        float radius;
        /**
         * Type is read only inside setAnchor, so changing it afterwards leaves the rect and radius
         * as they were.
         */
        int type = TYPE_RECT;
        int textRes;
        boolean below = true;
        boolean arrow;
        int align = CoachMarkController.ALIGN_CENTER;
        String trackingName;
        String skipTrackingName;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Area of the view relative to the screen's content (below the action bar), where the
         * overlay's container starts.
         */
        public static RectF getViewRect(View view) {
            final int[] location = new int[2];
            final int[] origin = new int[2];
            // Both positions are in window coordinates, and subtracting the content view's origin
            // gives coordinates inside it. For example, a view at (40, 300) with content at (0,
            // 80) starts at (40, 220). Without a content view the origin stays (0, 0).
            view.getLocationInWindow(location);
            final View content = view.getRootView().findViewById(android.R.id.content);
            if (content != null) {
                content.getLocationInWindow(origin);
            }
            final float left = location[0] - origin[0];
            final float top = location[1] - origin[1];
            return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTarget(View view) {
            return setTarget(view, 0);
        }

        public Builder setTarget(View view, int padding) {
            final RectF viewRect = getViewRect(view);
            // A negative inset grows the rect by padding on each side. For example, a 100x40 view
            // with padding 8 becomes 116x56.
            viewRect.inset(-padding, -padding);
            return setAnchor(viewRect);
        }

        /**
         * A circle is drawn as the square around the area's center, with half its larger side as
         * radius; a rounded area gets a radius of a tenth of its height.
         */
        public Builder setAnchor(RectF area) {
            // The area is copied so that squaring it for a circle does not change the caller's
            // RectF.
            this.rect = new RectF(area);
            if (type == TYPE_CIRCLE) {
                // Example: a 100x40 area centered at (50, 20) gives half 50, so the square is (0,
                // -30, 100, 70) with radius 50.
                final float half = Math.max(rect.width(), rect.height()) / 2;
                final float cx = rect.centerX();
                final float cy = rect.centerY();
                rect.set(cx - half, cy - half, cx + half, cy + half);
                radius = half;
            } else if (type == TYPE_ROUNDED) {
                // Example: a 100x40 area gets radius 4.
                radius = rect.height() / 10;
            } else {
                radius = 0;
            }
            return this;
        }

        public Builder setText(int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Builder setTextRes(int textRes) {
            return setText(textRes);
        }

        public Builder showTextBelow() {
            this.below = true;
            return this;
        }

        public Builder showTextAbove() {
            this.below = false;
            return this;
        }

        public Builder setAlign(int align) {
            this.align = align;
            return this;
        }

        public Builder withArrow() {
            this.arrow = true;
            return this;
        }

        public Builder setTrackingName(String trackingName) {
            this.trackingName = trackingName;
            return this;
        }

        public Builder setSkipTrackingName(String skipTrackingName) {
            this.skipTrackingName = skipTrackingName;
            return this;
        }

        public CoachMark build() {
            return new CoachMark(this);
        }
    }
}
