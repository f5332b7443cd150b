/*
 * Checks LevelsWithPacksAdapter rows for the first level of difficulty 1: the level name, the pack
 * titles in upper case one per line, and a progress bar shown only while the level downloads. It
 * also checks the level's PackSimpleAdapter, whose rows show pack titles but cannot be selected.
 */
package com.beltazo.base.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltazo.base.Parcours;
import com.beltazo.base.activities.ActivityChooseLevel;
import com.beltazo.base.game.Level;
import com.beltazo.tvshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsWithPacksAdapterTest {

	@Test
	public void uneLigneParNiveauAvecSesPacksEtSonTelechargement() {
		ActivityChooseLevel niveaux = Parcours.niveaux("fr");
		FrameLayout parent = new FrameLayout(niveaux);
		LevelsWithPacksAdapter adapter = new LevelsWithPacksAdapter(niveaux, Parcours.app().game.difficultyFromId(1));
		Level level = (Level) adapter.getItem(0);

		View ligne = adapter.getView(0, null, parent);
		assertEquals("Level 1", ((TextView) ligne.findViewById(R.id.textLevel)).getText().toString());
		assertEquals("SÉRIES POLICIÈRES\nCOMÉDIES", ((TextView) ligne.findViewById(R.id.textPacks)).getText().toString());
		assertEquals(View.INVISIBLE, ligne.findViewById(R.id.progressBar).getVisibility());

		level.stateIsDownloading = true;
		level.stateDownloadProgress = 0.375f;
		// Passing back the same row view recycles it, so getView must set the progress bar's
		// visibility again from the level's download state.
		adapter.getView(0, ligne, parent);
		assertEquals(View.VISIBLE, ligne.findViewById(R.id.progressBar).getVisibility());
		// The 0 to 1 fraction becomes a percentage truncated toward zero: 0.375 gives 37.5, then
		// 37.
		assertEquals(37, ((ProgressBar) ligne.findViewById(R.id.progressBar)).getProgress());

		// les titres des packs, en lecture seule
		PackSimpleAdapter packs = level.getPackSimpleAdapter(niveaux);
		assertEquals("COMÉDIES", ((TextView) packs.getView(1, null, parent).findViewById(R.id.textPackTitle)).getText().toString());
		assertFalse(packs.isEnabled(0));
		assertEquals("Comédies", packs.getItem(1).getTitre());
	}
}
