/*
 * Robolectric tests of the home screen. Each test builds ActivityHome through setup() and drives
 * it through its buttons, its dialogs and the intents it starts. The test then checks the default
 * shared preferences or the ApplicationController that the screen changed. On a first launch the
 * screen is expected to ask for the language in a dialog that cannot be dismissed. The Scores,
 * Rate and Options buttons are checked for the dialog, the store intent or the preferences screen
 * they lead to.
 */
package com.beltazo.base.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;

import com.beltazo.base.controllers.ApplicationController;
import com.beltazo.tvshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

	@Test
	public void premierLancementDemandeLaLangueEtMontreLesQuatreBoutons() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

		for (int id : new int[] { R.id.btnJouer, R.id.btnScores, R.id.btnEvaluer, R.id.btnOptions }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		// getLatestDialog() gives the last dialog shown in this test. It must be the language
		// prompt, open and not cancelable, so a first launch cannot go on without a language.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Langue du jeu", shadowOf(dialog).getTitle().toString());

		// Picking the second item must store the entry at the same index of languages_ids, here
		// index 1, under the "language" key.
		shadowOf(dialog).clickOnItem(1);
		String[] ids = home.getResources().getStringArray(R.array.languages_ids);
		assertEquals(ids[1], PreferenceManager.getDefaultSharedPreferences(home).getString("language", null));
	}

	@Test
	public void scoresAnnonceBientotDisponible() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

		home.findViewById(R.id.btnScores).performClick();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(home.getString(R.string.bientot_disponible), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void evaluerOuvreLaFicheDuJeu() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();

		home.findViewById(R.id.btnEvaluer).performClick();

		// getNextStartedActivity() removes and returns the intent that the click started. A
		// missing intent would make the next line throw rather than fail an assert.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.beltazo.tvshow", intent.getDataString());
	}

	@Test
	public void optionsCoupeLeSonEtChoisitLaLangue() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
		assertTrue(app.sound.isSoundEnabled());

		home.findViewById(R.id.btnOptions).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The preferences activity is built from the very intent the Options button sent, so any
		// extras it carries reach that activity.
		ActivityPreferences options = Robolectric.buildActivity(ActivityPreferences.class, intent).setup().get();

		((CheckBoxPreference) options.findPreference(ApplicationController.PREF_SOUND)).setChecked(false);
		// Unchecking the sound box must switch sound off in the shared controller at once, with no
		// restart of the activity.
		assertFalse(app.sound.isSoundEnabled());
		ListPreference langue = (ListPreference) options.findPreference("language");
		langue.setValue("fr");
		assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(app).getString("language", null));
		// ListPreference.getEntry() is null when the value is not among the entry values, so this
		// proves "fr" is one of them.
		assertNotNull(langue.getEntry());
	}
}
