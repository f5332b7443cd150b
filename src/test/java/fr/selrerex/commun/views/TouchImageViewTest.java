/*
 * Checks that a two-finger pinch on TouchImageView scales the image matrix up to setMaxZoom and no
 * further, and that resetZoom() returns to FIT_CENTER. deuxDoigts builds a two-pointer MotionEvent
 * with both fingers at y = 100, each ecart pixels away from x = 100.
 */
package fr.selrerex.commun.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

	private MotionEvent deuxDoigts(int action, long temps, float ecart) {
		MotionEvent.PointerProperties[] doigts = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] positions = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			doigts[i].id = i;
			positions[i].x = 100 + (i == 0 ? -ecart : ecart);
			positions[i].y = 100;
		}
		return MotionEvent.obtain(0, temps, action, 2, doigts, positions, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void lePincementAgranditJusquAuZoomMaximumEtResetZoomRevientALaTailleNormale() {
		TouchImageView image = new TouchImageView(Robolectric.buildActivity(Activity.class).setup().get(), null);
		image.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		image.layout(0, 0, 200, 200);
		image.setMaxZoom(2f);

		// The second pointer's index is shifted into the action. The fingers start 40 apart and
		// the moves spread them to 440 (ecart 220), an 11x spread, so only the 2x cap can give the
		// expected scale.
		image.onTouchEvent(deuxDoigts(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 20));
		for (int i = 1; i <= 10; i++) {
			image.onTouchEvent(deuxDoigts(MotionEvent.ACTION_MOVE, i * 20, 20 + i * 20));
		}

		float[] valeurs = new float[9];
		image.getImageMatrix().getValues(valeurs);
		assertEquals(2f, valeurs[Matrix.MSCALE_X], 0.01f);

		image.resetZoom();
		assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
	}
}
