/*
 * Queries and updates the medias table on the shared helper's connection. It gives a points total
 * over completed medias, returns the medias of a pack in order, and writes play progress. Progress
 * writes touch only the time and completed columns, so titles and other imported data stay as
 * stored.
 */
package com.beltazo.base.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.beltazo.base.game.Media;

import java.util.AbstractList;
import java.util.ArrayList;

public class DBMedias {
    protected CommonDBHelper dbHelper;
    protected SQLiteDatabase db;

    public DBMedias(CommonDBHelper dbHelper) {
        this.dbHelper = dbHelper;
        db = dbHelper.getWritableDatabase();
    }

    public int totalPoints() {
        // Each completed media is worth five points per difficulty step. Two completed medias of
        // difficulty 2 and 3 give 10 + 15 = 25.
        String sql = "SELECT SUM(m.difficulty * 5) " +
                " FROM medias m " +
                " WHERE m.completed > 0;";
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        int points = c.getInt(0);
        c.close();
        return points;
    }

    public AbstractList<Media> fromPack(int packId) {
        AbstractList<Media> medias = new ArrayList<>();

        // The medias come in the order of pm.position.
        String sql = "SELECT m.* " +
                " FROM medias m, packs_medias pm " +
                " WHERE m.id = pm.media_id AND pm.pack_id = " + packId +
                " ORDER BY pm.position;";
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Each Media is built from the m.* columns of the current row.
            Media media = new Media(c);
            medias.add(media);
            c.moveToNext();
        }
        c.close();
        return medias;
    }

    public void save(Media media) {
        db.beginTransaction();
        try {
            // Matches by id only, so an id with no row changes nothing.
            SQLiteStatement statement = db.compileStatement("UPDATE MEDIAS set time=?, completed=? WHERE id=? ");
            statement.bindDouble(1, media.time);
            // completed is stored as 1 or 0.
            statement.bindLong(2, media.completed ? 1L : 0L);
            statement.bindLong(3, media.id);
            statement.executeInsert();
            statement.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void marquerMediasTermines(AbstractList<String> listeMedias) {
        // One transaction for the whole list: a failure on any title leaves none of them marked.
        db.beginTransaction();
        try {
            for (String titre : listeMedias) {
                // Matches by title, so every media sharing a title is marked, and a title with no
                // media changes nothing.
                SQLiteStatement statement = db.compileStatement("UPDATE MEDIAS set completed=1 WHERE title = ? ;");
                statement.bindString(1, titre);
                statement.executeInsert();
                statement.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }
}
