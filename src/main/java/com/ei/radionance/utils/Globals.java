package com.ei.radionance.utils;

/**
 * Every station database uses the same table name and columns. The databases differ only by file
 * name.
 */
public class Globals {
    public static String searchTerm = "";
    public static boolean appJustOpened = true;

    /**
     * The upgrade steps also spell "data" directly, so renaming this table means changing those
     * strings too.
     */
    public static String DB_TABLE_NAME = "data";
    public static String DB_NAME_FAVORITES = "favorites.db";
    public static String DB_NAME_TRENDING = "trending.db";
    public static String DB_NAME_EXCLUDED = "excluded.db";
    public static String DB_NAME_RECENTLY_PLAYED = "recently_played.db";


    // COLUMN NAMES
    public static String DB_COLUMN_ID = "id";
    public static String DB_COLUMN_STATION_NAME = "name";
    public static String DB_COLUMN_STATION_URL = "url";
    public static String DB_COLUMN_STATION_COUNTRY = "country";
    public static String DB_COLUMN_STATION_BITRATE = "bitrate";
    public static String DB_COLUMN_STATION_FAVICON = "favicon";
    public static String DB_COLUMN_STATION_HOMEPAGE = "homepage";



}
