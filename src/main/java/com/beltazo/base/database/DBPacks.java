/*
 * Maps the packs table to Pack objects on the shared helper's connection. Every pack read, by
 * level or by id, goes through fromCursor, which attaches the pack's medias from DBMedias in
 * position order. A write replaces the whole row that has the pack's id.
 */
package com.beltazo.base.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.beltazo.base.game.Media;
import com.beltazo.base.game.Pack;

import java.util.AbstractList;
import java.util.ArrayList;

public class DBPacks {

    protected CommonDBHelper dbHelper;
    protected SQLiteDatabase db;

    public DBPacks(CommonDBHelper dbHelper) {
        this.dbHelper = dbHelper;
        db = dbHelper.getWritableDatabase();
    }

    public AbstractList<Pack> fromLevel(int levelId) {
        AbstractList<Pack> packs = new ArrayList<Pack>();
        String sql = "SELECT * " +
                " FROM Packs p " +
                " WHERE p.level_id = " + levelId + ";";
        // The query has no ORDER BY, so it does not fix the order of the returned list.
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            packs.add(fromCursor(c));
            c.moveToNext();
        }
        c.close();
        return packs;
    }

    public Pack fromId(int packId) {
        String sql = "SELECT * " +
                " FROM Packs p " +
                " WHERE p.id = " + packId + ";";
        Cursor c = db.rawQuery(sql, null);
        // Expects a pack with packId to exist, since the row is read straight after moveToFirst.
        c.moveToFirst();
        Pack pack = fromCursor(c);
        c.close();
        return pack;
    }

    protected Pack fromCursor(Cursor cursor) {
        Pack pack = new Pack(cursor);
        // Costs one extra query per pack; the medias come ordered by their position in
        // packs_medias.
        AbstractList<Media> medias = dbHelper.medias.fromPack(pack.getPackId());
        pack.setMedias(medias);
        return pack;
    }

    public void save(AbstractList<Pack> packs) {
        // Each pack commits in its own transaction, so a failure part way keeps the packs already
        // saved.
        for (Pack pack : packs) {
            save(pack);
        }
    }

    public void save(Pack pack) {
        db.beginTransaction();
        // REPLACE deletes any row with the same id before inserting, so every column is rewritten,
        // including difficulty, which importLocalBD never copies.
        SQLiteStatement statement = db.compileStatement("REPLACE INTO PACKS " +
                "('id', 'level_id', 'title', 'author', 'language', 'extra1', 'extra2', 'extra3', 'fextra1', 'fextra2', 'fextra3', 'difficulty')" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        statement.bindLong(1, pack.getPackId());
        statement.bindLong(2, pack.getLevelId());
        // bindString throws on null, so the title, the author and the six extras must all be
        // non-null.
        statement.bindString(3, pack.getTitre());
        statement.bindString(4, pack.getAuthor());
        // The language column is always written as an empty string.
        statement.bindString(5, "");
        statement.bindString(6, pack.getExtra1());
        statement.bindString(7, pack.getExtra2());
        statement.bindString(8, pack.getExtra3());
        statement.bindString(9, pack.getFExtra1());
        statement.bindString(10, pack.getFExtra2());
        statement.bindString(11, pack.getFExtra3());
        statement.bindDouble(12, pack.getDifficulty());
        statement.executeInsert();
        // Marking success before endTransaction is what commits the row.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
