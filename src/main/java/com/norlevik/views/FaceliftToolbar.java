/*
 * A toolbar built by inflating a layout into this FrameLayout, holding an up button, a title and a
 * container of icon buttons. The colors are kept in fields so that icons added later take the
 * current icon color, and setColor pushes one color to the title, the up button and the icons. The
 * up button's visibility and click handler come from two setters that each take the Activity the
 * handler works with.
 */
package com.norlevik.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ToolbarBackClickListener;
import unnamed.ToolbarNavClickListener;
import unnamed.R;

public class FaceliftToolbar extends FrameLayout {

    private final ViewGroup root;
    private final Button navUpButton;
    private final TextView titleView;
    private final ViewGroup iconsContainer;

    private int iconColor;
    private int navUpColor;
    private int titleColor;

    public FaceliftToolbar(Context context) {
        this(context, null);
    }

    public FaceliftToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceliftToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null parent, inflate attaches the layout to it and returns that parent, so
        // root is this toolbar itself.
        root = (ViewGroup) inflater.inflate(R.layout.facelift_toolbar, this);

        navUpButton = (Button) root.findViewById(R.id.fl_toolbar_nav_up);
        titleView = (TextView) root.findViewById(R.id.fl_toolbar_title);
        iconsContainer = (ViewGroup) root.findViewById(R.id.fl_toolbar_icons);

        // All three colors start as the White color resource until a setter changes them.
        iconColor = navUpColor = titleColor = context.getResources().getColor(R.color.White);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean status, Activity activity) {
        if (status) {
            navUpButton.setVisibility(View.VISIBLE);
            // Each enabling call installs a new listener that replaces the previous one; disabling
            // only hides the button and leaves the last listener attached.
            navUpButton.setOnClickListener(new ToolbarNavClickListener(this, activity));
        } else {
            navUpButton.setVisibility(View.GONE);
        }
    }

    public void setDisplayBackPressAsUpEnabled(boolean status, Activity activity) {
        if (status) {
            navUpButton.setVisibility(View.VISIBLE);
            navUpButton.setOnClickListener(new ToolbarBackClickListener(this, activity));
        } else {
            navUpButton.setVisibility(View.GONE);
        }
    }

    public void addIcon(int icon, OnClickListener listener) {
        // Passing the container with attachToRoot false gives the icon the container's layout
        // params without attaching it, since it is added only after its text and color are set;
        // the layout must inflate a ButtonIconView or this cast throws.
        ButtonIconView button = (ButtonIconView) LayoutInflater.from(getContext()).inflate(
                R.layout.facelift_toolbar_icon, iconsContainer, false);
        // The int is passed to setText(int), so it is used as a string resource id.
        button.setText(icon);
        button.setTextColor(iconColor);

        // With a null listener the icon is still added but gets no click listener.
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        iconsContainer.addView(button);
    }

    public void clearIcons() {
        iconsContainer.removeAllViews();
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        this.titleView.setTextColor(titleColor);
    }

    public int getNavUpColor() {
        return navUpColor;
    }

    public void setNavUpColor(int navUpColor) {
        this.navUpColor = navUpColor;
        this.navUpButton.setTextColor(navUpColor);
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;

        int count = iconsContainer.getChildCount();
        View icon;

        for (int i = 0; i< count; i++) {
            icon = iconsContainer.getChildAt(i);

            // Only children that are TextIconView instances are recolored; any other child keeps
            // its color, while icons added later still take the stored iconColor.
            if (icon instanceof TextIconView) {
                ((TextIconView) icon).setTextColor(this.iconColor);
            }
        }
    }

    /**
     * Goes through the three setters, so both the stored fields and the views that already exist
     * are updated.
     */
    public void setColor(int color) {
        setTitleColor(color);
        setNavUpColor(color);
        setIconColor(color);
    }

    public void setGravityTitleCenter() {
        if(titleView != null){
            titleView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // A RIGHT_OF rule with anchor 0 removes that rule, so the title is no longer placed to
            // the right of another view; the cast assumes the title's parent in the layout is a
            // RelativeLayout.
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            titleView.setLayoutParams(params);
        }
    }

}
