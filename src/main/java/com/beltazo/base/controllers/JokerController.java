package com.beltazo.base.controllers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Un joker utilisé ne revient qu'après un temps d'attente, retenu d'un lancement à l'autre.
 */
public class JokerController {

	/**
	 * Attente après l'utilisation d'un joker, en secondes.
	 */
	public static final long DELAI_JOKER = 60;
	protected static final String PREF_JOKER_UTILISE = "jokerUtilise";

	protected SharedPreferences preferences;

	public JokerController(ApplicationController app) {
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * @return le nombre de secondes avant que le joker soit disponible, 0 ou moins s'il l'est.
	 */
	public long availableIn() {
		long disponible = preferences.getLong(PREF_JOKER_UTILISE, 0) + DELAI_JOKER * 1000;
		// arrondi à la seconde supérieure pour ne pas réactiver le joker trop tôt
		return (disponible - System.currentTimeMillis() + 999) / 1000;
	}

	public void useJoker() {
		preferences.edit().putLong(PREF_JOKER_UTILISE, System.currentTimeMillis()).commit();
	}
}
