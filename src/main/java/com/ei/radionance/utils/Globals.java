package com.ei.radionance.utils;

/**
 * Every station database uses the same table name and columns. The databases differ only by file
 * name.
 */
public class Globals {
    public static String searchTerm = "";
    public static boolean appJustOpened = true;
    public static String appLegalInfoLink = "https://help.example/apps/android/radionance/legal/legal-info.html";
    public static String telegramGroupLink = "https://radio.example/apps/android/radionance/telegram-group.html";

    /**
     * The system property radionance.server (for example http://127.0.0.1:8080), when set, points
     * every remote address the app names at that one server. Unset, the address stays as written.
     */
    private static String server() {
        String server = System.getProperty("radionance.server");
        return server == null || server.isEmpty() ? null : server;
    }

    public static String remote(String address) {
        return server() == null ? address : address.replaceFirst("^\\w+://[^/]+", server());
    }

    /**
     * The host that Network pings: radionance.server's host when set, otherwise the given one.
     */
    public static String remoteHost(String host) {
        return server() == null ? host : java.net.URI.create(server()).getHost();
    }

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
