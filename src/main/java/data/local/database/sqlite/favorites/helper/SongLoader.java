/*
 * Wraps the favourites database, favorites.db at schema version 1, and builds its one table from
 * the DbColumns names on first open. addFavorite writes a track, deleteRow removes every row whose
 * given column equals a value, and loadSongs reads all rows back as new MediaData objects in key
 * order.
 */
package data.local.database.sqlite.favorites.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import brinemex.Zain_Bihkha.data.MediaData;

import java.util.ArrayList;

import unnamed.db.DbColumns;

/**
 * The favourites table: one row per stored track.
 */
public final class SongLoader extends SQLiteOpenHelper {

    public SongLoader(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // As INTEGER PRIMARY KEY, _id is SQLite's rowid alias and is filled in on insert; no
        // column is unique, so the same track can be stored twice.
        db.execSQL("CREATE TABLE " + DbColumns.tableName() + " (" + DbColumns.keyColumn() + " INTEGER PRIMARY KEY, "
                + DbColumns.idColumn() + " INTEGER, " + DbColumns.titleColumn() + " TEXT, "
                + DbColumns.descriptionColumn() + " TEXT, " + DbColumns.urlColumn() + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addFavorite(MediaData media) {
        ContentValues values = new ContentValues();
        values.put(DbColumns.idColumn(), media.getId());
        values.put(DbColumns.titleColumn(), media.getTitle());
        // The thumbnail URL goes into the description column, and loadSongs reads it back into
        // imageUrl.
        values.put(DbColumns.descriptionColumn(), media.getImageUrl());
        values.put(DbColumns.urlColumn(), media.getUrl());
        getWritableDatabase().insert(DbColumns.tableName(), null, values);
    }

    public void deleteRow(String table, String column, String value) {
        // The value is bound as a parameter, while the table and column names are joined into the
        // SQL as given; a value that matches no row deletes nothing.
        getWritableDatabase().delete(table, column + " = ?", new String[]{value});
    }

    public ArrayList<MediaData> loadSongs() {
        ArrayList<MediaData> songs = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(DbColumns.tableName(), null, null, null, null, null,
                DbColumns.keyColumn());
        while (cursor.moveToNext()) {
            MediaData media = new MediaData();
            // The row type is not stored, so every loaded item keeps type 0; an empty table yields
            // an empty list.
            media.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DbColumns.idColumn())));
            media.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(DbColumns.titleColumn())));
            media.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(DbColumns.descriptionColumn())));
            media.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(DbColumns.urlColumn())));
            songs.add(media);
        }
        cursor.close();
        return songs;
    }
}
