/*
 * Downloads French level 1 through the screens, then checks the pack list. It covers the title
 * built from the difficulty and level names, the completion header, and the first pack row with
 * its upper-cased title, points and progress bar. It also checks the photo stack, whose drawing
 * fills the application's shared image cache.
 */
package com.beltazo.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltazo.base.Attente;
import com.beltazo.base.Parcours;
import com.beltazo.base.game.Pack;
import com.beltazo.base.views.PackView;
import com.beltazo.tvshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityChoosePackTest {

	@Test
	public void unNiveauTelechargeListeSesPacksAvecLeursPhotos() {
		ActivityChooseLevel niveaux = Parcours.niveaux("fr");
		Parcours.telecharger(niveaux, 0, 1);
		ActivityChoosePack packs = Parcours.packs(niveaux, 0, 1);

		assertEquals("Facile > Level 1", packs.getTitle().toString());
		ListView liste = (ListView) packs.getSupportFragmentManager().findFragmentById(R.id.choosePackFragment).getView();
		assertEquals("Vous avez terminé 0/2 packs.", ((TextView) liste.findViewById(R.id.txtView)).getText().toString());

		// The list header takes position 0, so the first pack is child 1.
		View ligne = liste.getChildAt(1);
		assertEquals("Séries policières", ((Pack) liste.getItemAtPosition(1)).getTitre());
		assertEquals("SÉRIES POLICIÈRES", ((TextView) ligne.findViewById(R.id.labelTitre)).getText().toString());
		assertEquals("0/40 points", ((TextView) ligne.findViewById(R.id.labelAvancement)).getText().toString());
		assertEquals(View.INVISIBLE, ligne.findViewById(R.id.finished).getVisibility());
		// un cercle entier par photo : la hauteur couvre la largeur d'une photo
		View progression = ligne.findViewById(R.id.progressBar);
		assertTrue(progression.getWidth() > 0);
		assertTrue(progression.getHeight() >= progression.getWidth() / 3);
		// les photos du pack sont dessinées en pile par le fil de dessin
		PackView pile = (PackView) ligne.findViewById(R.id.photoStackView);
		// Waits until the stack shows an image and the cache holds an entry under the key
		// "Pack11".
		Attente.jusqua(() -> pile.getDrawable() != null
				&& Parcours.app().getHttpImageManager().loadLocalCachedImage("Pack11") != null);
	}
}
