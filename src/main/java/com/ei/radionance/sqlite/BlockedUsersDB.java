/*
 * Keeps a set of user names in its own SQLite file, one row per name, with the name as the primary
 * key. Each public method opens the database through the helper, does one insert, delete or query,
 * and closes it again, so no open handle is shared between calls.
 */
package com.ei.radionance.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BlockedUsersDB extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "blocked_users.db";
    private static final String TABLE_BLOCKED_USERS = "blocked_users";
    private static final String COLUMN_BLOCKED_NAME = "name";

    public BlockedUsersDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_BLOCKED_USERS_TABLE = "CREATE TABLE " + TABLE_BLOCKED_USERS + " (" + COLUMN_BLOCKED_NAME + " TEXT PRIMARY KEY)";
        db.execSQL(CREATE_BLOCKED_USERS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops the table, and every stored name is lost with it; nothing
        // is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCKED_USERS);
        onCreate(db);
    }

    public boolean blockUser(String name) {
        try{
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_BLOCKED_NAME, name);
            // Because name is the primary key, blocking a name a second time is ignored by SQLite
            // and still returns true; false comes only from an exception, such as the database
            // failing to open.
            db.insertWithOnConflict(TABLE_BLOCKED_USERS, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            db.close();
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public void unblockUser(String name){
        SQLiteDatabase db = getWritableDatabase();
        // Matches the name exactly; removing a name that is not stored deletes nothing and raises
        // no error.
        db.delete(TABLE_BLOCKED_USERS, COLUMN_BLOCKED_NAME + " = ?", new String[]{name});
        db.close();
    }

    public boolean isUserBlocked(String name) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_BLOCKED_USERS, new String[]{COLUMN_BLOCKED_NAME},
                COLUMN_BLOCKED_NAME + " = ?", new String[]{name}, null, null, null);
        // The primary key allows at most one matching row, so the count is 0 or 1.
        boolean isBlocked = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return isBlocked;
    }

    public List<String> getBlockedUsers(){
        List<String> blockedUsers = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_BLOCKED_USERS, new String[]{COLUMN_BLOCKED_NAME}, null, null, null, null, null);
        // On an empty table moveToFirst is false and an empty list comes back; rows arrive in
        // SQLite's own order, not sorted.
        if (cursor.moveToFirst()) {
            do {
                @SuppressLint("Range")
                String blockedName = cursor.getString(cursor.getColumnIndex(COLUMN_BLOCKED_NAME));
                blockedUsers.add(blockedName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return blockedUsers;
    }

    @Override
    public void close() {
        super.close();
    }
}
