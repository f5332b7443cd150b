/*
 * Tests DBHelper and CommonDBHelper: saving levels, importing a level's .sqlite file, marking
 * photos done by title, and the hooks that subclasses override. level(id) builds a Level from JSON
 * with one pack whose id is the level id followed by 0. fichierNiveau(id) writes a matching file
 * in the cache dir with two medias in that pack, ids id*100+1 and id*100+2. Each import test saves
 * the level before it imports the file.
 */
package com.beltazo.base.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.RectF;

import com.beltazo.base.Parcours;
import com.beltazo.base.game.Level;
import com.beltazo.base.game.Pack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private Level level(int id) throws Exception {
		// The JSON uses unquoted keys and single quotes, which org.json accepts. The pack id is
		// the text id followed by "0", so level 2 has pack 20.
		return new Level(new JSONObject("{id:" + id + ", value:1, difficulty_id:1, release_date:0, md5:'', zip_size:0,"
				+ " extra1:'a', extra2:'b', extra3:'c', fextra1:'d', fextra2:'e', fextra3:'f',"
				+ " packs:[{id:" + id + "0, level_id:" + id + ", title:'Pack', author:'', extra1:'', extra2:'', extra3:'',"
				+ " fextra1:'', fextra2:'', fextra3:'', difficulty:1}]}"));
	}

	/**
	 * Un fichier .sqlite comme ceux des niveaux téléchargés : un niveau, un pack, deux medias.
	 */
	private String fichierNiveau(int levelId) {
		File fichier = new File(Parcours.app().getCacheDir(), "level_" + levelId + ".sqlite");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(fichier, null);
		db.execSQL("CREATE TABLE levels (id int)");
		db.execSQL("CREATE TABLE packs (id int, level_id int, title text, author text, language text, extra1 text,"
				+ " extra2 text, extra3 text, fextra1 text, fextra2 text, fextra3 text)");
		db.execSQL("CREATE TABLE medias (id int, title text, rects text, difficulty int, language text, time real,"
				+ " completed int, variants text, extra1 text, extra2 text, extra3 text, fextra1 real, fextra2 real, fextra3 real)");
		db.execSQL("CREATE TABLE packs_medias (media_id int, pack_id int, position int)");
		db.execSQL("INSERT INTO levels VALUES (?)", new Object[] { levelId });
		db.execSQL("INSERT INTO packs VALUES (?, ?, 'Pack', '', 'fr', '', '', '', '', '', '')", new Object[] { levelId * 10, levelId });
		for (int i = 1; i <= 2; i++) {
			// Each media is written with difficulty 2 and completed = 1. After import the test
			// expects it as not yet found.
			db.execSQL("INSERT INTO medias VALUES (?, 'Titre', '0;0;1;1', 2, 'fr', 0, 1, '', '', '', '', 0, 0, 0)", new Object[] { levelId * 100 + i });
			db.execSQL("INSERT INTO packs_medias VALUES (?, ?, ?)", new Object[] { levelId * 100 + i, levelId * 10, i });
		}
		db.close();
		return fichier.getAbsolutePath();
	}

	@Test
	public void unNiveauEnregistreGardeChaqueExtra() throws Exception {
		DBHelper db = Parcours.app().db;
		db.levels.save(level(1));

		Level lu = db.levels.fromId(1);
		assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"),
				Arrays.asList(lu.extra1, lu.extra2, lu.extra3, lu.fextra1, lu.fextra2, lu.fextra3));
	}

	@Test
	public void importerUnNiveauLeMarqueTelechargeAvecSesMediasATrouver() throws Exception {
		DBHelper db = Parcours.app().db;
		db.levels.save(level(2));

		db.importLocalBD(fichierNiveau(2));

		Level lu = db.levels.fromId(2);
		assertTrue(lu.downloaded);
		// getNombrePhotos() counts the two packs_medias rows of pack 20.
		assertEquals(2, lu.getPacks().get(0).getNombrePhotos());
		assertFalse(lu.getPacks().get(0).getMediaFromIndex(0).completed);

		// un pack passe d'un écran à l'autre avec les rectangles de ses photos
		ByteArrayOutputStream octets = new ByteArrayOutputStream();
		new ObjectOutputStream(octets).writeObject(lu.getPacks().get(0));
		// The pack is written and read back through Java serialization. The rects text '0;0;1;1'
		// must come back as RectF(0, 0, 1, 1).
		Pack relu = (Pack) new ObjectInputStream(new ByteArrayInputStream(octets.toByteArray())).readObject();
		assertEquals(new RectF(0, 0, 1, 1), relu.getMediaFromIndex(0).getRects().get(0));

		// un media déjà connu annule tout l'import, et l'appelant le sait
		db.levels.save(level(3));
		String fichier = fichierNiveau(3);
		// Flags 0 open the file read-write. Changing media 301 to 201 reuses an id already
		// imported with level 2, so the level 3 import must throw and leave that level not
		// downloaded.
		SQLiteDatabase.openDatabase(fichier, null, 0).execSQL("UPDATE medias SET id = 201 WHERE id = 301");
		assertThrows(RuntimeException.class, () -> db.importLocalBD(fichier));
		assertFalse(db.levels.fromId(3).downloaded);
	}

	@Test
	public void lesMediasTerminesParTitreComptentDansLesPoints() throws Exception {
		DBHelper db = Parcours.app().db;
		db.levels.save(level(2));
		db.importLocalBD(fichierNiveau(2));

		// Medias are matched by title. Both are named "Titre", so both become completed.
		db.medias.marquerMediasTermines(new ArrayList<String>(Arrays.asList("Titre")));

		assertTrue(db.medias.fromPack(20).get(1).completed);
		// The expected total reads as 2 medias of difficulty 2 at 5 points per difficulty step,
		// which makes 20.
		assertEquals(2 * 2 * 5, db.medias.totalPoints());
	}

	@Test
	public void lesCrochetsDImportEtLesPatchsSontAppeles() {
		List<String> appels = new ArrayList<String>();
		// The anonymous subclass records the order in which the hooks run. It also renames each
		// imported pack through the ContentValues passed to onImportPack.
		CommonDBHelper helper = new CommonDBHelper(Parcours.app()) {
			@Override
			protected void patch(SQLiteDatabase db, int version) {
				appels.add("patch" + version);
			}

			@Override
			protected void onImportStart() {
				appels.add("debut");
			}

			@Override
			protected void onImportPack(int packId, ContentValues values) {
				values.put("title", "Renomme");
			}

			@Override
			protected void onImportCompleted() {
				appels.add("fin");
			}
		};

		// Upgrading from 1 to 3 must call patch once for each version above the old one, 2 then 3.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 3);
		// A path that is not a level database gives "debut" without "fin". This call returns
		// without throwing.
		helper.importLocalBD("niveau.zip");
		helper.importLocalBD(fichierNiveau(4));

		assertEquals(Arrays.asList("patch2", "patch3", "debut", "debut", "fin"), appels);
		// The title set in the values by onImportPack is the one stored for pack 40.
		assertEquals("Renomme", helper.packs.fromId(40).getTitre());
	}
}
