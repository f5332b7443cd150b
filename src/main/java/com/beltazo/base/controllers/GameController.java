/*
 * Holds the difficulties fetched from the server and, for each difficulty, the levels read from
 * the database on first request. Lookups of levels, packs and media walk that tree. Level lists
 * are cached in a map that is cleared when new levels are saved, so the next lookup rereads the
 * database. Adapters are cached per difficulty and refreshed together by notifyDataChanged. Title
 * guesses are scored by the pack and mapped to found, close or wrong, and a found media is saved
 * at once. Every lookup walks difficulties, so each one finds nothing until difficultiesUpdate has
 * filled it.
 */
package com.beltazo.base.controllers;

import com.beltazo.base.adapters.LevelsAdapter;
import com.beltazo.base.exceptions.DataFormatException;
import com.beltazo.base.exceptions.InternetException;
import com.beltazo.base.game.Difficulty;
import com.beltazo.base.game.Level;
import com.beltazo.base.game.Media;
import com.beltazo.base.game.Pack;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Garde les difficultés, les niveaux lus en base et leurs adaptateurs, et juge les propositions.
 */
public class GameController {

	/**
	 * Justesse à partir de laquelle le titre est trouvé.
	 */
	public static final double SEUIL_TITRE_TROUVE = 0.9;
	/**
	 * Justesse à partir de laquelle le titre est proche.
	 */
	public static final double SEUIL_TITRE_PROCHE = 0.75;

	protected ApplicationController app;
	protected Vector<Difficulty> difficulties = new Vector<Difficulty>();
	/**
	 * Niveaux lus une fois par difficulté (clé : id de la difficulté).
	 */
	protected HashMap<Integer, Vector<Level>> levels = new HashMap<Integer, Vector<Level>>();
	protected HashMap<Integer, LevelsAdapter> levelsAdapters = new HashMap<Integer, LevelsAdapter>();
	protected JokerController jokerController;

	public GameController(ApplicationController app) {
		this.app = app;
		jokerController = new JokerController(app);
	}

	public Vector<Difficulty> difficulties() {
		return difficulties;
	}

	public void difficultiesUpdate() throws DataFormatException, InternetException {
		// Replaces the whole list. Cached levels and adapters keyed by difficulty id are left as
		// they are.
		difficulties = app.web.requestDifficulties();
	}

	public Difficulty difficultyFromId(int difficultyId) {
		for (Difficulty difficulty : difficulties) {
			if (difficulty.id == difficultyId) {
				return difficulty;
			}
		}
		return null;
	}

	/**
	 * Synchronized with levelsSave, so filling the cache and clearing it never interleave. A
	 * difficulty with no rows gives an empty list, and that empty list is cached too.
	 */
	public synchronized Vector<Level> levelsFromDifficulty(Difficulty difficulty) {
		Vector<Level> difficultyLevels = levels.get(difficulty.id);
		if (difficultyLevels == null) {
			difficultyLevels = new Vector<Level>(app.db.levels.fromDifficultyId(difficulty.id));
			levels.put(difficulty.id, difficultyLevels);
		}
		return difficultyLevels;
	}

	public boolean levelsDownloaded() {
		for (Difficulty difficulty : difficulties) {
			// Fills the level cache for each difficulty as it goes, and returns true as soon as
			// one difficulty has at least one level.
			if (levelsFromDifficulty(difficulty).size() > 0) {
				return true;
			}
		}
		return false;
	}

	public synchronized void levelsSave(Vector<Level> newLevels) {
		app.db.levels.save(newLevels);
		// les niveaux seront relus depuis la base
		levels.clear();
	}

	public Level levelFromId(int levelId) {
		for (Difficulty difficulty : difficulties) {
			for (Level level : levelsFromDifficulty(difficulty)) {
				if (level.id == levelId) {
					return level;
				}
			}
		}
		return null;
	}

	public AbstractList<Pack> getPackList(int levelId) {
		// The level id must exist, since levelFromId returns null for an unknown id.
		return levelFromId(levelId).getPacks();
	}

	public Pack getPack(int levelId, int packId) {
		for (Pack pack : getPackList(levelId)) {
			if (pack.getPackId() == packId) {
				return pack;
			}
		}
		return null;
	}

	public Media mediaFromId(int mediaId) {
		for (Difficulty difficulty : difficulties) {
			for (Level level : levelsFromDifficulty(difficulty)) {
				for (Pack pack : level.getPacks()) {
					Media media = pack.getMediaFromId(mediaId);
					if (media != null) {
						return media;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Relit un niveau installé : son état et ses packs avec leurs medias.
	 */
	public void updateLevel(int levelId) {
		Level level = levelFromId(levelId);
		// Copies the state and packs from a fresh database read into the cached Level, so screens
		// holding that object see the change. Nothing happens when either side has no level with
		// this id.
		Level levelInstalled = app.db.levels.fromId(levelId);
		if (level != null && levelInstalled != null) {
			level.downloaded = levelInstalled.downloaded;
			level.setPacks(levelInstalled.getPacks());
		}
	}

	public LevelsAdapter getLevelsAdapter(Difficulty difficulty) {
		LevelsAdapter adapter = levelsAdapters.get(difficulty.id);
		if (adapter == null) {
			adapter = new LevelsAdapter(app, difficulty);
			levelsAdapters.put(difficulty.id, adapter);
		}
		return adapter;
	}

	public void notifyDataChanged() {
		for (LevelsAdapter adapter : levelsAdapters.values()) {
			adapter.notifyDataSetChanged();
		}
	}

	public JokerController getJokerController() {
		return jokerController;
	}

	/**
	 * @return 1 si le titre est trouvé (le media est alors enregistré), -1 s'il est proche, 0 sinon.
	 */
	public int proposerTitre(Pack pack, int index, String titre, boolean deuxEssai) {
		double justesse = pack.proposerTitre(index, titre, deuxEssai);

		// With thresholds 0.9 and 0.75, a score of 0.8 returns -1, while 0.95 marks the media
		// complete and saves it before returning 1.
		if (justesse >= SEUIL_TITRE_TROUVE) {
			Media media = pack.getMediaFromIndex(index);
			media.setComplete();
			app.db.medias.save(media);
			return 1;
		} else if (justesse >= SEUIL_TITRE_PROCHE) {
			return -1;
		}
		return 0;
	}

	public void addTimeToMedia(Media media, double secondes) {
		media.addTime(secondes);
		// The added time is written to the database right away, together with the media.
		app.db.medias.save(media);
	}

	public int getTotalPoints() {
		return app.db.medias.totalPoints();
	}
}
