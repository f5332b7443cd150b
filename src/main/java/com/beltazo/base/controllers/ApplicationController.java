/*
 * Builds, in onCreate, the shared objects that the rest of the app reaches through public fields:
 * the database helper, the web and game controllers, an in-memory image cache, and a sound manager
 * with two sounds preloaded. The fullscreen choice and the tips already shown are kept as booleans
 * in the default shared preferences.
 */
package com.beltazo.base.controllers;

import android.app.Application;
import android.content.SharedPreferences;
import android.httpimage.BitmapMemoryCache;
import android.httpimage.HttpImageManager;
import android.preference.PreferenceManager;

import com.beltazo.base.database.DBHelper;
import com.beltazo.base.tools.SoundManager;
import com.beltazo.tvshow.R;

/**
 * Application du jeu : crée et relie les contrôleurs, la base de données et les sons.
 */
public class ApplicationController extends Application {

	/**
	 * Clé de la préférence du son, écrite par l'écran des préférences.
	 */
	public static final String PREF_SOUND = "sound";
	protected static final String PREF_FULLSCREEN = "playFullscreen";
	protected static final String PREF_TIP = "tipShowed";

	public GameController game;
	public WebController web;
	public DBHelper db;
	public SoundManager sound;

	protected SharedPreferences preferences;
	protected HttpImageManager httpImageManager;

	@Override
	public void onCreate() {
		super.onCreate();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		db = new DBHelper(this);
		web = new WebController(this);
		game = new GameController(this);
		httpImageManager = new HttpImageManager(new BitmapMemoryCache());

		// The sound manager receives the preferences and the PREF_SOUND key, so preferences must
		// be assigned before this line.
		sound = new SoundManager(this, 2, preferences, PREF_SOUND);
		sound.load(R.raw.sound_finish);
		sound.load(R.raw.sound_wrong);
	}

	public boolean isPlayingFullscreen() {
		return preferences.getBoolean(PREF_FULLSCREEN, false);
	}

	public void setPlayFullscreen(boolean fullscreen) {
		// commit writes synchronously and returns only after the value is stored.
		preferences.edit().putBoolean(PREF_FULLSCREEN, fullscreen).commit();
	}

	public boolean getTipShowed(int tip) {
		// Each tip has its own key, made by appending its number to PREF_TIP: tip 3 reads
		// "tipShowed3". A tip that was never marked reads false.
		return preferences.getBoolean(PREF_TIP + tip, false);
	}

	public void setTipShowed(int tip) {
		preferences.edit().putBoolean(PREF_TIP + tip, true).commit();
	}

	public HttpImageManager getHttpImageManager() {
		return httpImageManager;
	}
}
