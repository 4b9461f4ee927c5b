/*
 * Stores a batch of stations in its own SQLite file, with the same table layout as the recently
 * played store, and reads them back in insertion order. saveToTrending writes a whole list in one
 * transaction and shows a toast through the stored Context. getAllStations and getTrendingCount
 * read the rows, trendingExists checks a name case-insensitively, and deleteAllTrending empties
 * the table.
 */
package com.ei.radionance.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.ei.radionance.models.RadioStation;
import com.ei.radionance.utils.Globals;

import java.util.List;

public class TrendingDB extends SQLiteOpenHelper {
    /**
     * Used only for the toast in saveToTrending.
     */
    Context context;

    public TrendingDB(Context context) {
        super(context, Globals.DB_NAME_TRENDING, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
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
        // Rows are copied to temp_data before the drop so they survive; the copy back with SELECT
        // * needs matching column count and order.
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

    public Cursor getAllStations() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Ascending id returns stations in the order saveToTrending inserted them; the caller must
        // close the cursor.
        String query = "SELECT " + Globals.DB_COLUMN_STATION_NAME + ", " +
                Globals.DB_COLUMN_STATION_URL + ", " +
                Globals.DB_COLUMN_STATION_COUNTRY + ", " +
                Globals.DB_COLUMN_STATION_BITRATE + ", " +
                Globals.DB_COLUMN_STATION_FAVICON + ", " +
                Globals.DB_COLUMN_STATION_HOMEPAGE +
                " FROM " + Globals.DB_TABLE_NAME +
                " ORDER BY " +
                Globals.DB_COLUMN_ID + " ASC";
        return sqLiteDatabase.rawQuery(query, null);
    }

    public void saveToTrending(List<RadioStation> radioStations) {
        SQLiteDatabase db = this.getWritableDatabase();
        // All inserts share one transaction. endTransaction commits them together only if
        // setTransactionSuccessful was reached, and rolls them back otherwise.
        db.beginTransaction();

        try {
            for (RadioStation radioStation : radioStations) {
                ContentValues cv = getContentValues(radioStation);
                // insert reports a rejected row by returning -1 rather than throwing, so one
                // failed station does not roll back the others.
                db.insert(Globals.DB_TABLE_NAME, null, cv);
            }
            db.setTransactionSuccessful();
            // The toast comes after the transaction is marked successful, so if showing it throws,
            // the catch still lets endTransaction commit the rows. An empty list commits nothing
            // and still shows the toast.
            Toast.makeText(context, "Stations saved", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // Closes the helper's database; later calls such as getAllStations reopen it through
            // getWritableDatabase.
            db.close();
        }
    }

    /**
     * The id column is left out, so SQLite assigns the next AUTOINCREMENT value.
     */
    private static ContentValues getContentValues(RadioStation radioStation) {
        ContentValues cv = new ContentValues();
        cv.put(Globals.DB_COLUMN_STATION_NAME, radioStation.getName());
        cv.put(Globals.DB_COLUMN_STATION_URL, radioStation.getUrl());
        cv.put(Globals.DB_COLUMN_STATION_COUNTRY, radioStation.getCountry());
        cv.put(Globals.DB_COLUMN_STATION_BITRATE, radioStation.getBitrate());
        cv.put(Globals.DB_COLUMN_STATION_FAVICON, radioStation.getFavicon());
        cv.put(Globals.DB_COLUMN_STATION_HOMEPAGE, radioStation.getHomepage());
        return cv;
    }

    /**
     * Compares names case-insensitively across every row. A row that throws is skipped.
     */
    public boolean trendingExists(String stationName) {
        boolean exists = false;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        String query = "SELECT " + Globals.DB_COLUMN_STATION_NAME + " FROM " + Globals.DB_TABLE_NAME;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                try {
                    String name = cursor.getString(cursor.getColumnIndex(Globals.DB_COLUMN_STATION_NAME)).toLowerCase();
                    // A null stationName throws here and is caught on each row, so the method
                    // returns false.
                    if (stationName.toLowerCase().equals(name)) {
                        exists = true;
                        break;
                    }
                } catch (Exception e) {
                    // Goes straight to the moveToNext check, skipping only this row.
                    continue;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return exists;
    }

    public int getTrendingCount() {
        // Counts by running the full select; the cursor is closed once the count is read.
        try (Cursor cursor = getAllStations()) {
            return cursor.getCount();
        }
    }

    /**
     * Any failure is printed and swallowed, so callers cannot tell whether the table was emptied.
     * After the delete, ids keep counting up, because AUTOINCREMENT does not reuse them.
     */
    public void deleteAllTrending() {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "DELETE FROM " + Globals.DB_TABLE_NAME;
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
