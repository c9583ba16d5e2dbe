/*
 * LinearLayout that fills itself from one layout resource at construction, inflating it as its own
 * children; each of the three constructors skips this in the editor's edit mode, leaving the view
 * empty there.
 */
package com.norlevik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import unnamed.R;


public class ViewButtonContinuar extends LinearLayout {

    public ViewButtonContinuar(Context context) {
        super(context);
        if (!isInEditMode()) {
            inflateLayout(context);
        }
    }

    public ViewButtonContinuar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            inflateLayout(context);
        }
    }

    public ViewButtonContinuar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            inflateLayout(context);
        }
    }

    private void inflateLayout(Context context) {
        // Uses getContext(), which the super call in each constructor set from the same context
        // passed in.
        inflate(getContext(), R.layout.view_button_continuar, this);
    }

}
