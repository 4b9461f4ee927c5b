/*
 * Keeps played radio stations in their own SQLite file, one row per save, with an auto-incremented
 * id that records insertion order. saveToRecentlyPlayed adds rows. getAllRecentlyPlayed and
 * getRecentlyPlayed return cursors over them. recentlyPlayedExists checks a name
 * case-insensitively, and the delete methods remove rows by name, by id or all at once. Each
 * method fetches the database from the helper itself, and any cursor returned is the caller's to
 * close.
 */
package com.ei.radionance.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ei.radionance.models.RadioStation;
import com.ei.radionance.utils.Globals;

public class RecentlyPlayedDB extends SQLiteOpenHelper {
    public RecentlyPlayedDB(Context context) {
        super(context, Globals.DB_NAME_RECENTLY_PLAYED, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names come from Globals; inserts leave out the id column, so SQLite assigns
        // increasing values, which the ORDER BY id queries rely on.
        String createTableQuery = "CREATE TABLE " +
                Globals.DB_TABLE_NAME + " (" +
                Globals.DB_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Globals.DB_COLUMN_STATION_NAME + " TEXT, " +
                Globals.DB_COLUMN_STATION_URL + " TEXT, " +
                Globals.DB_COLUMN_STATION_COUNTRY + " TEXT, " +
                Globals.DB_COLUMN_STATION_BITRATE + " INT, " +
                Globals.DB_COLUMN_STATION_FAVICON + " TEXT, " +
                Globals.DB_COLUMN_STATION_HOMEPAGE + " TEXT" + ")";
        db.execSQL(createTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are copied to temp_data before the drop, because dropping first would lose them.
        // The copy back with SELECT * needs the rebuilt table to have the same columns in the same
        // order. The literal data is the same name as Globals.DB_TABLE_NAME.
        if (oldVersion < 1) {
            // Recreate the table, keeping the existing rows
            db.execSQL("CREATE TABLE temp_data AS SELECT * FROM data");
            db.execSQL("DROP TABLE IF EXISTS " + Globals.DB_TABLE_NAME);
            String createNewTableQuery = "CREATE TABLE " +
                    Globals.DB_TABLE_NAME + " (" +
                    Globals.DB_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    Globals.DB_COLUMN_STATION_NAME + " TEXT, " +
                    Globals.DB_COLUMN_STATION_URL + " TEXT, " +
                    Globals.DB_COLUMN_STATION_COUNTRY + " TEXT, " +
                    Globals.DB_COLUMN_STATION_BITRATE + " INT, " +
                    Globals.DB_COLUMN_STATION_FAVICON + " TEXT, " +
                    Globals.DB_COLUMN_STATION_HOMEPAGE + " TEXT" + ")";
            db.execSQL(createNewTableQuery);
            db.execSQL("INSERT INTO data SELECT * FROM temp_data");
            db.execSQL("DROP TABLE temp_data");
        }
    }

    public Cursor getAllRecentlyPlayed() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Returns the newest rows first, since a higher id means a later insert. The id is not
        // selected, so the six columns sit at indexes 0 to 5 in this order.
        String query = "SELECT " + Globals.DB_COLUMN_STATION_NAME + ", " +
                Globals.DB_COLUMN_STATION_URL + ", " +
                Globals.DB_COLUMN_STATION_COUNTRY + ", " +
                Globals.DB_COLUMN_STATION_BITRATE + ", " +
                Globals.DB_COLUMN_STATION_FAVICON + ", " +
                Globals.DB_COLUMN_STATION_HOMEPAGE +
                " FROM " + Globals.DB_TABLE_NAME +
                " ORDER BY " +
                Globals.DB_COLUMN_ID + " DESC";
        return sqLiteDatabase.rawQuery(query, null);
    }

    /**
     * Adds a new row on every call, even for a name already stored, and returns the new row id, or
     * -1 if SQLite rejects the insert.
     */
    public long saveToRecentlyPlayed(RadioStation radioStation) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Globals.DB_COLUMN_STATION_NAME, radioStation.getName());
        cv.put(Globals.DB_COLUMN_STATION_URL, radioStation.getUrl());
        cv.put(Globals.DB_COLUMN_STATION_COUNTRY, radioStation.getCountry());
        cv.put(Globals.DB_COLUMN_STATION_BITRATE, radioStation.getBitrate());
        cv.put(Globals.DB_COLUMN_STATION_FAVICON, radioStation.getFavicon());
        cv.put(Globals.DB_COLUMN_STATION_HOMEPAGE, radioStation.getHomepage());
        return db.insert(Globals.DB_TABLE_NAME, null, cv);
    }

    /**
     * Compares names case-insensitively across every row, so "Jazz FM" matches "jazz fm". A row
     * that throws, such as one with a null name, is skipped and the scan goes on.
     */
    public boolean recentlyPlayedExists(String stationName) {
        boolean exists = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String query = "SELECT " + Globals.DB_COLUMN_STATION_NAME + " FROM " + Globals.DB_TABLE_NAME;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    String name = cursor.getString(cursor.getColumnIndex(Globals.DB_COLUMN_STATION_NAME)).toLowerCase();
                    // A null stationName throws here and is caught on every row, so the method
                    // returns false.
                    if (stationName.toLowerCase().equals(name)) {
                        exists = true;
                        break;
                    }
                } catch (Exception e) {
                    // In a do-while, continue jumps to the moveToNext condition, so only this row
                    // is skipped.
                    continue;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return exists;
    }

    public int getRecentlyPlayedCount() {
        // Runs the full ordered query only to count its rows; try-with-resources closes the cursor
        // once the count is read.
        try (Cursor cursor = getAllRecentlyPlayed()) {
            return cursor.getCount();
        }
    }

    public Cursor getRecentlyPlayed(String name) {
        // The database stays open: the cursor reads from it after this returns.
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = {
                Globals.DB_COLUMN_STATION_NAME,
                Globals.DB_COLUMN_STATION_URL,
                Globals.DB_COLUMN_STATION_COUNTRY,
                Globals.DB_COLUMN_STATION_BITRATE,
                Globals.DB_COLUMN_STATION_FAVICON,
                Globals.DB_COLUMN_STATION_HOMEPAGE
        };
        // The = comparison is exact and case-sensitive, unlike recentlyPlayedExists, so "jazz fm"
        // will not find a row stored as "Jazz FM".
        String selection = Globals.DB_COLUMN_STATION_NAME + "=?";
        String[] selectionArgs = {name};
        return db.query(Globals.DB_TABLE_NAME, columns, selection, selectionArgs, null, null, null, null);
    }

    /**
     * Removes every row with exactly this name, so duplicates go all at once, and returns how many
     * rows were deleted: 0 if none matched.
     */
    public long deleteRecentlyPlayed(String stationName) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = Globals.DB_COLUMN_STATION_NAME + "=?";
        String[] whereArgs = {stationName};
        return db.delete(Globals.DB_TABLE_NAME, whereClause, whereArgs);
    }

    public long deleteRecentlyPlayedByID(int id) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = Globals.DB_COLUMN_ID + "=?";
        // The int is bound as text, and the column's integer affinity converts it back for the
        // comparison, so id 5 still matches the row with id 5.
        String[] whereArgs = {String.valueOf(id)};
        return db.delete(Globals.DB_TABLE_NAME, whereClause, whereArgs);
    }

    public void deleteAllRecentlyPlayed() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Empties the table but keeps it. Because the id is AUTOINCREMENT, new rows keep numbering
        // after the highest id ever used rather than restarting at 1.
        String query = "DELETE FROM " + Globals.DB_TABLE_NAME;
        db.execSQL(query);
    }
}
