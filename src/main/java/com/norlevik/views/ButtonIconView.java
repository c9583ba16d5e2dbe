/*
 * Button drawn with the typeface from TextIconView.loadIconTypeface; the shorter constructors
 * chain to the three-argument one with the platform button style, so the typeface is set whichever
 * constructor creates it.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Custom {@link Button} that loads custom font.
 */
public class ButtonIconView extends Button {

    public ButtonIconView(Context context) {
        this(context, null);
    }

    public ButtonIconView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Typeface typeface = TextIconView.loadIconTypeface(context);
        setTypeface(typeface);
    }

}
