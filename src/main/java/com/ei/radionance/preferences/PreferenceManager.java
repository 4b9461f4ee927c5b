/*
 * Reads and writes single typed values in one preferences file that only this app can open. Every
 * setter commits with apply(), so a later read in the same process sees the new value while the
 * disk write happens in the background. Two fixed-key pairs wrap the artwork download switch and
 * the recent stations limit.
 */
package com.ei.radionance.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the app's SharedPreferences. Absent values read as null, false, -1 (int) and
 * 0 (long); PlayerActivity resets a sleep time of -1, and announcements compare against 0.
 */
public class PreferenceManager {
    private static final String PREFS_NAME = "radionance_preferences";
    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() queues the disk write and does not report failure, unlike commit().
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getDownloadArtworks() {
        return getBoolean("download_artworks");
    }

    public void setDownloadArtworks(boolean downloadArtworks) {
        putBoolean("download_artworks", downloadArtworks);
    }

    /**
     * One of the sizes Settings offers (5, 10 or 15); 10 until one is picked.
     */
    public int getMaxRecentStations() {
        // Reads directly with its own default, because getInt would give -1 for a key that is
        // absent.
        return preferences.getInt("max_recent_stations", 10);
    }

    public void setMaxRecentStations(int maxRecentStations) {
        putInt("max_recent_stations", maxRecentStations);
    }
}
