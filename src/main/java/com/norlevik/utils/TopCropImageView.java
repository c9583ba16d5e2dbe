/*
 * An ImageView that scales its drawable uniformly to cover the padded view area and anchors it at
 * the top-left, cropping any overflow at the right or bottom. Each constructor forces the MATRIX
 * scale type so that the matrix rebuilt on layout and frame changes takes effect.
 */
package com.norlevik.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {
  public TopCropImageView(Context context) {
    super(context);
    setScaleType(ScaleType.MATRIX);
  }

  public TopCropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
  }

  public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setScaleType(ScaleType.MATRIX);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    recomputeImgMatrix();
  }

  @Override
  protected boolean setFrame(int l, int t, int r, int b) {
    // Runs before super.setFrame, while getWidth/getHeight still report the previous size;
    // onLayout then recomputes with the new bounds.
    recomputeImgMatrix();
    return super.setFrame(l, t, r, b);
  }

  private void recomputeImgMatrix() {
    final Matrix matrix = getImageMatrix();
    float scale;
    final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    final int drawableWidth = getDrawable().getIntrinsicWidth();
    final int drawableHeight = getDrawable().getIntrinsicHeight();
    // Takes the larger fit scale so both sides are covered. A 100x100 drawable in a 200x100 view
    // fails this test, so the scale is 200/100 = 2 and 100 px are cropped below.
    if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
      scale = (float) viewHeight / (float) drawableHeight;
    } else {
      scale = (float) viewWidth / (float) drawableWidth;
    }
    matrix.setScale(scale, scale);
    setImageMatrix(matrix);
  }
}
