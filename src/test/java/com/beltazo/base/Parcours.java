package com.beltazo.base;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.beltazo.base.activities.ActivityChooseLevel;
import com.beltazo.base.activities.ActivityChoosePack;
import com.beltazo.base.activities.ActivityHome;
import com.beltazo.base.activities.ActivityPlayPack;
import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.base.game.Level;
import com.beltazo.base.services.DownloadLevelService;
import com.beltazo.base.views.keyboard.KeyboardView;
import com.beltazo.tvshow.R;

import java.io.IOException;
import java.net.ServerSocket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Le chemin d'un joueur depuis l'accueil, écran par écran, avec le serveur des niveaux.
 */
public class Parcours {

	public static ApplicationController app() {
		return (ApplicationController) RuntimeEnvironment.getApplication();
	}

	/**
	 * L'accueil, la langue déjà choisie.
	 */
	public static ActivityHome accueil(String langue) {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("language", langue).commit();
		return Robolectric.buildActivity(ActivityHome.class).setup().get();
	}

	public static ActivityChooseLevel jouer(ActivityHome home) {
		home.findViewById(R.id.btnJouer).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityChooseLevel.class, intent).setup().get();
	}

	public static ActivityChooseLevel niveaux(String langue) {
		ActivityChooseLevel niveaux = jouer(accueil(langue));
		Attente.jusqua(() -> niveaux.findViewById(R.id.viewPager) != null);
		return niveaux;
	}

	/**
	 * La grille de la difficulté affichée par l'onglet index.
	 */
	public static GridView grille(ActivityChooseLevel niveaux, int index) {
		ViewPager pager = (ViewPager) niveaux.findViewById(R.id.viewPager);
		pager.setCurrentItem(index);
		Attente.jusqua(() -> niveaux.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index) != null);
		return (GridView) niveaux.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index)
				.getView().findViewById(R.id.gridView);
	}

	/**
	 * Touche le niveau dans sa grille.
	 */
	public static void toucher(ActivityChooseLevel niveaux, int index, int levelId) {
		GridView grille = grille(niveaux, index);
		for (int position = 0; position < grille.getCount(); position++) {
			if (grille.getItemIdAtPosition(position) == levelId) {
				grille.performItemClick(null, position, levelId);
				return;
			}
		}
		throw new AssertionError("niveau absent de la grille");
	}

	/**
	 * Lance le service que le toucher d'un niveau non téléchargé a demandé.
	 */
	public static void lancerTelechargement() {
		Intent intent = shadowOf(app()).getNextStartedService();
		assertNotNull(intent);
		Robolectric.buildService(DownloadLevelService.class, intent).create().startCommand(0, 1);
	}

	public static Level telecharger(ActivityChooseLevel niveaux, int index, int levelId) {
		toucher(niveaux, index, levelId);
		lancerTelechargement();
		Level level = app().game.levelFromId(levelId);
		Attente.jusqua(() -> level.downloaded && !level.stateIsDownloading);
		return level;
	}

	public static ActivityChoosePack packs(ActivityChooseLevel niveaux, int index, int levelId) {
		toucher(niveaux, index, levelId);
		Intent intent = shadowOf(niveaux).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityChoosePack.class, intent).setup().get();
	}

	/**
	 * Touche le pack à cette position de la liste (l'en-tête est en position 0).
	 */
	public static ActivityPlayPack jouerPack(ActivityChoosePack packs, int position) {
		ListView liste = (ListView) packs.getSupportFragmentManager().findFragmentById(R.id.choosePackFragment).getView();
		liste.performItemClick(null, position, liste.getItemIdAtPosition(position));
		Intent intent = shadowOf(packs).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityPlayPack.class, intent).setup().get();
	}

	/**
	 * Le niveau 1 (français) téléchargé, et son premier pack ouvert.
	 */
	public static ActivityPlayPack premierPack() {
		ActivityChooseLevel niveaux = niveaux("fr");
		telecharger(niveaux, 0, 1);
		return jouerPack(packs(niveaux, 0, 1), 1);
	}

	/**
	 * Appuie sur une touche visible du clavier qui porte cette lettre.
	 * @return false si aucune touche ne la porte
	 */
	public static boolean taper(ActivityPlayPack jeu, char lettre) {
		KeyboardView clavier = (KeyboardView) jeu.findViewById(R.id.keyboardView);
		for (int i = 0; i < clavier.getChildCount(); i++) {
			Button touche = (Button) clavier.getChildAt(i);
			if (touche.getVisibility() == View.VISIBLE && touche.isClickable() && touche.getText().toString().equals("" + lettre)) {
				appuyer(touche);
				// la touche cachée reçoit sa lettre suivante à la fin de l'animation
				Attente.jusqua(() -> touche.isClickable() || touche.getVisibility() != View.VISIBLE);
				return true;
			}
		}
		return false;
	}

	public static void taper(ActivityPlayPack jeu, String lettres) {
		for (char lettre : lettres.toCharArray()) {
			if (!taper(jeu, lettre)) {
				throw new AssertionError("pas de touche " + lettre);
			}
		}
	}

	public static void appuyer(View touche) {
		touche.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * Un port de cette machine où rien n'écoute : le serveur des niveaux est alors injoignable.
	 */
	public static void serveurArrete() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("http.proxyPort", "" + socket.getLocalPort());
	}
}
