/*
 * TextView that draws its text with an icon font fetched through TypefaceUtils, so the text it is
 * given shows as glyphs.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlevik.utils.TypefaceUtils;

public class TextIconView extends TextView {

    public TextIconView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor skips the font while in the layout editor's edit mode.
        if (!isInEditMode())
            setTypeface(loadIconTypeface(context));
    }

    public TextIconView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(loadIconTypeface(context));
    }

    public TextIconView(final Context context) {
        super(context);
        setTypeface(loadIconTypeface(context));
    }

    /**
     * Static, so it can be called without an instance of this view.
     */
    public static Typeface loadIconTypeface(final Context context){
        return TypefaceUtils.getInstance(context).getTypeface("fonts/itaufonts_master_24px_v1.ttf");
    }

}
