/*
 * Robolectric tests that take MainActivity, SettingsActivity and ExcludedStationsActivity through
 * the steps a user takes, and then check the screens and the SQLite tables behind them: the
 * trending cache, favorites and excluded stations. They expect the test server to return fourteen
 * trending stations. Failure cases point the "radionance.server" system property at other Host
 * addresses, and each restores it in a finally block so that later tests reach the normal server.
 * Some tests destroy a screen while a slow request is still waiting, and then pass only if its
 * late failure does not crash.
 */
package com.ei.radionance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;

import com.ei.radionance.sqlite.ExcludedDB;
import com.ei.radionance.sqlite.FavoritesDB;
import com.ei.radionance.sqlite.TrendingDB;
import com.ei.radionance.utils.Globals;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BrowseTest extends AppTest {
    /**
     * Reads only the row views that are laid out now, not every adapter item, so it relies on
     * list() or row() having laid the list out.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.stationName)).getText().toString());
        }
        return names;
    }

    /**
     * Takes the first column of each row and closes the cursor, so each call uses up the cursor it
     * is given.
     */
    private static List<String> tableNames(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) names.add(cursor.getString(0));
        cursor.close();
        return names;
    }

    /** How many open databases of that file name SQLiteDatabase itself lists. */
    private static long openDatabases(String name) {
        // getActiveDatabases is a hidden static method, so it is reached by reflection; the
        // leading "/" in the suffix means only the whole file name matches.
        List<SQLiteDatabase> active = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        return active.stream().filter(db -> db.isOpen() && db.getPath().endsWith("/" + name)).count();
    }

    @Test
    public void trendingIsFetchedCachedAndRefetchedAfterUpdate() {
        MainActivity activity = startMain();
        RecyclerView list = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("Smooth Jazz Lounge", names(list).get(0));
        // A separate helper on the same file, so its counts show what the app wrote.
        TrendingDB db = new TrendingDB(activity);
        assertEquals(14, db.getTrendingCount());

        // The next open reads the table: the same stations, once each.
        main.pause().stop().destroy();
        activity = startMain();
        list = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(14, list.getAdapter().getItemCount());

        // Settings > Update trending stations: the next load fetches again and replaces the cache.
        SettingsActivity settings = org.robolectric.Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnReloadTrending).performClick();
        confirm();
        assertTrue(settings.isFinishing());
        main.pause().stop().destroy();
        startMain();
        list(main.get().getWindow().getDecorView(), R.id.recyclerView);
        // The refetch fills the table in the background, so this polls until the count is back at
        // 14.
        assertTrue(Host.waitFor(() -> db.getTrendingCount() == 14, 5000));
        Host.run(200);
        List<String> cached = tableNames(db.getAllStations());
        assertEquals(14, cached.size());
        // A set the same size as the list shows that the replacement stored no name twice.
        assertEquals(14, new java.util.HashSet<>(cached).size());
    }

    @Test
    public void trendingFailureShowsRetryAndRetryFetches() throws Exception {
        // Kept so that the finally block can restore it even if an assertion fails.
        String server = System.getProperty("radionance.server");
        // The first load goes to an address that fails, which brings up the retry button and the
        // message.
        System.setProperty("radionance.server", Host.closedAddress());
        try {
            MainActivity activity = startMain();
            View retry = activity.findViewById(R.id.btnRetry);
            assertTrue(Host.waitFor(() -> retry.getVisibility() == View.VISIBLE, 10000));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.textView).getVisibility());
            // Restored before the click so that the retry reaches the working server.
            System.setProperty("radionance.server", server);
            retry.performClick();
            assertEquals(14, list(activity.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount());
            assertEquals(View.GONE, retry.getVisibility());

            // Closed while a refetch and a heartbeat wait on a slow server: their failures come
            // when the screen is gone.
            main.pause().stop().destroy();
            SettingsActivity settings = org.robolectric.Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settings.findViewById(R.id.btnReloadTrending).performClick();
            confirm();
            // Set after the reload is confirmed and before the next start, so the refetch and the
            // heartbeat go to the slow address.
            System.setProperty("radionance.server", Host.slowFailingAddress());
            startMain();
            // Advances the main looper by two seconds so that both requests are sent before the
            // screen is destroyed.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            main.pause().stop().destroy();
            // Lets the failures arrive after the destroy; there is no assertion after this, so the
            // test passes if the late callbacks throw nothing.
            Host.run(3000);
        } finally {
            System.setProperty("radionance.server", server);
        }
    }

    /**
     * The title check shows the search fragment has replaced the one before it.
     */
    private View openSearch(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.miBottomNavSearch);
        Host.run(100);
        assertEquals("Search", activity.getSupportActionBar().getTitle().toString());
        return activity.findViewById(R.id.fragment_container);
    }

    @Test
    public void searchListsMatchesOrTheEmptyLayout() {
        MainActivity activity = startMain();
        View search = openSearch(activity);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("  rock ", true);
        RecyclerView list = list(search, R.id.recyclerView);
        assertEquals(List.of("Classic Rock Highway"), names(list));

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("no such station", true);
        View empty = search.findViewById(R.id.searchEmptyLayout);
        assertTrue(Host.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.btnRetry).getVisibility());
    }

    /**
     * ShadowNetwork stands in for the connectivity check, and instrumenting the utils package lets
     * it apply there; startHost sets it back to connected before each test.
     */
    @Test
    @Config(shadows = ShadowNetwork.class, instrumentedPackages = "com.ei.radionance.utils")
    public void searchOfflineShowsMessageAndRetry() {
        MainActivity activity = startMain();
        View search = openSearch(activity);
        // Switched off only after the search screen is open, so only the query sees the device as
        // offline.
        ShadowNetwork.connected = false;
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("jazz", true);
        TextView text = search.findViewById(R.id.tvResults);
        // Checked at once without waiting: the offline message is set during setQuery.
        assertEquals("No internet connection", text.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.btnRetry).getVisibility());

        ShadowNetwork.connected = true;
        search.findViewById(R.id.btnRetry).performClick();
        assertEquals(List.of("Smooth Jazz Lounge"), names(list(search, R.id.recyclerView)));
    }

    @Test
    public void genreFromTheDrawerListsItsStationsAndBackReturns() throws Exception {
        MainActivity activity = startMain();
        NavigationView drawer = activity.findViewById(R.id.navigationView);
        // Fires the drawer item as a tap would.
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.miNavJazz, 0));
        Host.run(100);
        assertEquals("Jazz", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomNavigation).getVisibility());
        RecyclerView list = list(activity.findViewById(R.id.fragment_container), R.id.recyclerView);
        // The result of the wait is not asserted; the names check on the next line is the real
        // check.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000);
        assertEquals(List.of("Smooth Jazz Lounge"), names(list));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.miToolbarBack).isVisible());
        toolbarItem(activity, toolbar, R.id.miToolbarBack);
        Host.run(100);
        assertEquals("Trending", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigation).getVisibility());
        assertFalse(toolbar.getMenu().findItem(R.id.miToolbarBack).isVisible());

        // A genre closed with the app before its search fails lets the server's error go.
        String server = System.getProperty("radionance.server");
        // This time the genre's search goes to a server that fails slowly, and the app is
        // destroyed before the failure arrives.
        System.setProperty("radionance.server", Host.slowFailingAddress());
        try {
            assertTrue(drawer.getMenu().performIdentifierAction(R.id.miNavJazz, 0));
            Host.run(200);
            main.pause().stop().destroy();
            Host.run(1000);
        } finally {
            System.setProperty("radionance.server", server);
        }
    }

    @Test
    public void favoritesAddListRemoveAndDeleteAll() {
        MainActivity activity = startMain();
        RecyclerView trending = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        // row() lays the list out at 1080 by 1920, so positions 0 and 1 have view holders to open
        // menus on.
        stationMenu(row(trending, 0), R.id.miAddFavorite);
        stationMenu(row(trending, 1), R.id.miAddFavorite);
        FavoritesDB db = new FavoritesDB(activity);
        assertEquals(2, db.getFavoritesCount());
        assertEquals(List.of("Smooth Jazz Lounge"), tableNames(db.getFavorite("Smooth Jazz Lounge")));

        // Each visit to Favorites reads the table and closes it again.
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNavigation);
        // The count before the tab visits; afterwards it must not be higher.
        long open = openDatabases(Globals.DB_NAME_FAVORITES);
        for (int i = 0; i < 3; i++) {
            tabs.setSelectedItemId(R.id.miBottomNavFavorites);
            Host.run(100);
            tabs.setSelectedItemId(R.id.miBottomNavTrending);
            Host.run(100);
        }
        // No more than before: a collected, unreachable helper may leave the list too.
        assertTrue(openDatabases(Globals.DB_NAME_FAVORITES) <= open);

        tabs.setSelectedItemId(R.id.miBottomNavFavorites);
        Host.run(100);
        RecyclerView favorites = list(activity.findViewById(R.id.fragment_container), R.id.recyclerView);
        assertEquals(2, favorites.getAdapter().getItemCount());
        assertTrue(names(favorites).containsAll(List.of("Smooth Jazz Lounge", "Classic Rock Highway")));

        // The test does not fix the row order, so the check below looks up whichever of the two
        // names is no longer listed.
        stationMenu(row(favorites, 0), R.id.miRemoveFavorite);
        confirm();
        assertEquals(1, favorites.getAdapter().getItemCount());
        assertEquals(1, db.getFavoritesCount());
        assertFalse(db.favoriteExists(names(favorites).contains("Smooth Jazz Lounge") ? "Classic Rock Highway" : "Smooth Jazz Lounge"));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbarItem(activity, toolbar, R.id.miToolbarDeleteAllFavorites);
        confirm();
        assertEquals(0, db.getFavoritesCount());
        // The empty-state text is the one inside the favorites fragment, not the one on the
        // trending screen.
        TextView empty = activity.findViewById(R.id.fragment_container).findViewById(R.id.textView);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // With none stored there is nothing to confirm.
        ShadowDialog.reset();
        toolbarItem(activity, toolbar, R.id.miToolbarDeleteAllFavorites);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Unlike list(), it waits only for an adapter on a visible list and not for rows, so a caller
     * can get a count of 0.
     */
    private RecyclerView searchFor(MainActivity activity, String query) {
        View search = openSearch(activity);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(query, true);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE, 10000));
        return list;
    }

    @Test
    public void anExcludedStationLeavesTheListsUntilSettingsRestoresIt() {
        MainActivity activity = startMain();
        RecyclerView trending = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        // Position 2 is "Berlin Techno Underground"; once it is excluded the list drops from 14 to
        // 13 and "Vienna Classical" moves up to position 2.
        stationMenu(row(trending, 2), R.id.miExcludeStation);
        confirm();
        ExcludedDB db = new ExcludedDB(activity);
        assertTrue(db.excludedExists("Berlin Techno Underground"));
        assertEquals(List.of("Berlin Techno Underground"), tableNames(db.getExcluded("Berlin Techno Underground")));
        assertEquals(13, trending.getAdapter().getItemCount());
        assertEquals("Vienna Classical", ((TextView) row(trending, 2).findViewById(R.id.stationName)).getText().toString());
        // The rebound rows' favicons load before the screen closes, as when a user looks.
        Host.run(200);

        // The next open reads the cache, which still holds it, and a search for it: both leave it out.
        main.pause().stop().destroy();
        activity = startMain();
        assertEquals(13, list(activity.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount());
        // The cache still holds all 14, so the exclusion filters what is shown and does not delete
        // from the trending table.
        assertEquals(14, new TrendingDB(activity).getTrendingCount());
        assertEquals(0, searchFor(activity, "techno").getAdapter().getItemCount());

        SettingsActivity settings = org.robolectric.Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btnExcludedStations).performClick();
        // startNext also asserts that the button asked for ExcludedStationsActivity.
        ExcludedStationsActivity excluded = startNext(settings, ExcludedStationsActivity.class);
        RecyclerView list = list(excluded.getWindow().getDecorView(), R.id.recyclerView);
        assertEquals(List.of("Berlin Techno Underground"), names(list));
        // After the restore is confirmed, both the list and the table are empty and the empty text
        // shows.
        row(list, 0).findViewById(R.id.btnRestore).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, db.getExcludedCount());
        assertEquals(View.VISIBLE, excluded.findViewById(R.id.textView).getVisibility());

        main.pause().stop().destroy();
        // With the table empty, the trending list and the search both include the station again.
        activity = startMain();
        assertEquals(14, list(activity.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount());
        assertEquals(1, searchFor(activity, "techno").getAdapter().getItemCount());
    }

    @Test
    public void restoreAllEmptiesTheTableOrSaysNothingToRestore() {
        MainActivity activity = startMain();
        RecyclerView trending = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        // Excluding row 0 moves every station up by one, so row 1 then holds the station that was
        // at position 2.
        stationMenu(row(trending, 0), R.id.miExcludeStation);
        confirm();
        stationMenu(row(trending, 1), R.id.miExcludeStation);
        confirm();
        // Built directly rather than through Settings, and not added to the started list.
        ExcludedStationsActivity excluded = org.robolectric.Robolectric.buildActivity(ExcludedStationsActivity.class).setup().visible().get();
        assertEquals(2, list(excluded.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount());
        toolbarItem(excluded, excluded.findViewById(R.id.toolbar), R.id.miRestoreAll);
        confirm();
        assertEquals(0, new ExcludedDB(activity).getExcludedCount());
        // Confirming "restore all" empties the table and closes the screen.
        assertTrue(excluded.isFinishing());

        // A new screen with nothing excluded answers "restore all" with a toast instead of a
        // dialog.
        excluded = org.robolectric.Robolectric.buildActivity(ExcludedStationsActivity.class).setup().visible().get();
        toolbarItem(excluded, excluded.findViewById(R.id.toolbar), R.id.miRestoreAll);
        assertEquals("Nothing to restore", toast());
    }

    @Test
    public void homepageOpensTheStationsPageOrSaysNoUrl() {
        MainActivity activity = startMain();
        RecyclerView trending = list(activity.getWindow().getDecorView(), R.id.recyclerView);
        // The first trending station has a homepage, so the menu item starts a VIEW intent for it.
        stationMenu(row(trending, 0), R.id.miOpenHomePage);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://radio.example/stations/jazz", intent.getDataString());

        // The station at position 11 gets the "No URL found" toast instead, and no intent is
        // started.
        stationMenu(row(trending, 11), R.id.miOpenHomePage);
        assertEquals("No URL found", toast());
    }
}
