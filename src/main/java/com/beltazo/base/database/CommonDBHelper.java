/*
 * Creates and owns the SQLite database of levels, packs and medias, and merges downloaded content
 * into it. The constructor builds three table helpers that share this instance. Each one opens the
 * database as it is built. On a fresh install, opening the database runs onCreate, which builds
 * the four tables. A later version increase runs patch once per version step. importLocalBD reads
 * a separate .sqlite file table by table inside one transaction on the app database. Protected
 * hooks run around and during the copy, so a subclass can inspect or change each row before it is
 * written.
 */
package com.beltazo.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class CommonDBHelper extends SQLiteOpenHelper {
    /**
     * Kept for subclasses; nothing in this class reads it after the constructor.
     */
    protected Context context;

    /**
     * DBLevels reaches DBPacks, and DBPacks reaches DBMedias, through these fields. All three must
     * be set before any of their query methods run.
     */
    public DBLevels levels;
    public DBPacks packs;
    public DBMedias medias;

    public CommonDBHelper(Context context) {
        // Database file name and schema version 1. Raising this number makes the framework call
        // onUpgrade the next time the database is opened.
        super(context, "movie-quizz.db", null, 1);
        this.context = context;
        // Each helper calls getWritableDatabase in its own constructor. The first of these opens
        // the file and, on a fresh install, runs onCreate before any helper holds the connection.
        levels = new DBLevels(this);
        packs = new DBPacks(this);
        medias = new DBMedias(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The four tables are created in one transaction, committed by the two calls at the end.
        // levels.downloaded defaults to 0, so a level reads as not downloaded until importLocalBD
        // sets it to 1. release_date is the only NOT NULL column, and DBLevels.save always fills
        // it.
        db.beginTransaction();

        // Table Medias
        db.execSQL("CREATE TABLE 'medias' (\n" +
                "  'id' int(11),\n" +
                "  'title' text ,\n" +
                "  'rects' text ,\n" +
                "  'difficulty' int(11) ,\n" +
                "  'language' text ,\n" +
                "  'time' real,\n" +
                "  'completed' int(11),\n" +
                "  'variants' text ,\n" +
                "  'extra1' text ,\n" +
                "  'extra2' text ,\n" +
                "  'extra3' text ,\n" +
                "  'fextra1' text ,\n" +
                "  'fextra2' text ,\n" +
                "  'fextra3' text ,\n" +
                "  PRIMARY KEY ('id')\n" +
                ") ;");

        // Table Medias_packs
        db.execSQL("CREATE TABLE 'packs_medias' (\n" +
                "  'media_id' int(11) ,\n" +
                "  'pack_id' int(11) ,\n" +
                "  'position' int(11) ,\n" +
                "  PRIMARY KEY ('media_id','pack_id')\n" +
                ") ;");

        // Table Packs
        db.execSQL("CREATE TABLE 'packs' (\n" +
                "  'id' int(11) ,\n" +
                "  'level_id' int(11) ,\n" +
                "  'title' text ,\n" +
                "  'author' text ,\n" +
                "  'language' text ,\n" +
                "  'extra1' text ,\n" +
                "  'extra2' text ,\n" +
                "  'extra3' text ,\n" +
                "  'fextra1' text ,\n" +
                "  'fextra2' text ,\n" +
                "  'fextra3' text ,\n" +
                "  'difficulty' REAL ,\n" +
                "  PRIMARY KEY ('id')\n" +
                ") ;");

        // Table Niveaux
        db.execSQL("CREATE TABLE 'levels' (\n" +
                "  'id' int(11) ,\n" +
                "  'downloaded' int DEFAULT 0,\n" +
                "  'value' int(11) ,\n" +
                "  'difficulty_id' int(11) ,\n" +
                "  'released' int(11) ,\n" +
                "  'release_date' int(11) NOT NULL ,\n" +
                "  'md5' int(11) ,\n" +
                "  'zip_size' int(11) ,\n" +
                "  'extra1' text ,\n" +
                "  'extra2' text ,\n" +
                "  'extra3' text ,\n" +
                "  'fextra1' text ,\n" +
                "  'fextra2' text ,\n" +
                "  'fextra3' text ,\n" +
                "  PRIMARY KEY ('id')\n" +
                ") ;");

        // The success mark must come before endTransaction; without it, endTransaction rolls the
        // new tables back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Application des mises à jours
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            // Applies each intermediate version once, in ascending order. Going from 1 to 3 calls
            // patch(db, 2), then patch(db, 3).
            patch(db, i);
        }
    }

    /**
     * Empty here, so a version bump changes no schema unless a subclass overrides this with the
     * steps for that version.
     */
    protected void patch(SQLiteDatabase db, int version) {
    }

    /**
     * Copies the content of a downloaded .sqlite file into the current database. onImportStart
     * runs for any path, but the import and onImportCompleted only run for paths ending in
     * ".sqlite", and onImportCompleted only once the import has committed.
     */
    public void importLocalBD(String localDatabase) throws RuntimeException {
        // localDB reads the downloaded file, and bdCourante is the app database that receives its
        // rows.
        SQLiteDatabase localDB = null, bdCourante = getWritableDatabase();
        Cursor cursor;
        ContentValues contentValues = new ContentValues();

        onImportStart();
        if (localDatabase.endsWith(".sqlite")) {
            // All four tables share one transaction. If any row throws, nothing from the file is
            // kept and the error is thrown on to the caller.
            bdCourante.beginTransaction();
            try {
                // Mise à jour des niveaux
                localDB = SQLiteDatabase.openDatabase(localDatabase, null, SQLiteDatabase.OPEN_READWRITE);
                cursor = localDB.query("levels", null, null, null, null, null, null);
                // Only flags levels already stored: an id in the file with no matching row updates
                // zero rows, and nothing is inserted. For example, a file listing levels 3 and 9,
                // with only level 3 stored, sets downloaded=1 on level 3 alone.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // One ContentValues is reused for every row of every table. Clearing it stops
                    // keys from an earlier row or table, such as a pack's author, from being
                    // written into a table without that column.
                    contentValues.clear();
                    contentValues.put("downloaded", 1);
                    bdCourante.update("levels", contentValues, "id = " + cursor.getInt(cursor.getColumnIndex("id")), null);
                }
                cursor.close();

                // Mise à jour des packs
                cursor = localDB.query("packs", null, null, null, null, null, null);
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    contentValues.clear();
                    contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")));
                    contentValues.put("level_id", cursor.getInt(cursor.getColumnIndex("level_id")));
                    contentValues.put("title", cursor.getString(cursor.getColumnIndex("title")));
                    contentValues.put("author", cursor.getString(cursor.getColumnIndex("author")));
                    contentValues.put("language", cursor.getString(cursor.getColumnIndex("language")));
                    contentValues.put("extra1", cursor.getString(cursor.getColumnIndex("extra1")));
                    contentValues.put("extra2", cursor.getString(cursor.getColumnIndex("extra2")));
                    contentValues.put("extra3", cursor.getString(cursor.getColumnIndex("extra3")));
                    contentValues.put("fextra1", cursor.getString(cursor.getColumnIndex("fextra1")));
                    contentValues.put("fextra2", cursor.getString(cursor.getColumnIndex("fextra2")));
                    contentValues.put("fextra3", cursor.getString(cursor.getColumnIndex("fextra3")));
                    // Called before the write with the same ContentValues, so whatever a subclass
                    // changes here is what gets stored for this pack.
                    onImportPack(contentValues.getAsInteger("id"), contentValues);

                    // Update, then insert if new: update returns the number of rows changed, so 0
                    // means this pack id is not stored yet and it is inserted. The difficulty
                    // column is not copied, so an updated pack keeps its stored difficulty and an
                    // inserted one has none.
                    if (bdCourante.update("packs", contentValues, "id=" + cursor.getInt(cursor.getColumnIndex("id")), null) == 0) {
                        bdCourante.insertOrThrow("packs", null, contentValues);
                    }
                }
                cursor.close();

                // Mise à jour des medias
                cursor = localDB.query("medias", null, null, null, null, null, null);
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    contentValues.clear();

                    contentValues.put("id", cursor.getInt(cursor.getColumnIndex("id")));
                    contentValues.put("title", cursor.getString(cursor.getColumnIndex("title")));
                    contentValues.put("rects", cursor.getString(cursor.getColumnIndex("rects")));
                    contentValues.put("difficulty", cursor.getInt(cursor.getColumnIndex("difficulty")));
                    contentValues.put("language", cursor.getString(cursor.getColumnIndex("language")));
                    contentValues.put("time", cursor.getDouble(cursor.getColumnIndex("time")));
                    // Imported medias always start as not completed, whatever the file holds.
                    contentValues.put("completed", 0);
                    contentValues.put("variants", cursor.getString(cursor.getColumnIndex("variants")));
                    contentValues.put("extra1", cursor.getString(cursor.getColumnIndex("extra1")));
                    contentValues.put("extra2", cursor.getString(cursor.getColumnIndex("extra2")));
                    contentValues.put("extra3", cursor.getString(cursor.getColumnIndex("extra3")));
                    contentValues.put("fextra1", cursor.getString(cursor.getColumnIndex("fextra1")));
                    contentValues.put("fextra2", cursor.getString(cursor.getColumnIndex("fextra2")));
                    contentValues.put("fextra3", cursor.getString(cursor.getColumnIndex("fextra3")));
                    onImportMedia(contentValues.getAsInteger("id"), contentValues);
                    // A media id already in the table breaks the primary key and makes
                    // insertOrThrow throw. That rolls back the whole import, including the levels
                    // and packs handled above.
                    bdCourante.insertOrThrow("medias", null, contentValues);
                }
                cursor.close();

                // Mise à jour de packs_medias
                cursor = localDB.query("packs_medias", null, null, null, null, null, null);
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    contentValues.clear();
                    contentValues.put("media_id", cursor.getInt(cursor.getColumnIndex("media_id")));
                    contentValues.put("pack_id", cursor.getInt(cursor.getColumnIndex("pack_id")));
                    contentValues.put("position", cursor.getInt(cursor.getColumnIndex("position")));

                    onImportPackMedia(contentValues.getAsInteger("pack_id"), contentValues.getAsInteger("media_id"), contentValues);
                    // Same rule for the (media_id, pack_id) key: a pair that is already linked
                    // aborts the whole import.
                    bdCourante.insertOrThrow("packs_medias", null, contentValues);
                }
                cursor.close();

                // Reached only when every row has succeeded. Without this mark, endTransaction in
                // the finally block rolls everything back.
                bdCourante.setTransactionSuccessful();
            } catch (Exception e) {
                // la transaction est annulée et l'erreur remonte
                throw new RuntimeException(e);
            } finally {
                bdCourante.endTransaction();
                // The source file is closed whether the copy committed or failed.
                if (localDB != null) localDB.close();
            }

            // suppression du fichier journal (temporaire).
            File journalSQLite = new File(localDatabase + "-journal");
            if (journalSQLite.exists()) {
                journalSQLite.delete();
            }
            // Runs after the transaction has committed.
            onImportCompleted();
        }
    }

    /**
     * Empty hooks for subclasses; the Javadoc of importLocalBD says when each one runs.
     */
    protected void onImportStart() {
    }

    /**
     * packId is the id already put into contentValues, and changes made to contentValues here are
     * written to the packs table.
     */
    protected void onImportPack(int packId, ContentValues contentValues) {
    }

    protected void onImportMedia(int mediaId, ContentValues contentValues) {
    }

    protected void onImportPackMedia(int packId, int mediaId, ContentValues contentValues) {
    }

    protected void onImportCompleted() {
    }

}
