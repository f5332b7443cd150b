/*
 * Checks that a recycled PackView ignores the image made for the pack it showed before. A bitmap
 * delivered for the old pack, just before setPack gives the view a new pack, must not appear once
 * the main looper has run its posted work.
 */
package com.beltazo.base.views;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.beltazo.base.game.Pack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackViewTest {

	@Test
	public void uneVueRecycleeNeMontrePasLaPileDeSonAncienPack() {
		PackView vue = new PackView(Robolectric.buildActivity(Activity.class).setup().get());
		Pack ancien = new Pack(1, "Ancien");
		vue.setPack(ancien);

		// la pile de l'ancien pack arrive juste avant que la ligne reçoive un autre pack
		vue.onPackImageCreated(ancien, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		vue.setPack(new Pack(2, "Nouveau"));
		// Idling the main looper runs any work posted from onPackImageCreated before the check.
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(((BitmapDrawable) vue.getDrawable()).getBitmap());
	}
}
