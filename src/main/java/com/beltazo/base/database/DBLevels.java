/*
 * Reads and writes rows of the levels table on the connection opened through the shared
 * CommonDBHelper, building Level objects from cursor rows. Loading a level also loads its packs
 * through the helper's DBPacks, which in turn loads each pack's medias, so a read returns the
 * whole level tree. Saving writes the level row as an update or an insert, then hands the level's
 * packs to DBPacks.
 */
package com.beltazo.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltazo.base.game.Level;

import java.util.Collection;
import java.util.Vector;

public class DBLevels {
    protected CommonDBHelper dbHelper;
    /**
     * Taken once at construction; every method here runs on this one writable connection.
     */
    protected SQLiteDatabase db;

    public DBLevels(CommonDBHelper dbHelper) {
        this.dbHelper = dbHelper;
        db = dbHelper.getWritableDatabase();
    }

    public boolean exists(int levelId) {
        // SQLite matches table names without regard to case, so Levels reaches the levels table.
        String sql = "SELECT * FROM Levels where id = " + levelId + ";";
        Cursor c = db.rawQuery(sql, null);
        boolean existe = c.getCount() > 0;
        c.close();
        return existe;
    }

    public Collection<? extends Level> fromDifficultyId(int difficultyId) {
        Vector<Level> levels = new Vector<>();
        String sql = "SELECT * FROM Levels WHERE difficulty_id = " + difficultyId;
        Cursor c = db.rawQuery(sql, null);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Level level = new Level(c);
            // Inside this loop, each level costs one pack query, plus one media query per pack.
            level.setPacks(dbHelper.packs.fromLevel(level.id));
            levels.add(level);
        }
        c.close();
        return levels;
    }

    public Level fromId(int levelId) {
        Level level = null;
        String sql = "SELECT * FROM Levels WHERE id = " + levelId;
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        // When no row has this id, level stays null, so callers get null for an unknown level.
        if (!c.isAfterLast()) {
            level = new Level(c);
            level.setPacks(dbHelper.packs.fromLevel(levelId));
        }
        c.close();
        return level;
    }

    public void save(Vector<Level> niveaux) {
        // Each level is saved on its own, with no enclosing transaction, so a failure part way
        // leaves the earlier levels written.
        for (Level niveau : niveaux) {
            save(niveau);
        }
    }

    public void save(Level level) {
        // downloaded and released are never set here. An inserted level takes downloaded's default
        // of 0, and an updated one keeps both stored values.
        ContentValues values = new ContentValues();
        values.put("id", level.id);
        values.put("value", level.value);
        values.put("difficulty_id", level.difficultyId);
        values.put("release_date", level.releaseDate);
        values.put("md5", level.md5);
        values.put("zip_size", level.zipSize);
        values.put("extra1", level.extra1);
        values.put("extra2", level.extra2);
        values.put("extra3", level.extra3);
        values.put("fextra1", level.fextra1);
        values.put("fextra2", level.fextra2);
        values.put("fextra3", level.fextra3);

        if (exists(level.id)) {
            db.update("levels", values, "id = " + level.id, null);
        } else {
            db.insertOrThrow("levels", null, values);
        }
        // Packs are written after the level row. DBPacks replaces any pack row with the same id,
        // and no medias are written here.
        dbHelper.packs.save(level.getPacks());
    }
}
