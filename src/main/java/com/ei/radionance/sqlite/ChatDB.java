/*
 * Stores chat messages in a SQLite table and rebuilds them as ChatMessage objects. Saving a
 * message inserts a row and then trims the table so that only the 2000 newest by timestamp remain.
 * Lookups treat sender name plus timestamp as a message's identity, while deletion goes by
 * timestamp alone. Most methods open the database for a single operation and close it afterwards.
 */
package com.ei.radionance.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ei.radionance.models.ChatMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatDB extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "messages.db";
    private static final String TABLE_CHAT = "chat_messages";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_TIMESTAMP = "timestamp";
    private static final String COLUMN_IS_MINE = "isMine";
    private static final String COLUMN_IS_REPLY = "isReply";
    private static final String COLUMN_REPLY_TO_USERNAME= "replyToUsername";
    private static final String COLUMN_REPLY_TO_MESSAGE= "replyToMessage";

    public ChatDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Booleans are stored as INTEGER 0 or 1; id is assigned by SQLite and is not read back
        // into ChatMessage by any query here.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_CHAT + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT, "
                + COLUMN_MESSAGE + " TEXT, "
                + COLUMN_TIMESTAMP + " INTEGER, "
                + COLUMN_IS_MINE + " INTEGER, "
                + COLUMN_IS_REPLY + " INTEGER, "
                + COLUMN_REPLY_TO_USERNAME + " TEXT, "
                + COLUMN_REPLY_TO_MESSAGE + " TEXT"
                +")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump discards every stored message.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT);
        onCreate(db);
    }

    public long saveMessage(ChatMessage message) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, message.getName());
        values.put(COLUMN_MESSAGE, message.getMessage());
        values.put(COLUMN_TIMESTAMP, message.getTimestamp());
        values.put(COLUMN_IS_MINE, message.isMine() ? 1 : 0);
        values.put(COLUMN_IS_REPLY, message.isReply() ? 1 : 0);
        values.put(COLUMN_REPLY_TO_USERNAME, message.getReplyToUsername());
        values.put(COLUMN_REPLY_TO_MESSAGE, message.getReplyToMessage());

        // insert returns the new row id, or -1 if SQLite rejects the row; that value is what the
        // caller gets, even though trimming runs next.
        long id = db.insert(TABLE_CHAT, null, values);

        // Trimming after every insert keeps the table at no more than 2000 rows; the new row
        // itself is removed if its timestamp is older than all of the 2000 newest.
        deleteOldMessages();

        db.close();
        return id;
    }

    @SuppressLint("Range")
    public List<ChatMessage> getAllMessages() {
        List<ChatMessage> messages = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Ascending timestamp puts the oldest message first, so list order follows send time.
        String selectQuery = "SELECT * FROM " + TABLE_CHAT + " ORDER BY " + COLUMN_TIMESTAMP + " ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                String message = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE));
                long timestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
                // Any stored value other than 1 reads back as false.
                boolean isMine = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_MINE)) == 1;
                boolean isReply = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_REPLY)) == 1;
                String replyToUsername = cursor.getString(cursor.getColumnIndex(COLUMN_REPLY_TO_USERNAME));
                String replyToMessage = cursor.getString(cursor.getColumnIndex(COLUMN_REPLY_TO_MESSAGE));
                ChatMessage chatMessage = new ChatMessage(name, message, timestamp, isMine, isReply, replyToUsername, replyToMessage);

                messages.add(chatMessage);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return messages;
    }

    public boolean isMessageSaved(ChatMessage message) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Name and timestamp together identify the message here; the message text is not compared.
        String selectQuery = "SELECT * FROM " + TABLE_CHAT +
                " WHERE " + COLUMN_NAME + " = ? AND " + COLUMN_TIMESTAMP + " = ?";
        // The timestamp is bound as a string; SQLite converts it for the comparison with the
        // INTEGER column, so "12345" matches a stored 12345.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{message.getName(), String.valueOf(message.getTimestamp())});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();

        return exists;
    }

    @SuppressLint("Range")
    public List<String> getAllUsernames() {
        List<String> usernames = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // One entry per row, so a name with five messages appears five times.
        Cursor cursor = db.rawQuery("SELECT " + COLUMN_NAME + " FROM " + TABLE_CHAT, null);
        if (cursor.moveToFirst()) {
            do {
                String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                usernames.add(username);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return usernames;
    }

    private List<String> removeDuplicates(List<String> originalList){
        Set<String> set = new HashSet<>(originalList);
        return new ArrayList<>(set);
    }

    public boolean userExists(String name) {
        // True when any stored message has exactly this name; the set removes repeats before the
        // search, and case must match.
        List<String> usernames = removeDuplicates(getAllUsernames());
        return usernames.contains(name);
    }

    public boolean deleteMessage(ChatMessage msg){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // Every row with this timestamp is deleted, whatever its name, so two messages with
            // the same timestamp are removed together.
            db.delete(TABLE_CHAT, COLUMN_TIMESTAMP + " = ?", new String[]{String.valueOf(msg.getTimestamp())});
            db.close();
            return true;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public void deleteAllMessages(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes all rows; the AUTOINCREMENT counter is not reset, so new ids
        // continue after the last one used.
        db.delete(TABLE_CHAT, null, null);
        db.close();
    }

    // Keeps only the 2000 most recent messages
    public void deleteOldMessages(){
        SQLiteDatabase db = this.getWritableDatabase();
        // The subquery lists the ids of the 2000 newest rows by timestamp, and every other row is
        // deleted. With 2003 rows, the 3 with the oldest timestamps go; with 2000 or fewer,
        // nothing is deleted. Rows tied on timestamp at the cut are kept or dropped in no fixed
        // order.
        String deleteQuery = "DELETE FROM " + TABLE_CHAT +
                " WHERE " + COLUMN_ID + " NOT IN (" +
                "SELECT " + COLUMN_ID + " FROM " + TABLE_CHAT +
                " ORDER BY " + COLUMN_TIMESTAMP + " DESC" +
                " LIMIT ?" +
                ")";
        db.execSQL(deleteQuery, new Object[]{2000});
        db.close();
    }
}
