/*
 * Robolectric tests of the play screen for one pack. They drive it through the on-screen keyboard,
 * the answer view, menu items and the popup activity started after each full answer. Most tests
 * start from Parcours.premierPack(). They read results back from views and also from the app's
 * database and game controller, so they check that a found photo is saved. TITRES holds the
 * answers that the tests type for the pack's three photos, in order. Waits on animations and
 * posted work go through Attente.jusqua.
 */
package com.beltazo.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.beltazo.base.Attente;
import com.beltazo.base.Parcours;
import com.beltazo.base.game.Media;
import com.beltazo.base.game.Pack;
import com.beltazo.base.views.keyboard.KeyboardTextView;
import com.beltazo.base.views.keyboard.KeyboardView;
import com.beltazo.tvshow.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayPackTest {

	private static final String[] TITRES = { "BRIGADECOTEPORT", "LECOMMISSAIREGARCON", "AGENT" };

	private KeyboardView clavier(ActivityPlayPack jeu) {
		return (KeyboardView) jeu.findViewById(R.id.keyboardView);
	}

	private KeyboardTextView reponse(ActivityPlayPack jeu) {
		return (KeyboardTextView) jeu.findViewById(R.id.keyboardTextView);
	}

	@Test
	public void ouvrirUnPackMontreSaPremierePhotoEtLAstuceUneFois() {
		ActivityPlayPack jeu = Parcours.premierPack();

		// The title is the pack name with the 1-based number of the shown photo out of the pack's
		// 3.
		assertEquals("Séries policières (1/3)", jeu.getTitle().toString());
		assertEquals(3, ((ViewPager) jeu.findViewById(R.id.viewPager)).getAdapter().getCount());
		// la photo tient dans la largeur de l'écran
		ImageView photo = (ImageView) jeu.findViewById(R.id.imageMedia);
		// The photo's drawable must be no wider than the screen in pixels.
		assertTrue(photo.getDrawable().getIntrinsicWidth() <= jeu.getResources().getDisplayMetrics().widthPixels);
		AlertDialog astuce = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(astuce.isShowing());
		assertEquals(jeu.getString(R.string.PourCommencer), shadowOf(astuce).getTitle().toString());
		// Right after the first opening, the tip for step 1 must already be recorded as shown.
		assertTrue(Parcours.app().getTipShowed(1));
	}

	@Test
	public void trouverChaquePhotoPasseALaSuivanteEtTermineLePack() {
		ActivityPlayPack jeu = Parcours.premierPack();
		Pack pack = Parcours.app().game.getPack(1, 11);

		for (int i = 0; i < 3; i++) {
			Parcours.taper(jeu, TITRES[i]);
			// Each full answer starts ActivityPopup for a result, with the image to show passed as
			// an int extra. The 0 default would fail the assert if the extra were missing.
			IntentForResult popup = shadowOf(jeu).getNextStartedActivityForResult();
			assertEquals(R.drawable.bien_joue, popup.intent.getIntExtra(ActivityPopup.DRAWABLE_RESSOURCE, 0));
			// la photo trouvée est enregistrée avec le temps passé depuis le début du jeu
			Media media = Parcours.app().db.medias.fromPack(11).get(i);
			assertTrue(media.completed);
			// A found photo gets a time that is non-negative and below 600 for a run this short.
			assertTrue(media.time >= 0 && media.time < 600);
			// une réponse complète refuse d'autres lettres
			assertFalse(reponse(jeu).onKeyPressed('A'));

			// Handing RESULT_OK back for the popup's intent is what moves the game on. i + 2 is
			// the next photo's number, for example 2/3 after the first photo.
			shadowOf(jeu).receiveResult(popup.intent, Activity.RESULT_OK, null);
			if (i < 2) {
				assertEquals("Séries policières (" + (i + 2) + "/3)", jeu.getTitle().toString());
			}
		}

		// After the third photo the title is no longer checked. Instead the pack must be finished,
		// with its end dialog, points message and finish sound.
		assertTrue(pack.isFinished());
		AlertDialog fin = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Pack terminé !", shadowOf(fin).getTitle().toString());
		assertEquals("Vous avez gagné 40 points !", shadowOf(fin).getMessage().toString());
		assertTrue(shadowOf(Parcours.app().sound).wasResourcePlayed(R.raw.sound_finish));
	}

	@Test
	public void unMauvaisTitreMontreLeRefus() {
		ActivityPlayPack jeu = Parcours.premierPack();
		KeyboardView clavier = clavier(jeu);

		// à chaque position, une lettre autre que celle attendue
		for (char attendue : TITRES[0].toCharArray()) {
			boolean tapee = false;
			// The loop scans the keys in order and stops at the first one-character key that
			// differs from the expected letter and that Parcours.taper accepts. Keys whose text is
			// not one character are passed over.
			for (int i = 0; i < clavier.getChildCount() && !tapee; i++) {
				String lettre = ((Button) clavier.getChildAt(i)).getText().toString();
				if (lettre.length() == 1 && lettre.charAt(0) != attendue) {
					tapee = Parcours.taper(jeu, lettre.charAt(0));
				}
			}
		}

		// One wrong letter at each of the 15 positions fills the answer. The popup must then show
		// the wrong-answer image, the photo must stay unfound and the wrong sound must be played.
		IntentForResult popup = shadowOf(jeu).getNextStartedActivityForResult();
		assertEquals(R.drawable.mauvaise_reponse, popup.intent.getIntExtra(ActivityPopup.DRAWABLE_RESSOURCE, 0));
		assertFalse(Parcours.app().db.medias.fromPack(11).get(0).completed);
		assertTrue(shadowOf(Parcours.app().sound).wasResourcePlayed(R.raw.sound_wrong));

		// la fenêtre de réponse se ferme seule
		Activity fenetre = Robolectric.buildActivity(ActivityPopup.class, popup.intent).setup().get();
		// Nothing in the test closes the popup, so isFinishing() can only turn true from
		// ActivityPopup itself. Attente.jusqua polls until then.
		Attente.jusqua(() -> fenetre.isFinishing());
	}

	@Test
	public void effacerRetireLaDerniereLettreEtLAppuiLongToutLeTexte() {
		ActivityPlayPack jeu = Parcours.premierPack();
		// Child 8 of the keyboard is used as the erase key. A press removes the last letter and a
		// long click clears the whole answer.
		View effacer = clavier(jeu).getChildAt(8);

		Parcours.taper(jeu, "BRI");
		Parcours.appuyer(effacer);
		assertEquals("BR", reponse(jeu).getText());

		effacer.performLongClick();
		assertEquals("", reponse(jeu).getText());
		// The keyboard state must agree with the cleared text, with no key counted as pressed.
		assertEquals(0, clavier(jeu).getState().keyPressedCount());
	}

	@Test
	public void chaqueAppuiRapideCompteUneFoisEtPrendLaLettreSuivante() {
		ActivityPlayPack jeu = Parcours.premierPack();
		KeyboardView clavier = clavier(jeu);
		// feedLetters is the letter pool held by the keyboard state. The final assert expects key
		// 0 to show pool letter 16 and key 1 to show letter 17 once the presses are over.
		String lettres = clavier.getState().feedLetters;
		Button premiere = (Button) clavier.getChildAt(0);
		Button deuxieme = (Button) clavier.getChildAt(1);

		// la même touche deux fois, puis une autre, avant la fin des animations
		Parcours.appuyer(premiere);
		// This second press on the same key comes before its animation ends and must not count.
		// That is why 2 letters are expected below, not 3.
		Parcours.appuyer(premiere);
		Parcours.appuyer(deuxieme);
		// The test treats a key becoming clickable again as the end of its animation and refill.
		Attente.jusqua(() -> premiere.isClickable() && deuxieme.isClickable());

		assertEquals(2, reponse(jeu).getText().length());
		assertEquals("" + lettres.charAt(16) + lettres.charAt(17), "" + premiere.getText() + deuxieme.getText());
	}

	@Test
	public void leJokerDUnTitreSansLettreNeLeFaitPasPlanter() {
		KeyboardView clavier = new KeyboardView(Robolectric.buildActivity(Activity.class).setup().get());
		// A title made only of digits, "1984", leaves the joker no letter to light. The display
		// must end empty instead of throwing.
		clavier.setTexteAttendu("1984", null);

		// Child 17 is used as the joker key, as in the play screen test below.
		Parcours.appuyer(clavier.getChildAt(17));

		assertEquals("", clavier.getState().currentDisplayJoker);
	}

	@Test
	public void leJokerAllumeLesLettresDuMotPuisAttend() {
		ActivityPlayPack jeu = Parcours.premierPack();
		KeyboardView clavier = clavier(jeu);
		View joker = clavier.getChildAt(17);
		assertTrue(joker.isEnabled());

		Parcours.appuyer(joker);

		int vertes = 0;
		// The green colour is read from keyboard_green_key, which must be a ColorDrawable for the
		// cast to hold. A key counts as green only if its background is a ColorDrawable of exactly
		// that colour.
		int vert = ((ColorDrawable) jeu.getResources().getDrawable(R.drawable.keyboard_green_key)).getColor();
		for (int i = 0; i < clavier.getChildCount(); i++) {
			Button touche = (Button) clavier.getChildAt(i);
			if (touche.getBackground() instanceof ColorDrawable && ((ColorDrawable) touche.getBackground()).getColor() == vert) {
				// Each lit key must carry a letter of BRIGADE, the first word of the first answer.
				// At least one key must be lit.
				assertTrue("BRIGADE".contains(touche.getText()));
				vertes++;
			}
		}
		assertTrue(vertes > 0);
		// After use the joker key is disabled, and the JokerController reports a wait above zero
		// before the next joker.
		assertFalse(joker.isEnabled());
		assertTrue(Parcours.app().game.getJokerController().availableIn() > 0);
	}

	@Test
	public void demanderAUnAmiEnvoieLaPhoto() {
		ActivityPlayPack jeu = Parcours.premierPack();

		// clickMenuItem runs the activity's menu handling for that id, as a tap in the options
		// menu would.
		shadowOf(jeu).clickMenuItem(R.id.menuJokerAmi);

		Intent envoi = shadowOf(jeu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, envoi.getAction());
		assertEquals(jeu.getString(R.string.joker_ami_titre), envoi.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(jeu.getString(R.string.joker_ami_content, "Séries policières"), envoi.getStringExtra(Intent.EXTRA_TEXT));
		Uri photo = envoi.getParcelableExtra(Intent.EXTRA_STREAM);
		// The photo to share must already exist as a non-empty file at the stream URI's path when
		// the send intent is started.
		assertTrue(new File(photo.getPath()).length() > 0);
	}

	@Test
	public void pleinEcranEstRetenuPourLaProchaineFois() {
		ActivityPlayPack jeu = Parcours.premierPack();

		shadowOf(jeu).clickMenuItem(R.id.menuFullscreen);

		// SYSTEM_UI_FLAG_IMMERSIVE is one bit of the decor view's flags, so it is tested with a
		// mask.
		assertTrue((jeu.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0);
		assertEquals(View.VISIBLE, jeu.findViewById(R.id.btnFullScreen).getVisibility());
		// The choice is kept on the app controller, where later play screens can read it. The exit
		// button must clear it.
		assertTrue(Parcours.app().isPlayingFullscreen());

		jeu.findViewById(R.id.btnFullScreen).performClick();
		assertFalse(Parcours.app().isPlayingFullscreen());
	}

	@Test
	public void laBanniereSansPubPasseAMoPub() {
		ActivityPlayPack jeu = Parcours.premierPack();
		android.view.ViewGroup banniere = (android.view.ViewGroup) jeu.findViewById(R.id.adView);

		// The banner container's first child must become visible and be a MoPubView, while the
		// second child stays hidden. The wait covers work that is posted rather than done at once.
		Attente.jusqua(() -> banniere.getChildAt(0).getVisibility() == View.VISIBLE);
		assertEquals("MoPubView", banniere.getChildAt(0).getClass().getSimpleName());
		assertEquals(View.INVISIBLE, banniere.getChildAt(1).getVisibility());
	}
}
