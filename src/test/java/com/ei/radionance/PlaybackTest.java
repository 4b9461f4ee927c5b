/*
 * Drives the main screen, the player screen, the notification and the sleep timer through
 * Robolectric, asserting on views, stored preferences and databases. Each test starts the main
 * activity with startAndList, which also fetches the trending list, then plays a station by
 * tapping its card. Playback state is read from the static MainActivity.radioPlayerService rather
 * than from views. Waits go through Host.waitFor, whose boolean result is asserted with a limit
 * per call. The player screen and the notification only exist once a station plays, so every test
 * that uses them calls play first.
 */
package com.ei.radionance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.radionance.adapters.StationAdapter;
import com.ei.radionance.player.RadioPlayerService;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.FavoritesDB;
import com.ei.radionance.sqlite.RecentlyPlayedDB;
import com.ei.radionance.utils.PlayerStatusNotifier;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PlaybackTest extends AppTest {
    /**
     * Set by startAndList and replaced by the restarted activity in
     * afterARestartTheBarShowsAndPlaysTheLastStation, so nowPlaying and playIcon read whichever
     * main screen is current.
     */
    private MainActivity activity;
    /**
     * The trending list of the main screen; rows 0, 1 and 11 are the stations the tests name.
     */
    private RecyclerView trending;

    private void startAndList() {
        activity = startMain();
        trending = list(activity.getWindow().getDecorView(), R.id.recyclerView);
    }

    /**
     * Reads the now-playing line, which moves from Buffering... to "<station> - Song ..." once
     * titles arrive, or shows Failed to play.
     */
    private String nowPlaying() {
        return ((TextView) activity.findViewById(R.id.tvNowPlaying)).getText().toString();
    }

    /**
     * The service sits in a static field on MainActivity, so it is still reachable when an
     * activity instance changes, and tests ask it directly whether audio is playing.
     */
    private RadioPlayerService service() {
        return MainActivity.radioPlayerService;
    }

    /** Taps a station card once its favicon has loaded, and waits until the stream plays. */
    private void play(RecyclerView list, int position) {
        View row = row(list, position);
        ImageView image = row.findViewById(R.id.stationImage);
        // This wait's result is not asserted: a card whose favicon never loads is still tapped
        // once the limit of 5000 runs out.
        Host.waitFor(() -> image.getDrawable() != null, 5000);
        row.findViewById(R.id.cardView).performClick();
        assertTrue("playing", Host.waitFor(() -> service().isPlaying(), 15000));
    }

    /** The colour setBackgroundColor gave a MaterialButton: the tint of its background shape. */
    private static int background(MaterialButton button) {
        // Reaches MaterialButton's private helper by reflection, because the colour set with
        // setBackgroundColor ends up as the tint of the button's shape drawable; the tint list's
        // default colour is returned.
        Object helper = org.robolectric.util.ReflectionHelpers.getField(button, "materialButtonHelper");
        com.google.android.material.shape.MaterialShapeDrawable shape = org.robolectric.util.ReflectionHelpers.callInstanceMethod(helper, "getMaterialShapeDrawable");
        return shape.getTintList().getDefaultColor();
    }

    private int playIcon() {
        // Robolectric records the resource id each drawable was created from, so the play or pause
        // icon is compared by its R.drawable id.
        return shadowOf(((MaterialButton) activity.findViewById(R.id.btnPlayPause)).getIcon()).getCreatedFromResId();
    }

    @Test
    public void tappingAStationPlaysItsStreamWithTitlesAndTheBarFollows() {
        startAndList();
        View row = row(trending, 0);
        ImageView image = row.findViewById(R.id.stationImage);
        Host.waitFor(() -> image.getDrawable() != null, 5000);
        row.findViewById(R.id.cardView).performClick();
        // The station name is set by the tap itself, before any wait, while the now-playing line
        // reads Buffering... first and the station and song title only later.
        assertEquals("Smooth Jazz Lounge", ((TextView) activity.findViewById(R.id.tvStationName)).getText().toString());
        assertTrue(Host.waitFor(() -> nowPlaying().equals("Buffering..."), 5000));
        assertTrue(Host.waitFor(() -> service().isPlaying(), 15000));
        assertTrue(Host.waitFor(() -> nowPlaying().startsWith("Smooth Jazz Lounge - Song "), 15000));
        assertEquals(R.drawable.ic_pause_24, playIcon());

        View button = activity.findViewById(R.id.btnPlayPause);
        // Pausing is checked with no wait, so the service must stop during the click; resuming is
        // waited for because the stream has to start again.
        button.performClick();
        assertFalse(service().isPlaying());
        assertEquals(R.drawable.ic_play_24, playIcon());
        button.performClick();
        assertTrue(Host.waitFor(() -> service().isPlaying(), 10000));

        // Playing stores the last station's name, its image as Base64 and its image URL; the
        // checks decode the Base64 string and load the URL, each to a non-null bitmap.
        PreferenceManager pref = new PreferenceManager(activity);
        assertEquals("Smooth Jazz Lounge", pref.getString("last_station_name"));
        assertNotNull(activity.convertBase64ToBitmap(pref.getString("last_station_image_base64")));
        assertNotNull(((StationAdapter) trending.getAdapter()).getBitmapFromURL(pref.getString("last_station_image_url")));
    }

    @Test
    public void afterARestartTheBarShowsAndPlaysTheLastStation() throws Exception {
        startAndList();
        play(trending, 1);
        // Tears the main screen down and resets Host so the next startMain runs like a fresh
        // launch, and the bar has to come from what the previous run stored.
        main.pause().stop().destroy();
        Host.shutdown();
        Host.prepare();

        activity = startMain();
        assertEquals("Classic Rock Highway", ((TextView) activity.findViewById(R.id.tvStationName)).getText().toString());
        // After the restart the last station is shown but stays silent until the play button is
        // tapped.
        assertFalse(service().isPlaying());
        activity.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(Host.waitFor(() -> service().isPlaying(), 15000));
        assertTrue(Host.waitFor(() -> nowPlaying().startsWith("Classic Rock Highway - Song "), 15000));
    }

    @Test
    public void aStreamThatFailsShowsFailedToPlay() {
        startAndList();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.miBottomNavSearch);
        // Running Host lets the search fragment attach before its views are looked up.
        Host.run(100);
        View search = activity.findViewById(R.id.fragment_container);
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("broken", true);
        // Searching "broken" yields a station whose stream cannot play; its first result is
        // tapped.
        row(list(search, R.id.recyclerView), 0).findViewById(R.id.cardView).performClick();
        assertTrue(Host.waitFor(() -> nowPlaying().equals("Failed to play"), 15000));
        // The extra run confirms the failure text stays and is not replaced by a later status.
        Host.run(500);
        assertEquals("Failed to play", nowPlaying());
        // Tapping the bar while in the failed state shows a toast instead of opening the player.
        activity.findViewById(R.id.nowPlayingLayout).performClick();
        assertEquals("Select another station", toast());
    }

    @Test
    public void eachPlayedStationIsRecordedOnceAndTheSheetPlaysOrClears() {
        startAndList();
        play(trending, 0);
        play(trending, 1);
        // The third station's player events each reach the app once, not once per station played.
        int[] plays = {0};
        // The int array lets the anonymous listener count play events from inside its method.
        PlayerStatusNotifier.getInstance().setListener(new PlayerStatusNotifier.PlayerStatusListener() {
            public void onPlayerPlay() { plays[0]++; }
            public void onPlayerPause() { }
            public void onPlayerBuffering() { }
            public void onPlayerError() { }
        });
        row(trending, 0).findViewById(R.id.cardView).performClick();
        assertTrue(Host.waitFor(() -> plays[0] > 0, 15000));
        Host.run(200);
        // The further 200 run gives any duplicate callback time to arrive; exactly one play event
        // must reach the listener for the third tap.
        assertEquals(1, plays[0]);
        // Three taps over two stations leave two rows, because replaying Smooth Jazz Lounge adds
        // no second row for it, as the name lookup returning one row confirms.
        assertEquals(2, new RecentlyPlayedDB(activity).getRecentlyPlayedCount());
        android.database.Cursor jazz = new RecentlyPlayedDB(activity).getRecentlyPlayed("Smooth Jazz Lounge");
        assertEquals(1, jazz.getCount());
        jazz.close();

        // The recently played sheet is found by its fragment tag. Classic Rock Highway heads it
        // although Smooth Jazz Lounge was tapped last, so a replayed station keeps the place it
        // was first recorded in.
        toolbarItem(activity, activity.findViewById(R.id.toolbar), R.id.miToolbarRecentlyPlayed);
        Host.run(200);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecentlyPlayedBottomSheet");
        View view = sheet.requireView();
        RecyclerView recent = list(view, R.id.recyclerViewRecentlyPlayed);
        assertEquals("Classic Rock Highway", ((TextView) row(recent, 0).findViewById(R.id.stationName)).getText().toString());
        assertEquals("Smooth Jazz Lounge", ((TextView) row(recent, 1).findViewById(R.id.stationName)).getText().toString());
        // Tapping a sheet row dismisses the sheet and plays that station on the bar.
        row(recent, 0).findViewById(R.id.cardView).performClick();
        Host.run(200);
        assertFalse(sheet.isAdded());
        assertTrue(Host.waitFor(() -> service().isPlaying(), 15000));
        assertEquals("Classic Rock Highway", ((TextView) activity.findViewById(R.id.tvStationName)).getText().toString());

        toolbarItem(activity, activity.findViewById(R.id.toolbar), R.id.miToolbarRecentlyPlayed);
        Host.run(200);
        sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RecentlyPlayedBottomSheet");
        Toolbar sheetToolbar = sheet.requireView().findViewById(R.id.recentlyPlayedToolbar);
        // performIdentifierAction runs the sheet toolbar's delete-all item without opening the
        // menu; the table empties and the empty-state text shows with no Host run between.
        sheetToolbar.getMenu().performIdentifierAction(R.id.miDeleteAllRecentlyPlayed, 0);
        assertEquals(0, new RecentlyPlayedDB(activity).getRecentlyPlayedCount());
        assertEquals("No recently played stations", ((TextView) sheet.requireView().findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void theNotificationsPauseActionPausesAndPlayResumes() {
        startAndList();
        play(trending, 0);
        assertTrue(Host.waitFor(() -> nowPlaying().contains(" - Song "), 15000));
        // Robolectric keeps the last notification given to startForeground; its first action
        // toggles between Pause and Play.
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        assertEquals("Smooth Jazz Lounge", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("Smooth Jazz Lounge - Song "));
        assertEquals("Pause", notification.actions[0].title.toString());
        // The action's PendingIntent is unwrapped to its saved Intent and handed straight to
        // onStartCommand, which is where the system delivers a tapped action; the start ids passed
        // are 1 and 2.
        Intent pause = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("ACTION_PAUSE", pause.getAction());
        service().onStartCommand(pause, 0, 1);
        assertFalse(service().isPlaying());

        // The notification is fetched again because pausing leaves a new foreground notification
        // whose first action reads Play.
        notification = shadowOf(service()).getLastForegroundNotification();
        assertEquals("Play", notification.actions[0].title.toString());
        service().onStartCommand(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), 0, 2);
        assertTrue(Host.waitFor(() -> service().isPlaying(), 10000));
    }

    private PlayerActivity openPlayer() {
        activity.findViewById(R.id.nowPlayingLayout).performClick();
        return startNext(activity, PlayerActivity.class);
    }

    @Test
    public void thePlayerScreenShowsTheStationAndItsControlsWork() {
        startAndList();
        play(trending, 0);
        assertTrue(Host.waitFor(() -> nowPlaying().contains(" - Song "), 15000));
        PlayerActivity player = openPlayer();
        assertEquals("Smooth Jazz Lounge", ((TextView) player.findViewById(R.id.stationName)).getText().toString());
        assertTrue(((TextView) player.findViewById(R.id.stationCountry)).getText().toString().startsWith("Smooth Jazz Lounge - Song "));
        // The second text line, with id stationCountry, shows the current song title here rather
        // than a country.
        assertEquals("(128 kbps)", ((TextView) player.findViewById(R.id.stationBitrate)).getText().toString());

        FavoritesDB favorites = new FavoritesDB(player);
        // The first tap adds the favorite at once; the second asks for confirmation before
        // removing it.
        player.findViewById(R.id.btnFavorite).performClick();
        assertTrue(favorites.favoriteExists("Smooth Jazz Lounge"));
        player.findViewById(R.id.btnFavorite).performClick();
        confirm();
        assertFalse(favorites.favoriteExists("Smooth Jazz Lounge"));

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = player.findViewById(R.id.sliderVolume);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume.setProgress(max / 2);
        // setProgress reports its change with fromUser false, so the listener is called directly
        // with fromUser true to act as a user drag.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, max / 2, true);
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The label is a truncated percentage: with a maximum of 15, max / 2 is 7 and 7 / 15 * 100
        // = 46.66, shown as "46%".
        assertEquals((int) ((max / 2) / (float) max * 100) + "%", ((TextView) player.findViewById(R.id.volumeValue)).getText().toString());
        // Mute is compared with the state before the tap, so the check holds whichever way the
        // stream started.
        boolean muted = audio.isStreamMute(AudioManager.STREAM_MUSIC);
        player.findViewById(R.id.btnMute).performClick();
        assertEquals(!muted, audio.isStreamMute(AudioManager.STREAM_MUSIC));

        player.findViewById(R.id.btnStationHomepage).performClick();
        Intent homepage = shadowOf(player).getNextStartedActivity();
        assertEquals("https://radio.example/stations/jazz", homepage.getDataString());

        player.findViewById(R.id.btnPlayPause).performClick();
        assertFalse(service().isPlaying());
        // Pausing from the player screen also retitles its toolbar Paused.
        assertEquals("Paused", ((Toolbar) player.findViewById(R.id.toolbar)).getTitle().toString());
        player.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(Host.waitFor(() -> service().isPlaying(), 10000));

        toolbarItem(player, player.findViewById(R.id.toolbar), R.id.miPlayerClose);
        assertTrue(player.isFinishing());
    }

    @Test
    public void thePlayerScreensPlayButtonFollowsAPauseFromTheNotification() {
        startAndList();
        play(trending, 0);
        PlayerActivity player = openPlayer();
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        // The Pause action goes to the service while the player screen is open, and the screen has
        // to follow without its own button being touched.
        service().onStartCommand(shadowOf(notification.actions[0].actionIntent).getSavedIntent(), 0, 1);
        assertTrue(Host.waitFor(() -> "Paused".equals(String.valueOf(((Toolbar) player.findViewById(R.id.toolbar)).getTitle())), 5000));
        MaterialButton button = player.findViewById(R.id.btnPlayPause);
        // A paused play button carries the primary colour as its background, read through
        // background().
        assertEquals(player.getColor(R.color.primaryColor), background(button));
        button.performClick();
        assertTrue(Host.waitFor(() -> service().isPlaying(), 10000));
    }

    @Test
    public void thePlayerSaysNoUrlForAStationWithoutHomepage() {
        startAndList();
        // Trending row 11 is a station that has no homepage URL.
        play(trending, 11);
        PlayerActivity player = openPlayer();
        player.findViewById(R.id.btnStationHomepage).performClick();
        assertEquals("No URL found", toast());
    }

    @Test
    public void theSleepTimerPausesPlaybackAndCanBeCancelled() {
        startAndList();
        play(trending, 0);
        PlayerActivity player = openPlayer();
        Toolbar toolbar = player.findViewById(R.id.toolbar);
        toolbarItem(player, toolbar, R.id.miPlayerViewSleepTimer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar minutes = dialog.findViewById(R.id.sliderMinutes);
        // Saving at zero minutes is refused with a toast.
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("Please select a time", toast());
        // Two adds and one remove leave the slider at 1, which the label shows as "Pause in 1m".
        dialog.findViewById(R.id.btnAddMinute).performClick();
        dialog.findViewById(R.id.btnAddMinute).performClick();
        dialog.findViewById(R.id.btnRemoveMinute).performClick();
        assertEquals(1, minutes.getProgress());
        assertEquals("Pause in 1m", ((TextView) dialog.findViewById(R.id.tvMinutes)).getText().toString());
        dialog.findViewById(R.id.btnSave).performClick();
        TextView message = player.findViewById(R.id.tvSleepTimerMessage);
        assertEquals("The radio will pause after 1m", message.getText().toString());

        // The menu item now cancels the timer.
        toolbarItem(player, toolbar, R.id.miPlayerViewSleepTimer);
        assertEquals("Sleep timer canceled", toast());
        assertEquals(View.GONE, message.getVisibility());

        // A timer that runs out pauses playback and closes the player screen.
        service().startSleepTimer(300);
        assertTrue(Host.waitFor(() -> !service().isPlaying() && player.isFinishing(), 10000));
    }
}
