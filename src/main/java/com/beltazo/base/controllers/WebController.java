/*
 * Fetches JSON arrays from the level server by action name and turns each element into a
 * Difficulty or a Level. The game code and the player's language preference, which defaults to
 * "en", are sent as URL-encoded query parameters. Network and read failures surface as
 * InternetException, and malformed JSON or missing fields as DataFormatException, so callers can
 * tell the two apart.
 */
package com.beltazo.base.controllers;

import android.preference.PreferenceManager;

import com.beltazo.BeltaZo;
import com.beltazo.base.exceptions.DataFormatException;
import com.beltazo.base.exceptions.InternetException;
import com.beltazo.base.game.Difficulty;
import com.beltazo.base.game.Level;
import com.beltazo.base.services.DownloadLevelService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Requêtes au serveur des niveaux, dans la langue choisie par le joueur.
 */
public class WebController {

	protected static final String ACTION_DIFFICULTIES = "difficulties";
	protected static final String ACTION_LEVELS = "levels";
	/**
	 * Durée pendant laquelle un pack est nouveau, en secondes.
	 */
	protected static final long DUREE_PACKS_RECENTS = 7 * 24 * 3600;

	protected ApplicationController app;

	public WebController(ApplicationController app) {
		this.app = app;
	}

	public Vector<Difficulty> requestDifficulties() throws DataFormatException, InternetException {
		Vector<Difficulty> difficulties = new Vector<Difficulty>();
		JSONArray difficultiesJSON = request(ACTION_DIFFICULTIES);
		try {
			for (int i = 0; i < difficultiesJSON.length(); i++) {
				difficulties.add(new Difficulty(difficultiesJSON.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataFormatException(e);
		}
		return difficulties;
	}

	public Vector<Level> requestLevelList() throws DataFormatException, InternetException {
		Vector<Level> levels = new Vector<Level>();
		JSONArray levelsJSON = request(ACTION_LEVELS);
		try {
			for (int i = 0; i < levelsJSON.length(); i++) {
				levels.add(new Level(levelsJSON.getJSONObject(i)));
			}
		} catch (JSONException e) {
			throw new DataFormatException(e);
		}
		return levels;
	}

	/**
	 * @return la date unix après laquelle un pack est nouveau.
	 */
	public long getDatePacksRecent() {
		// Works in Unix seconds. For example, with now at 1,000,000 s the cutoff is 1,000,000 −
		// 604,800 = 395,200.
		return System.currentTimeMillis() / 1000 - DUREE_PACKS_RECENTS;
	}

	protected JSONArray request(String action) throws DataFormatException, InternetException {
		String body;
		try {
			// The language is read on every request, so a change of preference applies to the next
			// call.
			String language = PreferenceManager.getDefaultSharedPreferences(app).getString("language", "en");
			URL url = new URL(DownloadLevelService.BASE_URL + action + "?game=" + URLEncoder.encode(BeltaZo.GAME_CODE, "UTF-8")
					+ "&language=" + URLEncoder.encode(language, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads the whole body in 1 KB chunks until end of stream, then decodes it as UTF-8 in
			// one go, so multi-byte characters split across chunks stay intact.
			while ((len = is.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			is.close();
			body = data.toString("UTF-8");
		} catch (IOException e) {
			throw new InternetException(e);
		}

		try {
			return new JSONArray(body);
		} catch (JSONException e) {
			throw new DataFormatException(e);
		}
	}
}
