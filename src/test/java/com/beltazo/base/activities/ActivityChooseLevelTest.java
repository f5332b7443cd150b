/*
 * Robolectric tests of the level-choice screen against the level server. They cover tabs and grids
 * per difficulty, behaviour when the server cannot be reached, downloading and installing a level,
 * rejected downloads, and two downloads started together. Parcours.serveurArrete points
 * http.proxyPort at a closed port, so the property is saved before each test and set back after
 * it, leaving later tests able to reach the server.
 */
package com.beltazo.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.v7.app.ActionBar;
import android.widget.GridView;

import com.beltazo.base.Attente;
import com.beltazo.base.Parcours;
import com.beltazo.base.game.Level;
import com.beltazo.base.game.Pack;
import com.beltazo.base.services.DownloadLevelService;
import com.beltazo.base.views.LevelView;
import com.beltazo.tvshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityChooseLevelTest {

	private String proxyPort;

	@Before
	public void retenirLeServeur() {
		proxyPort = System.getProperty("http.proxyPort");
	}

	@After
	public void rendreLeServeur() {
		System.setProperty("http.proxyPort", proxyPort);
	}

	@Test
	public void jouerMontreUnOngletParDifficulteEtSesNiveaux() {
		ActivityChooseLevel niveaux = Parcours.niveaux("en");

		ActionBar actionBar = niveaux.getSupportActionBar();
		// The server data gives two difficulties, Easy and Hard, with two levels in the first and
		// one in the second.
		assertEquals(2, actionBar.getTabCount());
		assertEquals("Easy", actionBar.getTabAt(0).getText());
		assertEquals("Hard", actionBar.getTabAt(1).getText());

		GridView grille = Parcours.grille(niveaux, 0);
		assertEquals(2, grille.getCount());
		// Building one cell checks that the adapter can render a level view.
		LevelView vue = (LevelView) grille.getAdapter().getView(0, null, grille);
		assertNotNull(vue);
		assertEquals(1, Parcours.grille(niveaux, 1).getCount());
	}

	@Test
	public void sansServeurLaPageVideEtLeMessageInternet() throws Exception {
		Parcours.serveurArrete();
		ActivityChooseLevel niveaux = Parcours.jouer(Parcours.accueil("fr"));

		// The error toast comes only after the request fails, so the test waits for it. Neither
		// the pager nor any tab is then created.
		Attente.jusqua(() -> ShadowToast.getLatestToast() != null);
		assertEquals(niveaux.getString(R.string.erreur_internet), ShadowToast.getTextOfLatestToast());
		assertNull(niveaux.findViewById(R.id.viewPager));
		assertEquals(0, niveaux.getSupportActionBar().getTabCount());
	}

	@Test
	public void toucherUnNiveauLeTelechargeEtInstalleSesPacks() {
		ActivityChooseLevel niveaux = Parcours.niveaux("fr");
		Level level = Parcours.app().game.levelFromId(1);
		assertFalse(level.downloaded);

		Parcours.toucher(niveaux, 0, 1);
		Parcours.lancerTelechargement();
		// la progression est dessinée pendant le téléchargement
		assertTrue(level.stateIsDownloading);
		Attente.jusqua(() -> level.downloaded && !level.stateIsDownloading);

		assertTrue(Parcours.app().db.levels.fromId(1).downloaded);
		// Level 1 installs two packs of three photos each, every photo saved as media_<id>.jpg in
		// the app's external pictures directory.
		assertEquals(2, level.getPacks().size());
		File photos = niveaux.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		for (Pack pack : level.getPacks()) {
			assertEquals(3, pack.getNombrePhotos());
			for (int i = 0; i < 3; i++) {
				assertTrue(new File(photos, "media_" + pack.getMediaFromIndex(i).id + ".jpg").exists());
			}
		}
	}

	@Test
	public void telechargementSansServeurAfficheLeMessage() throws Exception {
		Parcours.accueil("fr");
		// The activity is built directly so that its controller can later pause, stop and destroy
		// it.
		ActivityController<ActivityChooseLevel> ecran = Robolectric.buildActivity(ActivityChooseLevel.class).setup();
		ActivityChooseLevel niveaux = ecran.get();
		Attente.jusqua(() -> niveaux.findViewById(R.id.viewPager) != null);
		// The server is stopped only after the level list has loaded, so only the download fails.
		Parcours.serveurArrete();

		Parcours.toucher(niveaux, 0, 1);
		Parcours.lancerTelechargement();
		Level level = Parcours.app().game.levelFromId(1);
		Attente.jusqua(() -> !level.stateIsDownloading);

		assertFalse(level.downloaded);
		assertEquals(niveaux.getString(R.string.impossible_telecharger_level_verifier_connexion), ShadowToast.getTextOfLatestToast());

		// l'échec arrive après que le joueur a quitté l'écran
		Parcours.toucher(niveaux, 0, 1);
		// The screen is destroyed before the service runs, and the wait then checks that the
		// failure still shows a second toast.
		ecran.pause().stop().destroy();
		Parcours.lancerTelechargement();
		Attente.jusqua(() -> ShadowToast.shownToastCount() == 2);
	}

	@Test
	public void uneArchiveAbimeeOuUnImportRefuseFontEchouerLeTelechargement() {
		ActivityChooseLevel niveaux = Parcours.niveaux("fr");
		Level level = Parcours.app().game.levelFromId(1);
		String md5 = level.md5;

		// l'archive reçue ne correspond pas au md5 du serveur
		level.md5 = "0";
		Parcours.toucher(niveaux, 0, 1);
		Parcours.lancerTelechargement();
		Attente.jusqua(() -> ShadowToast.shownToastCount() == 1);
		assertFalse(level.downloaded);
		// Both the cached Level and its database row stay marked as not downloaded.
		assertFalse(Parcours.app().db.levels.fromId(1).downloaded);

		// un media du niveau est déjà en base : l'import est annulé
		level.md5 = md5;
		Parcours.app().db.getWritableDatabase().execSQL("INSERT INTO medias (id) VALUES (101)");
		Parcours.toucher(niveaux, 0, 1);
		Parcours.lancerTelechargement();
		Attente.jusqua(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(level.downloaded);
		assertEquals(niveaux.getString(R.string.impossible_telecharger_level_verifier_connexion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deuxTelechargementsRepondentChacunASonDemandeur() {
		Parcours.niveaux("fr");
		ServiceController<DownloadLevelService> service = Robolectric.buildService(DownloadLevelService.class).create();
		List<String> reponses = new ArrayList<String>();
		for (int levelId = 1; levelId <= 2; levelId++) {
			String demandeur = "niveau " + levelId;
			Intent intent = new Intent(Parcours.app(), DownloadLevelService.class);
			intent.putExtra("levelId", levelId);
			intent.putExtra("resultReceiver", new ResultReceiver(null) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					reponses.add(demandeur + " : " + resultCode);
				}
			});
			// Each start carries its own receiver and start id, so every result reaches the caller
			// that asked for that level.
			service.get().onStartCommand(intent, 0, levelId);
		}

		Attente.jusqua(() -> reponses.size() == 2);
		// The two downloads may finish in either order, so the answers are sorted before being
		// compared. Each caller must receive result code 1.
		Collections.sort(reponses);
		assertEquals(Arrays.asList("niveau 1 : 1", "niveau 2 : 1"), reponses);
	}
}
