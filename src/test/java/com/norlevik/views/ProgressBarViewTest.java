package com.norlevik.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The limit bar drawn as a line, as the card header shows it, and as a circle. */
@RunWith(RobolectricTestRunner.class)
public class ProgressBarViewTest {

	@Test
	public void smallProgressIsDrawnOverTheStartOfTheBackground() {
		ProgressBarView bar = new ProgressBarView(RuntimeEnvironment.getApplication());
		bar.setProgressStrokeColor(Color.WHITE);
		bar.setBackgroundStrokeColor(Color.BLUE);
		bar.setProgressStrokeWidth(6);
		bar.setBackgroundStrokWidth(6);
		bar.setMax(1000);
		bar.setProgress(10);

		// Records the colour of each line or arc in the order drawn; the rounded caps of the two
		// overlap where progress ends, so the later one covers the other there.
		final List<Integer> lines = new ArrayList<Integer>();
		Canvas canvas = new Canvas() {
			@Override
			public int getWidth() {
				return 400;
			}

			@Override
			public int getHeight() {
				return 6;
			}

			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				lines.add(paint.getColor());
			}

			@Override
			public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
				lines.add(paint.getColor());
			}
		};
		bar.draw(canvas);
		assertEquals(Arrays.asList(Color.BLUE, Color.WHITE), lines);

		// The limit circle of the home screen.
		lines.clear();
		bar.setProgressLayout(ProgressBarView.LAYOUT_CIRCULAR);
		bar.draw(canvas);
		assertEquals(Arrays.asList(Color.BLUE, Color.WHITE), lines);
	}
}
