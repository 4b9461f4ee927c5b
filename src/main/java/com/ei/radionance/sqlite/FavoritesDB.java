/*
 * Keeps radio stations in a SQLite table named by Globals, inside the database file given by
 * DB_NAME_FAVORITES. saveToFavorites adds rows, and reads hand back Cursors with the newest row
 * first. The existence check ignores case, but fetching and deleting by name need an exact match.
 * The database is not closed by these methods, and callers must close every Cursor they receive.
 */
package com.ei.radionance.sqlite;

import static com.ei.radionance.utils.Globals.DB_COLUMN_ID;
import static com.ei.radionance.utils.Globals.DB_COLUMN_STATION_BITRATE;
import static com.ei.radionance.utils.Globals.DB_COLUMN_STATION_COUNTRY;
import static com.ei.radionance.utils.Globals.DB_COLUMN_STATION_FAVICON;
import static com.ei.radionance.utils.Globals.DB_COLUMN_STATION_HOMEPAGE;
import static com.ei.radionance.utils.Globals.DB_COLUMN_STATION_NAME;
import static com.ei.radionance.utils.Globals.DB_COLUMN_STATION_URL;
import static com.ei.radionance.utils.Globals.DB_NAME_FAVORITES;
import static com.ei.radionance.utils.Globals.DB_TABLE_NAME;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ei.radionance.models.RadioStation;

public class FavoritesDB extends SQLiteOpenHelper {

    public FavoritesDB(Context context) {
        super(context, DB_NAME_FAVORITES, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id orders the rows and is the target of deleteFavoriteByID; no query here selects it.
        String query = "CREATE TABLE " + DB_TABLE_NAME +
                " (" + DB_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DB_COLUMN_STATION_NAME + " TEXT, " +
                DB_COLUMN_STATION_URL + " TEXT, " +
                DB_COLUMN_STATION_COUNTRY + " TEXT, " +
                DB_COLUMN_STATION_BITRATE + " INT, " +
                DB_COLUMN_STATION_FAVICON + " TEXT, " +
                DB_COLUMN_STATION_HOMEPAGE + " TEXT)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when the stored version is below 1: rows of table data are copied into
        // temp_data, DB_TABLE_NAME is recreated, the rows are inserted back into data, and
        // temp_data is dropped. Other version changes leave the table untouched.
        if (oldVersion < 1) {
            // Migrate data from the old table to the new table
            db.execSQL("CREATE TABLE temp_data AS SELECT * FROM data");
            db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NAME);

            String query = "CREATE TABLE " + DB_TABLE_NAME +
                    " (" + DB_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    DB_COLUMN_STATION_NAME + " TEXT, " +
                    DB_COLUMN_STATION_URL + " TEXT, " +
                    DB_COLUMN_STATION_COUNTRY + " TEXT, " +
                    DB_COLUMN_STATION_BITRATE + " INT, " +
                    DB_COLUMN_STATION_FAVICON + " TEXT, " +
                    DB_COLUMN_STATION_HOMEPAGE + " TEXT)";
            db.execSQL(query);

            // Copy data from the temp table to the new table
            db.execSQL("INSERT INTO data SELECT * FROM temp_data");

            // Drop the temp table
            db.execSQL("DROP TABLE temp_data");
        }
    }

    public Cursor getAllFavorites() {
        SQLiteDatabase database = this.getWritableDatabase();
        // Selects name, url, country, bitrate, favicon and homepage at positions 0 to 5; ordering
        // by id descending returns the latest saved station first.
        String query = "SELECT " + DB_COLUMN_STATION_NAME + ", " +
                DB_COLUMN_STATION_URL + ", " +
                DB_COLUMN_STATION_COUNTRY + ", " +
                DB_COLUMN_STATION_BITRATE + ", " +
                DB_COLUMN_STATION_FAVICON + ", " +
                DB_COLUMN_STATION_HOMEPAGE + " FROM " + DB_TABLE_NAME
                + " ORDER BY " + DB_COLUMN_ID + " DESC";

        // The returned Cursor keeps reading from the open database until the caller closes it.
        return database.rawQuery(query, null);
    }

    public long saveToFavorites(RadioStation radioStation) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DB_COLUMN_STATION_NAME, radioStation.getName());
        contentValues.put(DB_COLUMN_STATION_URL, radioStation.getUrl());
        contentValues.put(DB_COLUMN_STATION_COUNTRY, radioStation.getCountry());
        contentValues.put(DB_COLUMN_STATION_BITRATE, radioStation.getBitrate());
        contentValues.put(DB_COLUMN_STATION_FAVICON, radioStation.getFavicon());
        contentValues.put(DB_COLUMN_STATION_HOMEPAGE, radioStation.getHomepage());

        // Nothing checks whether the name is already stored, so a repeat save adds a second row;
        // the result is the new id or -1 if the insert fails.
        return database.insert(DB_TABLE_NAME, null, contentValues);
    }

    /**
     * Compares names case-insensitively in Java by scanning every row, so "Radio One" matches
     * "radio one". An unreadable row, such as one with a null name, is skipped and the scan goes
     * on.
     */
    public boolean favoriteExists(final String name) {
        // Get the writable database
        SQLiteDatabase database = this.getWritableDatabase();
        String query = "SELECT " + DB_COLUMN_STATION_NAME + " FROM " + DB_TABLE_NAME;
        Cursor cursor = database.rawQuery(query, null);
        boolean exists = false;

        // Iterate through the cursor to check for favorite
        if (cursor.moveToFirst()) {
            do {
                try {
                    // Both names are lowered with the default locale, so they are folded alike
                    // before equals compares them.
                    String storedName = cursor.getString(cursor.getColumnIndex(DB_COLUMN_STATION_NAME)).toLowerCase();
                    if (name.toLowerCase().equals(storedName)) {
                        exists = true;
                        // The loop ends at the first match; when the name is absent, every row is
                        // read.
                        break;
                    }
                } catch (Exception e) {
                    continue;
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, while the database handle stays open for the next call.
        cursor.close();

        return exists;
    }

    public int getFavoritesCount() {
        // Counting runs the full select; try-with-resources closes the cursor once the count is
        // taken.
        try (Cursor cursor = getAllFavorites()) {
            return cursor.getCount();
        }
    }

    /**
     * Matching with "=?" is exact and case-sensitive, so a name that favoriteExists accepts can
     * yield no rows here: "Jazz FM" stored, "jazz fm" asked, favoriteExists true, cursor empty.
     */
    public Cursor getFavorite(final String name) {
        // The database stays open: the cursor reads from it after this returns.
        SQLiteDatabase database = this.getWritableDatabase();
        // Columns to retrieve
        String[] columns = {
                DB_COLUMN_STATION_NAME,
                DB_COLUMN_STATION_URL,
                DB_COLUMN_STATION_COUNTRY,
                DB_COLUMN_STATION_BITRATE,
                DB_COLUMN_STATION_FAVICON,
                DB_COLUMN_STATION_HOMEPAGE
        };

        // Query the database
        return database.query(
                DB_TABLE_NAME,
                columns,
                DB_COLUMN_STATION_NAME + "=?",
                new String[]{name},
                null,
                null,
                null,
                null
        );
    }

    public long deleteFavorite(final String name) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Gives the count of deleted rows; all rows with exactly this name go at once, and 0 means
        // nothing matched.
        return database.delete(
                DB_TABLE_NAME,
                DB_COLUMN_STATION_NAME + "=?",
                new String[]{name}
        );
    }

    public long deleteFavoriteByID(int id) {
        SQLiteDatabase database = this.getWritableDatabase();
        // The id travels as a string, and the integer key's affinity lets "7" match row 7.
        return database.delete(
                DB_TABLE_NAME,
                DB_COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}
        );
    }

    public void deleteAllFavorites() {
        SQLiteDatabase database = this.getReadableDatabase();

        // Execute a SQL statement to delete all rows
        String query = "DELETE FROM " + DB_TABLE_NAME;

        // No row count comes back from execSQL; the AUTOINCREMENT counter keeps its value, so new
        // ids go on rising.
        database.execSQL(query);
    }
}
