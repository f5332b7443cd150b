/*
 * Checks that dpToPixels scales by DisplayMetrics.density and ignores xdpi: 10 dp at density 2
 * gives 20 pixels.
 */
package fr.selrerex.commun.views;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewToolsTest {

	@Test
	public void lesDpSuiventLaDensiteLogiqueEtPasLesDpiDeLEcran() {
		// un écran xhdpi dont la résolution réelle est de 401 dpi
		DisplayMetrics ecran = new DisplayMetrics();
		ecran.density = 2;
		ecran.xdpi = 401;

		assertEquals(20, ViewTools.dpToPixels(ecran, 10));
	}
}
