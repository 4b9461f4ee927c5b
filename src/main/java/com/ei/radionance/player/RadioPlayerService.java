/*
 * Android service that owns one ExoPlayer, plays one live stream at a time and keeps a foreground
 * notification (id 1, channel "media_channel") in step with it. Clients bind through LocalBinder
 * and call playStation, pausePlayback, resumePlayback or the sleep timer methods, while the
 * notification's play/pause button comes back as ACTION_PLAY or ACTION_PAUSE through
 * onStartCommand. playStation installs a Player.Listener whose callbacks feed updatePlayerStatus
 * and title handling. These announce state through PlayerStatusNotifier and titles through
 * MetadataNotifier, then rebuild the notification. The notification reads station name, image and
 * song title from PreferenceManager keys, where the string "null" means no title.
 */
package com.ei.radionance.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.extractor.metadata.icy.IcyInfo;

import com.ei.radionance.MainActivity;
import com.ei.radionance.R;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.RecentlyPlayedDB;
import com.ei.radionance.utils.Globals;
import com.ei.radionance.utils.MetadataNotifier;
import com.ei.radionance.utils.PlayerStatusNotifier;
import com.ei.radionance.utils.SleepTimerExitNotifier;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class RadioPlayerService extends Service {
    private ExoPlayer exoPlayer;
    /**
     * The listener that playStation added last; a new station replaces it, so events fire once.
     */
    private Player.Listener playerListener;
    /**
     * Compared in playStation to tell a new station from a repeat tap; it starts empty, so the
     * first call always loads a stream.
     */
    private String currentStationUrl = "";
    private String currentStationName = "";
    /**
     * Holds the latest title, or the string "null" when none is known; onCreate and each new
     * station reset it to "null".
     */
    private String songTitle = "";
    private PreferenceManager preferenceManager;
    private final IBinder binder = new LocalBinder();
    /**
     * At most one pending sleep timer; null when none is active.
     */
    private Timer sleepTimer;

    /**
     * Cached copy of the last isPlaying() answer. Each call overwrites it, so a value from
     * setPlaying lasts only until the next query.
     */
    boolean isPlaying = false;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or an intent without an action leaves playback as
        // it is; unknown actions are ignored too.
        if (intent != null) {
            String action = intent.getAction();
            if (action == null) return START_STICKY;

            switch (action) {
                case "ACTION_PAUSE" -> pausePlayback();
                case "ACTION_PLAY" -> resumePlayback();
            }
        }
        return START_STICKY;
    }

    /**
     * Starts the sleep timer that requests an app exit after a specified duration.
     *
     * @param durationInMillis the time after which the exit is requested
     */
    //sleep timer
    public void startSleepTimer(long durationInMillis) {
        // Cancelling the old Timer first keeps a single pending exit. Example: calls with 10 and
        // then 20 minutes leave only the 20-minute one.
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        sleepTimer = new Timer();
        Log.d("SleepTimer", "Starting sleep timer for " + durationInMillis + " ms");
        sleepTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("SleepTimer", "Sleep timer finished. Stopping playback.");
                // run executes on the Timer's own thread, not the main thread, so the exit request
                // is sent from there; cancel() then drops the task.
                SleepTimerExitNotifier.getInstance().notifyExitRequested();
                cancel();
            }
        }, durationInMillis);
    }

    /**
     * Stops the sleep timer if it is active.
     *
     * @param exit whether the foreground service should also be stopped
     */
    public void stopSleepTimer(boolean exit) {
        // With no active timer this does nothing, not even the toast, so onDestroy shows "Sleep
        // timer canceled" only when a timer was running.
        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
            if (exit) {
                stopForegroundService(true);
            }
            Toast.makeText(this, "Sleep timer canceled", Toast.LENGTH_SHORT).show();
            Log.d("SleepTimer", "Sleep timer canceled.");
        }
    }


    // play/pause action for the notification, matching the current player state
    private PendingIntent getPendingIntentForPlayPauseAction() {
        Intent intent = new Intent(this, RadioPlayerService.class);

        // The action reflects the state when the notification is built: playing gives
        // ACTION_PAUSE, stopped gives ACTION_PLAY. The notification therefore has to be rebuilt
        // after each state change for the button to match.
        if (isPlaying()) {
            intent.setAction("ACTION_PAUSE");
        } else {
            intent.setAction("ACTION_PLAY");
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps its action on
        // each rebuild; Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void startForegroundService(boolean appJustOpened) {
        // true posts a placeholder with no play/pause action; false builds the full station
        // notification. Both use id 1, so each call replaces the notification already shown.
        if (appJustOpened) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "media_channel")
                    .setContentTitle("Radionance is ready")
                    .setContentText("Start by playing a station from the main screen")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOngoing(true)
                    .setSilent(true);

            startForeground(1, notificationBuilder.build());
        } else {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The title comes from the saved "last_station_name" and also overwrites
            // currentStationName, so both show what was stored, not the name passed to
            // playStation.
            currentStationName = preferenceManager.getString("last_station_name");

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "media_channel")
                    .setContentTitle(currentStationName)
                    .setContentText(preferenceManager.getString("song_title"))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .addAction(new NotificationCompat.Action(isPlaying() ? R.drawable.ic_pause_24 : R.drawable.ic_play_24,
                            isPlaying() ? "Pause" : "Play", getPendingIntentForPlayPauseAction()))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setOngoing(true)
                    .setSilent(true);

            // A missing or undecodable image gives null here, and the wave drawable is shown
            // instead.
            String imgBase64 = preferenceManager.getString("last_station_image_base64");
            Bitmap stationImage = convertBase64ToBitmap(imgBase64);

            if (stationImage != null) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(stationImage)
                        .bigLargeIcon((Bitmap) null)
                        .setSummaryText(preferenceManager.getString("song_title"));
                notificationBuilder.setStyle(bigPictureStyle);
            } else {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                        .bigPicture(drawableToBitmap(getDrawable(R.drawable.wave)))
                        .bigLargeIcon((Bitmap) null)
                        .setSummaryText(preferenceManager.getString("song_title"));
                notificationBuilder.setStyle(bigPictureStyle);
            }
            startForeground(1, notificationBuilder.build());
        }
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables that are not bitmaps are painted onto a new ARGB_8888 bitmap of their
        // intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public Bitmap convertBase64ToBitmap(String base64String) {
        // Any failure, including a null string or bad Base64, returns null; decodeByteArray also
        // returns null when the bytes are not an image.
        try {
            byte[] decodedString = Base64.decode(base64String, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Lets a client in the same process get this service object from onBind and call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public RadioPlayerService getService() {
            return RadioPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        exoPlayer = new ExoPlayer.Builder(this).build();
        // preferenceManager and the channel must exist before startForegroundService, which reads
        // preferences and posts to "media_channel".
        preferenceManager = new PreferenceManager(this);
        createNotificationChannel();
        // Globals.appJustOpened picks the placeholder or the full notification for the first post.
        startForegroundService(Globals.appJustOpened);
        songTitle = "null";
    }
    /**
     * Removing the app from recent tasks runs the same teardown as onDestroy: player released,
     * foreground stopped, sleep timer cancelled.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onDestroy();
    }

    /**
     * Maps a player state to PlayerStatusNotifier calls and always ends by rebuilding the full
     * notification, whatever Globals.appJustOpened says.
     */
    private void updatePlayerStatus(int state) {
        PlayerStatusNotifier notifier = PlayerStatusNotifier.getInstance();

        switch (state) {
            case Player.STATE_READY:
                notifier.notifyPlay();
                // When no title has arrived since the station changed, "null" is published again
                // so listeners show their fallback; a real title already sent is left alone.
                if (Objects.equals(songTitle, "null")) {
                    preferenceManager.putString("song_title", songTitle);
                    MetadataNotifier.getInstance().notifyMetadataUpdate(songTitle);
                }
                break;
            case Player.STATE_BUFFERING:
                notifier.notifyBuffering();
                break;
            // IDLE and ENDED count as paused; pausePlayback passes IDLE to send this same signal.
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:
                notifier.notifyPause();
                break;
            // 10 lies outside Player's own state constants (1 to 4) and is passed only by
            // onPlayerError, which announces the error and then the pause.
            case 10:
                // error state
                notifier.notifyError();
                notifier.notifyPause();
                break;
        }
        startForegroundService(false);
    }

    public void playStation(String stationName, String stationUrl) {
        // The same URL as the current one toggles instead of reloading. Example: a second call
        // with the same URL pauses if sound has started; if the player is still buffering, it
        // calls resumePlayback instead.
        if (!stationUrl.equals(currentStationUrl)) {
            currentStationName = stationName;
            currentStationUrl = stationUrl;
            try {
                if (exoPlayer != null) {
                    exoPlayer.stop();
                }
                // Reset so that STATE_READY announces "null" until the new stream sends a title.
                songTitle = "null";

                // An empty LiveConfiguration marks the item as a live stream with default live
                // settings.
                MediaItem mediaItem = new MediaItem.Builder().setUri(stationUrl).setLiveConfiguration(new MediaItem.LiveConfiguration.Builder().build())
                        .build();
                if (playerListener != null) exoPlayer.removeListener(playerListener);
                playerListener = new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        updatePlayerStatus(state);
                    }

                    @Override
                    public void onIsPlayingChanged(boolean isPlaying){
                    }

                    @Override
                    public void onPlayerError(PlaybackException error) {
                        preferenceManager.putString("song_title", "null");
                        MetadataNotifier.getInstance().notifyMetadataUpdate("null");
                        updatePlayerStatus(10);
                        Log.e("ExoPlayer", "Playback error: " + error.getMessage());
                    }

                    @Override
                    public void onMetadata(Metadata metadata) {
                        // Entries are handled in order and the last one decides what is stored.
                        // Example: [IcyInfo "Song", another type] stores and announces "null",
                        // though songTitle keeps "Song".
                        for (int i = 0; i < metadata.length(); i++) {
                            Metadata.Entry entry = metadata.get(i);
                            if (entry instanceof IcyInfo) {
                                IcyInfo icyInfo = (IcyInfo) entry;
                                // A null or blank ICY title is stored as "null".
                                songTitle = (icyInfo.title != null && !icyInfo.title.isBlank()) ? icyInfo.title : "null";
                                preferenceManager.putString("song_title", songTitle);
                                MetadataNotifier.getInstance().notifyMetadataUpdate(songTitle);
                                startForegroundService(Globals.appJustOpened);
                                Log.d("ExoPlayer", "Now Playing: " + songTitle);
                            } else {
                                MetadataNotifier.getInstance().notifyMetadataUpdate("null");
                                preferenceManager.putString("song_title", "null");
                                startForegroundService(Globals.appJustOpened);
                                Log.d("ExoPlayer", "Now Playing: No playback info, null was sent to UI to display country name instead.");
                            }
                        }
                    }
                };
                // The listener is attached before prepare, so the first BUFFERING and READY
                // changes of the new stream reach updatePlayerStatus.
                exoPlayer.addListener(playerListener);

                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
                // setPlayWhenReady starts sound as soon as buffering reaches READY.
                exoPlayer.setPlayWhenReady(true);

                startForegroundService(Globals.appJustOpened);

                // Runs once per new station; repeat taps on the same URL take the toggle branch
                // and skip it.
                saveToRecentlyPlayed();

            } catch (Exception e) {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                Log.d("ExoPlayer", "Error playing station: " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            if (isPlaying()) {
                pausePlayback();
            } else {
                resumePlayback();
            }
        }
    }

    private void saveToRecentlyPlayed() {
        RecentlyPlayedDB recentlyPlayedDB = new RecentlyPlayedDB(this);

        // Entries are deduplicated by the name stored in "last_station_name", not by stationName
        // or URL; every saved field comes from the last_station_* keys.
        String name = preferenceManager.getString("last_station_name");
        boolean recentExists = recentlyPlayedDB.recentlyPlayedExists(name);

        if (!recentExists) {
            String url = preferenceManager.getString("last_station_url");
            String country = preferenceManager.getString("last_station_country");
            String favicon = preferenceManager.getString("last_station_image_url");
            int bitrate = preferenceManager.getInt("last_station_bitrate");
            String homepage = preferenceManager.getString("last_station_homepage");

            RadioStation station = new RadioStation();
            station.setName(name);
            station.setUrl(url);
            station.setCountry(country);
            station.setFavicon(favicon);
            station.setBitrate(bitrate);
            station.setHomepage(homepage);

            long result = recentlyPlayedDB.saveToRecentlyPlayed(station);
            // A result of -1 is treated as a failed insert.
            if (result == -1) {
                Toast.makeText(this, "Failed to save to recently played", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void resumePlayback() {
        // Does nothing when the player already reports playing.
        if (!isPlaying()) {
            try {
                    exoPlayer.play();
                    startForegroundService(false);
                    MetadataNotifier.getInstance().notifyMetadataUpdate(preferenceManager.getString("song_title"));
                    // Forcing the READY path makes listeners hear notifyPlay at once instead of
                    // waiting for a player state change; it also rebuilds the notification a
                    // second time.
                    updatePlayerStatus(Player.STATE_READY);


            } catch (Exception ex) {
                Log.d("ExoPlayer", "Error resuming playback: " + ex.getMessage());
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void pausePlayback() {
        // Does nothing unless the player reports playing, so a pause while it is still buffering
        // is ignored.
        if (isPlaying()) {
            exoPlayer.pause();
            startForegroundService(false);
            updatePlayerStatus(Player.STATE_IDLE);
        }
    }

    private void createNotificationChannel() {
        String channelId = "media_channel";
        CharSequence channelName = "Media Playback";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // The channel uses IMPORTANCE_DEFAULT, while each notification sets setSilent(true).
        // Creating a channel whose id already exists does not add a second one.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    public void stopForegroundService(boolean exitApp) {
        // stopForeground(true) also removes the notification.
        stopForeground(true);
        stopSelf();
        // When the app is not exiting, listeners get the stored title again.
        if (!exitApp) {
            MetadataNotifier.getInstance().notifyMetadataUpdate(preferenceManager.getString("song_title"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the player makes isPlaying() return false from then on, so later
        // pause calls do nothing.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }

        stopForegroundService(true);

        // This runs after the foreground is already stopped; with an active timer it calls
        // stopForegroundService again and shows its toast.
        stopSleepTimer(true);
    }

    /**
     * A method that determines whether the player is currently playing.
     * This method checks the state of the player and updates the `isPlaying` flag accordingly.
     * If the player is set to `null`, it immediately returns `false`.
     *
     * @return true if the player is playing; false otherwise.
     */
    public boolean isPlaying() {
        if (exoPlayer == null) return false;
        isPlaying = exoPlayer.isPlaying();
        return isPlaying;
    }

    /**
     * Sets the playing state of the player.
     * This method updates the internal `isPlaying` flag to reflect whether the player is currently playing or paused.
     *
     * @param isPlaying Boolean value indicating the new playing state. Set to true if the player is playing; false otherwise.
     */
    public void setPlaying(boolean isPlaying) {
        // Only the cached field changes; the player itself is left as it is.
        this.isPlaying = isPlaying;
    }

}
