/*
 * Checks that SocialTool.publish shows a waiting dialog at once, then a toast with the success
 * text given to its constructor, then closes the dialog. The test disconnects the tool at the end.
 */
package fr.selrerex.commun.outils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.beltazo.base.Attente;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialToolTest {

	@Test
	public void publierMontreLAttentePuisLeSucces() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SocialTool outil = new SocialTool(activity, "Partage", "Publication en cours", "Publié !", "Échec");

		outil.publish("Mon score", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), SocialAuthAdapter.Provider.FACEBOOK);

		Dialog attente = ShadowDialog.getLatestDialog();
		assertTrue(attente.isShowing());
		// The toast and the closed dialog are waited for rather than read at once, so publishing
		// may complete after publish() returns.
		Attente.jusqua(() -> "Publié !".equals(ShadowToast.getTextOfLatestToast()));
		Attente.jusqua(() -> !attente.isShowing());
		outil.disconnect();
	}
}
