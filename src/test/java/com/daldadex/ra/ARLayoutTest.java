package com.daldadex.ra;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The augmented-reality view places each visible point at its heading. */
@RunWith(RobolectricTestRunner.class)
public class ARLayoutTest {

	@Test
	public void aPointMovedToItsHeadingKeepsItsSize() {
		ARLayout layout = new ARLayout(RuntimeEnvironment.getApplication());
		layout.layout(0, 0, 580, 400);
		ARSphericalView ponto = new ARSphericalView(RuntimeEnvironment.getApplication());
		ponto.setVisible(true);
		ponto.setAzimuth(5);
		ponto.layout(0, 0, 60, 80);
		layout.addARView(ponto);

		layout.updateLayouts(0, 0);

		// 29 degrees over 580 px: heading 5 lies 19.5 degrees from the left edge (345.5).
		assertEquals(390, ponto.getLeft());
		assertEquals(60, ponto.getWidth());
		assertEquals(80, ponto.getHeight());
	}
}
