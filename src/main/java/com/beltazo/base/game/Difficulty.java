package com.beltazo.base.game;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Difficulté des niveaux, telle que le serveur la donne.
 */
public class Difficulty implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;

	public Difficulty(JSONObject difficultyJSON) throws JSONException {
		id = difficultyJSON.getInt("id");
		name = difficultyJSON.getString("name");
	}
}
