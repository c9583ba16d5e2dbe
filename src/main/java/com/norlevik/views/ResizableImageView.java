/*
 * Sizes an ImageView so its measured box keeps the aspect ratio of its drawable, fitted to the
 * space given by the measure specs.
 */
package com.norlevik.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public ResizableImageView(Context context) {

        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();

        if (d == null) {

            super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        } else {

            int dh = d.getIntrinsicHeight();
            int dw = d.getIntrinsicWidth();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float limitRatio = 0f;
            // A drawable with no intrinsic height gets ratio 0.
            float drawableRatio = dh > 0 ? ((float) dw / dh) : 0f;

           // A height spec of 0 gives ratio 0, which sends any drawable with a positive ratio down
           // the width-driven branch.
           limitRatio = height > 0 ? (float) width / height : 0f;

            // A wider drawable keeps the width and derives the height: a 400 x 200 drawable in a
            // 300 x 300 space measures 300 x 150. A taller one keeps the height instead.
            if (drawableRatio >= limitRatio) height = width * dh / dw;
            else width = height * dw / dh;

            super.setMeasuredDimension(width, height);
        }
    }
}
