/*
 * Builds one tab of the bottom bar: a font-glyph icon stacked above a text label, both centred
 * horizontally, and switches their look between two states. setup creates and adds both child
 * views and must run before setStatus, which reads them. setStatus swaps the icon between the
 * outline and filled glyph strings, the colour of both views between two colour ids, and the label
 * between normal and bold. The status field is the only state the menu reads back, through
 * getStatus and getOppositeStatus.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import unnamed.R;


public class TabbarCustomItem extends RelativeLayout {


    /*CONSTANTS*/
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_SELECTED = 2;
    /*END CONSTANTS*/


    private TextIconView iconView;
    private TextView labelView;
    /**
     * String resource ids holding the icon glyph text for the normal and the selected state, kept
     * so setStatus can swap between them.
     */
    private int outlineIconResId;
    private int filledIconResId;
    private String title;

    private static final int COLOR_UNSELECTED = R.color.cinza;
    private static final int COLOR_SELECTED = R.color.facelift_default_color;

    public TabbarCustomItem(Context context) {
        super(context);
    }

    public TabbarCustomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int outlineIconResId, int filledIconResId, String title){

        setTag(title);

        this.outlineIconResId = outlineIconResId;
        this.filledIconResId = filledIconResId;
        this.title = title;

        iconView = new TextIconView(getContext());
        labelView = new TextView(getContext());


        // The id must be set before contentRLP refers to it below, or the BELOW rule would point
        // at no view.
        iconView.setId(R.id.textview_icon_view_tabbar);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_icon_size_small));
        // The icon starts in the unselected look, outline glyph and unselected colour, which is
        // the same look STATUS_NORMAL gives.
        iconView.setText(getContext().getResources().getString(outlineIconResId));

        iconView.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView.setTextColor(getContext().getResources().getColor(COLOR_UNSELECTED));

        RelativeLayout.LayoutParams iconRLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconRLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        iconView.setLayoutParams(iconRLP);


        labelView.setId(R.id.textview_content_view_tabbar);
        labelView.setText(title);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_small_tabbar_menu));
        labelView.setTextColor(getContext().getResources().getColor(COLOR_UNSELECTED));

        RelativeLayout.LayoutParams contentRLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentRLP.addRule(RelativeLayout.BELOW, iconView.getId());
        contentRLP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        labelView.setLayoutParams(contentRLP);


        addView(iconView);
        addView(labelView);

    }


    private int status;

    public void setStatus(int status){

        this.status = status;

        // A value other than the two constants is stored but changes nothing on screen.
        switch (this.status){
            case STATUS_NORMAL:
                labelView.setTypeface(null, Typeface.NORMAL);
                labelView.setTextColor(getContext().getResources().getColor(COLOR_UNSELECTED));
                iconView.setTextColor(getContext().getResources().getColor(COLOR_UNSELECTED));
                iconView.setText(getContext().getResources().getString(outlineIconResId));

                break;
            case STATUS_SELECTED:
                labelView.setTypeface(null, Typeface.BOLD);
                labelView.setTextColor(getContext().getResources().getColor(COLOR_SELECTED));
                iconView.setTextColor(getContext().getResources().getColor(COLOR_SELECTED));
                iconView.setText(getContext().getResources().getString(filledIconResId));
                break;
        }
    }

    public int getStatus(){
        return this.status;
    }

    /**
     * Any status other than STATUS_NORMAL, including the initial 0, maps to STATUS_NORMAL; e.g. 1
     * gives 2, while 2 or 0 gives 1.
     */
    public int getOppositeStatus(){
        return (status == STATUS_NORMAL)? STATUS_SELECTED : STATUS_NORMAL;
    }

}
