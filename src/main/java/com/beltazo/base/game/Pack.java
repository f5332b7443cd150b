package com.beltazo.base.game;

import android.annotation.SuppressLint;
import android.database.Cursor;

import fr.selrerex.commun.outils.LevenshteinDistance;
import fr.selrerex.commun.outils.StringTools;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Un Pack est le conteneur de photos (= media)
 * 
 */
@SuppressLint("DefaultLocale")
public class Pack implements Comparable<Pack>, Serializable {
	
	/***
	 * Index du pack, correspond à l'ID
	 */
	protected int packId;
	protected String author;
	protected long dateCreationUnix;
	protected String titre;
	/**
	 * The list is never null. setMedias refills this same instance.
	 */
	protected ArrayList<Media> medias = new ArrayList<Media>();
	protected int levelId;
	
	protected String extra1;
	protected String extra2;
	protected String extra3;
	
	protected String fextra1;
	protected String fextra2;
	
	protected String fextra3;
	
	/**
	 * @param packId
	 *            Index du pack utilisé de façon globale dans la boucle de jeu
	 * @param titre
	 *            Titre du pack
	 */
	public Pack(int packId, String titre) {
		this.packId = packId;
		this.titre = titre;
	}

	/**
	 * Constructeur via le JSONObject d'un pack
	 * 
	 * @param packData
	 * @throws JSONException
	 */
	public Pack(JSONObject packData) throws JSONException {
		packId = packData.getInt("id");
		// "id" and "level_id" are required and throw if absent. The fields below are optional.
		levelId = packData.getInt("level_id");
		
		//On met les donnée optionnel du server dans un try catch
		try{
			// The first missing key skips every later field. difficulty is read last, so any
			// missing key leaves it at 0.
			titre =packData.getString("title");
			
			author = packData.getString("author");

			//Initialiser les extras
			extra1 = packData.getString("extra1");
			extra2 = packData.getString("extra2");
			extra3 = packData.getString("extra3");
			
			fextra1 = packData.getString("fextra1");
			fextra2 = packData.getString("fextra2");
			fextra3 = packData.getString("fextra3");
			
			difficulty = (float) packData.getDouble("difficulty");
		}
		catch (JSONException e)
		{

		}
	}

	/**
	 * Constructeur via la base de données
	 * 
	 * @param c
	 */
	public Pack(Cursor c) {
		this(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("title")));

		this.author = c.getString(c.getColumnIndex("author"));
		this.levelId = c.getInt(c.getColumnIndex("level_id"));
		this.extra1 = c.getString(c.getColumnIndex("extra1"));
		this.extra2 = c.getString(c.getColumnIndex("extra2"));
		this.extra3 = c.getString(c.getColumnIndex("extra3"));
		this.fextra1 = c.getString(c.getColumnIndex("fextra1"));
		this.fextra2 = c.getString(c.getColumnIndex("fextra2"));
		this.fextra3 = c.getString(c.getColumnIndex("fextra3"));
		
		// This stored difficulty is used by getDifficulty only while the pack has no medias.
		difficulty = c.getFloat(c.getColumnIndex("difficulty"));
	}

	/**
	 * Ajouter les media dans le pack.
	 * 
	 * @param medias
	 */
	public void setMedias(AbstractList<Media> medias) 
	{
		this.medias.clear();
		// The contents are copied; later changes to the caller's list do not reach this pack.
		this.medias.addAll(medias);
	}

	/***
	 * Récupérer le media d'un index donné
	 * 
	 * @return
	 */
	public Media getMediaFromIndex(int index) 
	{
		// Out-of-range indexes return null instead of throwing.
		if (index >= 0 && index < medias.size()) {
			return medias.get(index);
		}

		return null;
	}

	/**
	 * Récupérer le media d'un ID donné
	 * 
	 * @param mediaId
	 * @return
	 */
	public Media getMediaFromId(int mediaId) 
	{
		for (Media media : medias) 
		{
			if (media.id == mediaId) 
			{
				return media;
			}
		}
		
		return null;
	}

	/***
	 * Récupérer le ID du pack
	 * 
	 * @return
	 */
	public int getPackId() {
		return packId;
	}

	/***
	 * Récupérer le titre du pack
	 * 
	 * @return
	 */
	public String getTitre() {
		return titre;
	}

	/**
	 * Récupérer le temps passé sur le pack, toutes photos confondues
	 * 
	 * @return
	 */
	public double getTemps() {
		double temps = 0;

		for (Media media : medias) {
			temps += media.time;
		}

		return temps;
	}

	/***
	 * Calcul des points gagnés sur le pack (medias trouvés)
	 * 
	 * @return
	 */
	public int getPoints() {
		int points = 0;

		for (Media media : medias) {
			if (media.completed) {
				// Each found media counts double. For example, difficulty 3 gives 15 × 2 = 30.
				points += (media.getPoints() * 2);
			}
		}

		return points;
	}

	/***
	 * Calcul du max de points pour le pack
	 * 
	 * @return
	 */
	public int getMaxPoints() {
		int points = 0;

		for (Media media : medias) {
			points += (media.getPoints() * 2);
		}

		return points;
	}

	/**
	 * Pour propositions.
	 * 
	 * @param indiceMedia
	 * @param propositionTitre
	 * @return
	 */
	public double proposerTitre(int indiceMedia, String propositionTitre, boolean deuxEssai) 
	{
		// indiceMedia must be in range: a null media is dereferenced below.
		final Media media = getMediaFromIndex(indiceMedia);
		double justesse = 1.; // de 0 à 1, représente la probabilité que le joueur ait donné le bon titre.
		
		// String sur laquelle vont s'appliquer tous les traitements
		String propositionTitreMutable = propositionTitre.toLowerCase(Locale.getDefault());

		// On ne gardera que les lettres et les chiffres
		propositionTitreMutable = StringTools.garderLettresChiffre(StringTools.supprimerAccents(propositionTitreMutable));
		
		justesse = 0;
		
		// On the second attempt only the title counts. After normalizing, it must match exactly,
		// giving 1 or 0.
		if (deuxEssai) {
			String titreVraiMutable = media.title.toLowerCase();

			// On ne garde que les lettres et les chiffres
			titreVraiMutable = StringTools.garderLettresChiffre(StringTools.supprimerAccents(titreVraiMutable));

			// Si oui, c'est gagné, sinon c'est perdu
			justesse = propositionTitreMutable.equals(titreVraiMutable) ? 1 : 0;
		} else {
			for (String variante : media.getVariantes()) {
				String repTitreMutable = variante.toLowerCase(Locale.getDefault());
				repTitreMutable = StringTools.garderLettresChiffre(StringTools.supprimerAccents(repTitreMutable));

				// The score is 1 - distance / (sum of lengths). For example, "batman" against
				// "batmam" has distance 1 and lengths 6+6, so 1 - 1/12 ≈ 0.917. If both strings
				// are empty, 0/0 gives NaN, and Math.max then returns NaN.
				double justesseTitre = 1. - (double) LevenshteinDistance.computeLevenshteinDistance(propositionTitreMutable,
						repTitreMutable) / (double) (repTitreMutable.length() + propositionTitreMutable.length());

				// The best score over all variants, title included, wins.
				justesse = Math.max(justesse, justesseTitre);
			}
		}

		return justesse;
	}

	/**
	 * Pour propositions.
	 * 
	 * @param indiceMedia
	 * @param propositionTitre
	 * @return
	 */
	public double proposerTitreIncomplet(int indiceMedia, String propositionTitre) {
		final Media media = getMediaFromIndex(indiceMedia);
		double justesse = 1.; // de 0 à 1, représente la probabilité que le joueur ait donné le bon titre.

		// String sur laquelle vont s'appliquer tous les traitements
		String propositionTitreStrictMutable = propositionTitre.toLowerCase(Locale.getDefault());

		// On ne gardera que les lettres et les chiffres
		propositionTitreStrictMutable = StringTools.garderLettresChiffre(StringTools.supprimerAccents(propositionTitreStrictMutable));

		justesse = 0.;

		for (String variante : media.getVariantes()) {
			String variante1 = variante.toLowerCase(Locale.getDefault());
			variante1 = StringTools.garderLettresChiffre(StringTools.supprimerAccents(variante1));

			String debut = variante.toLowerCase(Locale.getDefault());
			// debut and fin start as the same normalized variant, then are cut below.
			debut = StringTools.garderLettresChiffre(StringTools.supprimerAccents(debut));

			String fin = variante.toLowerCase(Locale.getDefault());
			fin = StringTools.garderLettresChiffre(StringTools.supprimerAccents(fin));

			// Only variants longer than the proposal are scored. If the proposal is as long as
			// every variant or longer, the result is 0.
			if (propositionTitreStrictMutable.length() < variante1.length()) // dans le cas où la réponse proposée est plus courte que le mot.
			{
				debut = debut.substring(0, propositionTitreStrictMutable.length());
				// The proposal is compared with the variant's prefix and suffix of equal length.
				// For example, "bat" against "batman": prefix "bat" scores 1 - 0/6 = 1, suffix
				// "man" scores 1 - 3/6 = 0.5.
				fin = fin.substring(fin.length() - propositionTitreStrictMutable.length(), fin.length());

				double justesseTitreDebut = 1. - (double) LevenshteinDistance.computeLevenshteinDistance(propositionTitreStrictMutable,
						debut) / (double) (debut.length() + propositionTitreStrictMutable.length());

				double justesseTitreFin = 1. - (double) LevenshteinDistance.computeLevenshteinDistance(propositionTitreStrictMutable, fin)
						/ (double) (fin.length() + propositionTitreStrictMutable.length());

				justesse = Math.max(Math.max(justesse, justesseTitreDebut), justesseTitreFin);
			}
		}

		return justesse;
	}

	/***
	 * Indiquer si toutes les photos ont été trouvées ou nom
	 * 
	 * @return
	 */
	public boolean isFinished() {
		// An empty pack is never finished, so Level.getProgression counts it as unfinished.
		if (medias.size() == 0) {
			return false;
		}

		for (Media media : medias) {
			if (!media.completed) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Récupérer le nombre de photo trouvée dans le pack
	 * 
	 * @return
	 */
	public int getNombrePhotosTrouvees() {
		int compteur = 0;

		for (Media media : medias) {
			if (media.completed) {
				compteur++;
			}
		}

		return compteur;
	}

	/**
	 * Récupérer le nombre de photo dans le pack
	 * 
	 * @return
	 */
	public int getNombrePhotos() {
		return medias.size();
	}

	// ............................................ Interface Comparable

	/**
	 * La difficulté du pack
	 */
	protected float difficulty;

	/**
	 * Evaluer la difficulté du pack (moyenne des difficultés des médias
	 * 
	 * @return
	 */
	public float getDifficulty() {
		float moyenne = 0;

		// On modifie en fonction des médias
		if (medias != null && medias.size() > 0) {
			float somme = 0;

			for (Media media : medias) {
				somme += media.difficulty;
			}

			// For example, media difficulties 1, 2 and 4 give 7 / 3 ≈ 2.33.
			moyenne = somme / (float) medias.size();
		}
		else
		//On prend ce qui a été inscrit dans la base de données
		{
			moyenne = difficulty;
		}

		return moyenne;
	}

	/**
	 * Régler la date de création
	 */
	public void setCreationDateSqlite(long data) {
		// The value is stored unchanged; no conversion is made.
		dateCreationUnix = data;
	}

	/**
	 * Date de création en timestamp unix
	 * 
	 * @return
	 */
	public long getCreationDateUnix() {
		return dateCreationUnix;
	}

	@Override
	public int compareTo(Pack other) {
		int out = 0;

		// This gives ascending difficulty; equal difficulties compare as 0. It drives the sort in
		// Level.setPacks.
		if (getDifficulty() < other.getDifficulty()) {
			out = -1;
		} else if (getDifficulty() > other.getDifficulty()) {
			out = 1;
		}

		return out;
	}

	/**
	 * Récupérer l'identifiant du niveau
	 * @return
	 */
	public int getLevelId() {
		return levelId;
	}

	/**
	 * Récupérer le nom de l'auteur.
	 * @return
	 */
	public String getAuthor() {
		return author;
	}
	
	public String getExtra1() {
		return extra1;
	}

	public String getExtra2() {
		return extra2;
	}

	public String getExtra3() {
		return extra3;
	}

	public String getFExtra1() {
		return fextra1;
	}

	public String getFExtra2() {
		return fextra2;
	}

	public String getFExtra3() {
		return fextra3;
	}
}
