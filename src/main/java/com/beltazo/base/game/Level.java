package com.beltazo.base.game;

import android.content.Context;
import android.database.Cursor;

import com.beltazo.base.adapters.PackSimpleAdapter;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contient les packs d'un seul niveau déjà créés. Chaque niveau contient plusieurs packs.
 * 
 */
public class Level {

	private PackSimpleAdapter packSimpleAdapter;
	/**
	 * The list starts empty and stays empty until packs come from JSON or setPacks.
	 */
	private AbstractList<Pack> packs = new ArrayList<Pack>();
	
	/**
	 * Index du niveau
	 */
	public int id;
	public int value;
	/**
	 * Indique que le level est téléchargé.
	 */
	public boolean downloaded;

	/**
	 * Etat du téléchargement du level.
	 */
	public float stateDownloadProgress;
	public boolean stateIsDownloading;
	
	//Server
	public int difficultyId;
	public int releaseDate;
	public String md5;
	public int zipSize;
	
	public String extra1;
	public String extra2;
	public String extra3;
	public String fextra1;
	public String fextra2;
	public String fextra3;
	
	/**
	 * Constructeur via la base de données
	 * 
	 * @param c
	 */
	public Level(Cursor c) {
		this.id = c.getInt(c.getColumnIndex("id"));
		// The downloaded flag is stored as an integer; any value above 0 means downloaded.
		this.downloaded = c.getInt(c.getColumnIndex("downloaded")) > 0;
		this.value = c.getInt(c.getColumnIndex("value"));
		this.difficultyId = c.getInt(c.getColumnIndex("difficulty_id"));
		this.releaseDate = c.getInt(c.getColumnIndex("release_date"));
		this.md5 = c.getString(c.getColumnIndex("md5"));
		this.zipSize = c.getInt(c.getColumnIndex("zip_size"));
		this.extra1 = c.getString(c.getColumnIndex("extra1"));
		this.extra2 = c.getString(c.getColumnIndex("extra2"));
		this.extra3 = c.getString(c.getColumnIndex("extra3"));
		this.fextra1 = c.getString(c.getColumnIndex("fextra1"));
		this.fextra2 = c.getString(c.getColumnIndex("fextra2"));
		this.fextra3 = c.getString(c.getColumnIndex("fextra3"));
	}

	/**
	 * Constructeur provenant d'un JSONObject. Utilisé pour configurer les informations d'un niveau à travers la communication avec le serveur.
	 * 
	 * @param levelJSON
	 * @throws JSONException
	 */
	public Level(JSONObject levelJSON) throws JSONException {
		id = levelJSON.getInt("id");
		value = levelJSON.getInt("value");
		// Levels read from JSON always start as not downloaded.
		downloaded = false;
		
		//On met les donnée optionnel du server dans un try catch
		try{
			// The keys are read in order, and the first missing or mistyped one skips the rest.
			// For example, a missing "md5" leaves md5, zipSize and every extra at null or 0, while
			// difficultyId and releaseDate stay set.
			difficultyId = levelJSON.getInt("difficulty_id");
			releaseDate = levelJSON.getInt("release_date");
			md5 = levelJSON.getString("md5");
			zipSize = levelJSON.getInt("zip_size");
			
			//Initialiser les extras
			extra1 = levelJSON.getString("extra1");
			extra2 = levelJSON.getString("extra2");
			extra3 = levelJSON.getString("extra3");
			
			fextra1 = levelJSON.getString("fextra1");
			fextra2 = levelJSON.getString("fextra2");
			fextra3 = levelJSON.getString("fextra3");
		}
		catch (JSONException e)
		{
			
		}
		
		// "packs" is required; without it the constructor throws. Packs are kept in JSON order,
		// unsorted.
		JSONArray packsJSONArray = levelJSON.getJSONArray("packs");

		// On créé chaque pack à partir de ce qui est dans le JSON.
		for (int i = 0; i < packsJSONArray.length(); i++) {
			JSONObject packJSON = packsJSONArray.getJSONObject(i);
			Pack childPack = new Pack(packJSON);
			packs.add(childPack);
		}
	}

	public AbstractList<Pack> getPacks() {
		return packs;
	}

	/**
	 * Ajoute des packs au niveau
	 * @param packs
	 */
	public void setPacks(AbstractList<Pack> packs) {
		// The caller's list is copied, then sorted by Pack.compareTo, which orders by ascending
		// difficulty.
		this.packs = new ArrayList<Pack>(packs);
		Collections.sort(this.packs);
		// the next getPackSimpleAdapter call shows the new list
		packSimpleAdapter = null;
	}
	
	public PackSimpleAdapter getPackSimpleAdapter(Context context) {
		if (packSimpleAdapter == null) {
			// The adapter is created once per list, with the list current at its first call.
			packSimpleAdapter = new PackSimpleAdapter(context, packs);
		}
		return packSimpleAdapter;
	}

	/**
	 * Récupérer la progression du niveau (part des packs terminés)
	 * @return
	 */
	public float getProgression() {
		int fini = 0;
		float progression = 0;
		
		// A level with no packs reports 0. For example, 3 finished packs out of 4 gives 0.75.
		if (packs.size() != 0) {
			for (Pack pack : packs) {
				if (pack.isFinished()) {
					fini++;
				}
			}

			progression = (float) fini / (float) packs.size();
		}

		return progression;
	}
	
}
