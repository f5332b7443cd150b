/*
 * Tests GameController on levels downloaded through Parcours. It covers the answers proposed for a
 * photo, the saved result, the photo order of a pack and the error for an unknown game.
 * proposerTitre is expected to return 1 for a found title, -1 for a close miss and 0 for a wrong
 * one. Its last argument selects the game keyboard over the Android keyboard.
 */
package com.beltazo.base.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.beltazo.BeltaZo;
import com.beltazo.base.Parcours;
import com.beltazo.base.activities.ActivityChooseLevel;
import com.beltazo.base.exceptions.InternetException;
import com.beltazo.base.game.Media;
import com.beltazo.base.game.Pack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameControllerTest {

	/**
	 * Opens the level list in French, downloads the given level from row 0 and returns that pack
	 * from the game controller.
	 */
	private Pack packTelecharge(int levelId, int packId) {
		ActivityChooseLevel niveaux = Parcours.niveaux("fr");
		Parcours.telecharger(niveaux, 0, levelId);
		return Parcours.app().game.getPack(levelId, packId);
	}

	@Test
	public void unTitreEstTrouveProcheOuFaux() {
		GameController game = Parcours.app().game;
		Pack pack = packTelecharge(1, 11);

		// au clavier Android, les fautes de frappe sont tolérées
		assertEquals(0, game.proposerTitre(pack, 0, "xyz", false));
		// -1 leaves the photo unfound, as the next line checks.
		assertEquals(-1, game.proposerTitre(pack, 0, "Brigade Cote", false));
		assertFalse(pack.getMediaFromIndex(0).completed);
		// With the Android keyboard, one wrong letter, "pirt", still counts as found.
		assertEquals(1, game.proposerTitre(pack, 0, "brigade cote pirt", false));

		// le trouvé est enregistré
		assertTrue(pack.getMediaFromIndex(0).completed);
		assertTrue(Parcours.app().db.medias.fromPack(11).get(0).completed);
		// Finding the first and only photo puts exactly its points into the total.
		assertEquals(pack.getMediaFromIndex(0).getPoints(), game.getTotalPoints());
		// la même photo que celle du pack
		assertSame(pack.getMediaFromIndex(0), game.mediaFromId(pack.getMediaFromIndex(0).id));
	}

	@Test
	public void auClavierDuJeuSeulLeTitreExactCompte() {
		GameController game = Parcours.app().game;
		Pack pack = packTelecharge(2, 13);

		// sans accents ni ponctuation, mais sans faute
		assertEquals(0, game.proposerTitre(pack, 1, "CA TOURNE PAPI", true));
		// A comma does not count against the answer on the game keyboard, but one wrong letter in
		// the line above does.
		assertEquals(1, game.proposerTitre(pack, 1, "CA TOURNE, PAPA", true));
	}

	@Test
	public void lesPhotosDUnPackSuiventLOrdreDuServeur() {
		Pack pack = packTelecharge(2, 13);

		// les positions du pack 13 vont à l'inverse des identifiants
		int[] attendus = { 109, 108, 107 };
		for (int i = 0; i < 3; i++) {
			assertEquals(attendus[i], pack.getMediaFromIndex(i).id);
			assertEquals(attendus[i], Parcours.app().db.medias.fromPack(13).get(i).id);
		}
	}

	@Test(expected = InternetException.class)
	public void unJeuInconnuDuServeurEstUneErreurInternet() throws Exception {
		String jeu = BeltaZo.GAME_CODE;
		// GAME_CODE is a shared static, so it is restored in finally even though the request is
		// expected to throw.
		BeltaZo.GAME_CODE = "inconnu";
		try {
			Parcours.app().web.requestLevelList();
		} finally {
			BeltaZo.GAME_CODE = jeu;
		}
	}
}
