/*
 * Drives the main screen of a radio player. It binds to RadioPlayerService for playback, swaps
 * station-list fragments into one container from the bottom navigation and the genre drawer, and
 * keeps a now-playing bar in step with player events. Several main-thread Handler loops run beside
 * it: an announcement poll every 10 s and a connectivity check every 3 s while resumed, a
 * listener-count heartbeat every 2 s, and a status refresh every 5 s while the status dialog is
 * open. onResume registers notifier listeners that onPause removes. onStart and onDestroy count
 * this listener in and out through CounterManager. Last station, song title and announcements
 * persist through PreferenceManager.
 */
package com.ei.radionance;

import android.Manifest;
import android.app.ComponentCaller;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.ei.radionance.adapters.StationAdapter;
import com.ei.radionance.databinding.ActivityMainBinding;
import com.ei.radionance.fragments.FavoritesFragment;
import com.ei.radionance.fragments.GenreStationsFragment;
import com.ei.radionance.fragments.RecentlyPlayedBottomSheetFragment;
import com.ei.radionance.fragments.SearchFragment;
import com.ei.radionance.fragments.TrendingFragment;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.player.CounterManager;
import com.ei.radionance.player.RadioPlayerService;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.FavoritesDB;
import com.ei.radionance.utils.Globals;
import com.ei.radionance.utils.MainActivitySingleton;
import com.ei.radionance.utils.MetadataNotifier;
import com.ei.radionance.utils.Network;
import com.ei.radionance.utils.PlayerStatusNotifier;
import com.ei.radionance.utils.SleepTimerExitNotifier;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnStationClickListener so that station adapters can hand taps to onStationClick,
 * which starts playback at once.
 */
public class MainActivity extends AppCompatActivity implements StationAdapter.OnStationClickListener {
    /**
     * The same ID is used to create the channel in createNotificationChannel and to build each
     * announcement in showDevNotification, so the two must stay equal.
     */
    private static final String CHANNEL_ID = "announcementChannel";
    /**
     * Preference key for the newest announcement timestamp already notified; fetchAnnouncement
     * ignores any announcement whose timestamp is not strictly greater.
     */
    private final String PREF_LAST_TIMESTAMP = "lastTimestamp";
    private PreferenceManager preferenceManager;
    /**
     * Created during construction, which runs on the main thread, so pollRunnable runs there too;
     * the network call itself is enqueued and runs off this thread.
     */
    private final Handler pollHandler = new Handler();
    /**
     * Milliseconds between announcement fetches: 10000 ms, so one request every 10 seconds while
     * the activity is resumed.
     */
    private static final int POLL_DELAY = 10000;
    private Runnable pollRunnable;
    /**
     * The station most recently passed to onStationClick or updateStationInfo.
     */
    public RadioStation radioStation;
    /**
     * Loaded from preferences in getLastStation and replaced by updateStationInfo;
     * runPlaybackEngine passes it on when it restarts the last station.
     */
    private String lastStationName;
    /**
     * runPlaybackEngine reads this value: when it is null or empty, pressing play only shows
     * "Select a station".
     */
    private String lastStationUrl;
    /**
     * Decoded from the Base64 image stored in preferences; null when nothing is stored or decoding
     * fails.
     */
    private Bitmap lastStationImage;
    /**
     * Written only by serviceConnection: set in onServiceConnected and cleared in
     * onServiceDisconnected. Every use here checks it for null first, because binding completes
     * after onCreate returns.
     */
    public static RadioPlayerService radioPlayerService;
    /**
     * Guards playback calls and unbindService together with radioPlayerService; true only between
     * onServiceConnected and a disconnect or onDestroy.
     */
    public boolean isBound = false;
    /**
     * Holds the title of the drawer item last chosen; it is copied to Globals.searchTerm before
     * GenreStationsFragment is shown.
     */
    private String searchTerm = "";
    /**
     * Main-thread handler that carries heartbeatRunnable; hasCallbacks on it tells whether the
     * heartbeat loop is running.
     */
    private final Handler heartbeatHandler = new Handler();
    /**
     * Heartbeat loop. It reports to CounterManager every 2 seconds and shows the returned count as
     * the toolbar subtitle. It is posted in onStart and by checkInternetConnection when
     * connected, unless it is already running, and removed when offline and in onDestroy.
     */
    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
        // The callback may run on a network thread; updateUserCountDisplay moves the subtitle
        // change onto the UI thread.
        CounterManager.updateCounter("heartbeat", new CounterManager.CounterCallback() {
            @Override
            public void onSuccess(int users) {
                updateUserCountDisplay(users);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.d("Heartbeat", "Heartbeat error: " + e.getMessage());
                // Clears the listener count so no stale figure stays visible after a failed
                // heartbeat. One that fails after onDestroy finds no views.
                if (binding != null) binding.toolbar.setSubtitle("");
            }
        });
        // Reposts itself 2 s later whatever the outcome, so the loop runs until removeCallbacks is
        // called in checkInternetConnection or onDestroy.
        heartbeatHandler.postDelayed(this, 2000);
        }
    };
    /**
     * Starts true so the screen treats itself as online until the first check.
     * checkInternetRunnable overwrites it every 3 s and checkInternetConnection acts on it.
     */
    public static boolean isConnected = true;
    /**
     * Bound to the main looper, so each connectivity check and the UI changes it makes run on the
     * main thread.
     */
    private final Handler networkHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced with a new runnable on every onResume; onPause and onDestroy remove the current
     * one.
     */
    private Runnable checkInternetRunnable;
    /**
     * Set in onCreate and set to null in onDestroy; the heartbeat and counter error callbacks
     * check for null because they can arrive after destruction.
     */
    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflating the binding only needs the layout inflater; setContentView below attaches its
        // root view.
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        // Installs a process-wide default CookieHandler, used by HttpURLConnection-based code in
        // this process. The OkHttp clients built here with default settings do not read it.
        CookieManager cookieManager = new CookieManager();
        CookieHandler.setDefault(cookieManager);
        setContentView(binding.getRoot());
        // Called on every creation; creating a channel whose ID already exists does not add a
        // second channel.
        createNotificationChannel();
        // Created once per activity; onResume posts it and onPause removes it, and each run
        // reposts it after POLL_DELAY, so fetches repeat only while the activity is resumed.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                fetchAnnouncement();
                pollHandler.postDelayed(this, POLL_DELAY);
            }
        };
        // Create single MainActivity instance.
        MainActivitySingleton.setInstance(this);

        // Clears the subtitle until the first counter result arrives from onStart.
        binding.toolbar.setSubtitle("");

        // init creates preferenceManager and wires every view listener, so it must come before the
        // preference write below and before any callback that touches them.
        init();

        // Started as a foreground service and also bound. radioPlayerService stays null until
        // onServiceConnected runs later, and until then the playback methods return early.
        Intent serviceIntent = new Intent(this, RadioPlayerService.class);
        startForegroundService(serviceIntent);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        // On API 33 and above this may show the permission dialog; on older versions it starts and
        // binds the service again.
        showPermissionRequestDialog();

        // Resets the flag on every creation so that no recently played sheet is marked visible at
        // start.
        preferenceManager.putBoolean("recently_played_visible", false);
    }

    /**
     * One client reused by every announcement poll; sendStatus and loadStatuses build their own
     * clients.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final String ANNOUNCEMENT_URL = Globals.remote("https://radio.example/apps/web/radionance/web-player/admin/announce.json");

    /**
     * Fetches the announcement JSON asynchronously. onResponse runs on an OkHttp worker thread, so
     * the notification is posted through runOnUiThread. Example: stored timestamp 100 and server
     * timestamp 100 means nothing happens; a server timestamp of 150 stores 150 and notifies once.
     * A missing timestamp reads as 0.
     */
    private void fetchAnnouncement() {
        Request request = new Request.Builder()
                .header("User-Agent", "Mozilla/5.0 (Android)")
                .url(ANNOUNCEMENT_URL)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("Announcement", "Fetch failed: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // The try-with-resources closes the response on every path, including the HTTP
                // error and parse error branches.
                try (response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Reads the whole body into memory; a read failure is caught by the outer
                        // IOException handler.
                        String jsonStr = response.body().string();
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            long newTimestamp = json.optLong("timestamp", 0);
                            long lastTimestamp = preferenceManager.getLong(PREF_LAST_TIMESTAMP);
                            if (newTimestamp > lastTimestamp) {
                                // The timestamp is stored before the notification is shown, so an
                                // announcement that showDevNotification then skips (missing fields
                                // or no permission) is not retried on the next poll.
                                preferenceManager.putLong(PREF_LAST_TIMESTAMP, newTimestamp);
                                runOnUiThread(() -> showDevNotification(json));
                            }
                        } catch (JSONException e) {
                            Log.e("Announcement", "JSON parse error: " + e.getMessage());
                        }
                    } else {
                        Log.e("Announcement", "HTTP error code: " + response.code());
                    }
                } catch (IOException e) {
                    Log.e("Announcement", "Error reading response: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Saves the announcement for the drawer button and posts it as a high-priority notification
     * with expandable text. The fallback "null" marks a missing name or message, and a field whose
     * text is literally null is treated the same; either case drops the whole announcement.
     */
    private void showDevNotification(JSONObject announcement) {
        String notificationTitle = announcement.optString("name", "null");
        String notificationMessage = announcement.optString("message", "null");
        if (notificationTitle.equals("null") || notificationMessage.equals("null")) return;
        // Saved before the permission check, so showLastDevNotification can still show the
        // announcement when the notification itself is not posted.
        preferenceManager.putString("dev_notification_title", notificationTitle);
        preferenceManager.putString("dev_notification_message", notificationMessage);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications_active_24)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Without POST_NOTIFICATIONS granted the method returns here; the announcement is already
        // saved to preferences.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A fixed notification ID of 2 means each newer announcement replaces the previous one in
        // the shade instead of stacking.
        notificationManager.notify(2, builder.build());
    }

    /**
     * Registers the high-importance announcement channel; the null check covers a missing
     * NotificationManager service.
     */
    private void createNotificationChannel() {
        CharSequence name = "Announcements";
        String description = "Channel for announcement notifications";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Called from counter callbacks that may run off the main thread, so the subtitle change is
     * posted to the UI thread. Example: 3 users shows "3 listeners".
     */
    private void updateUserCountDisplay(int userCount) {
        runOnUiThread(() -> {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(userCount + " listeners");
            }
        });
    }

    /**
     * Updates only the in-memory station fields that runPlaybackEngine reads; it changes neither
     * preferences nor the bar.
     */
    public void updateStationInfo(RadioStation radioStation) {
        this.radioStation = radioStation;
        this.lastStationName = radioStation.getName();
        this.lastStationUrl = radioStation.getUrl();
    }

    /**
     * Applies the last value written to isConnected. Offline, it stops the heartbeat, disables the
     * now-playing bar and pauses playback. Online, it starts the heartbeat if it is not running and
     * re-enables the bar.
     */
    public void checkInternetConnection() {
        runOnUiThread(() -> {
            if (!isConnected) {
                // A running heartbeat means the last check was online: only then is the loss told.
                boolean wasConnected = HandlerCompat.hasCallbacks(heartbeatHandler, heartbeatRunnable);
                heartbeatHandler.removeCallbacks(heartbeatRunnable);
                // The bar is disabled so that a tap cannot open the player while offline.
                binding.nowPlayingLayout.setEnabled(false);
                binding.toolbar.setSubtitle("No connection");
                // Setting appJustOpened makes the next play press restart the last station through
                // playRadioStation instead of resuming a dropped stream.
                Globals.appJustOpened = true;
                // The service may not be bound yet, so playback and bar text are touched only once
                // it exists.
                if (radioPlayerService != null) {
                    if (radioPlayerService.isPlaying()) {
                        radioPlayerService.pausePlayback();
                    }
                    binding.tvNowPlaying.setText("Connection failed");
                    binding.btnPlayPause.setIconResource(R.drawable.ic_play_24);
                    if (wasConnected) showToast("Connection failed");
                }
            }
            else {
                // The loop reposts itself, so it is only started when it is not running already.
                if (!HandlerCompat.hasCallbacks(heartbeatHandler, heartbeatRunnable)) heartbeatHandler.post(heartbeatRunnable);
                // Re-enables the bar only when it was disabled.
                if (!binding.nowPlayingLayout.isEnabled()) {
                    binding.nowPlayingLayout.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sets up the toolbar, drawer, navigation listeners and the restored last station.
     * preferenceManager is created here, before any listener that uses it.
     */
    private void init() {
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        preferenceManager = new PreferenceManager(this);
        setSupportActionBar(binding.toolbar);
        // The toggle links the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, binding.drawerLayout,
                binding.toolbar, R.string.drawer_open, R.string.drawer_close);
        binding.drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // A drawer item uses its title as the genre search term, hides the bottom navigation,
        // shows the toolbar back item and pushes GenreStationsFragment onto the back stack.
        binding.navigationView.setNavigationItemSelectedListener(item -> {
            preferenceManager.putBoolean("genre_selected", true);
            // requireNonNull throws if a drawer item has no title.
            searchTerm = Objects.requireNonNull(item.getTitle()).toString();
            binding.toolbar.setTitle(searchTerm);
            Globals.searchTerm = searchTerm;
            binding.drawerLayout.closeDrawer(GravityCompat.START);
            showBottomNavigation(false);
            showBackMenuItem();
            Fragment genresFragment = new GenreStationsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, genresFragment);
            transaction.addToBackStack("GenreStationsFragment");
            transaction.setReorderingAllowed(true);
            transaction.commit();
            return true;
        });
        // Index 0 is the first header view of the navigation drawer; it holds the announcements
        // button.
        View headerView = binding.navigationView.getHeaderView(0);
        MaterialButton devNotificationsButton = headerView.findViewById(R.id.btnDevNotifications);
        devNotificationsButton.setOnClickListener(v -> {
            if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.drawerLayout.closeDrawer(GravityCompat.START);
            }
            showLastDevNotification();
        });
        // Right after opening, or after a connection loss, a tap on the bar acts like the play
        // button and starts the last station; later taps open PlayerActivity. The "Failed to play"
        // text set by showFailedToPlay blocks opening the player.
        binding.nowPlayingLayout.setOnClickListener(v -> {
            if (Globals.appJustOpened) {
                binding.btnPlayPause.performClick();
            }
            else {
                if (binding.tvNowPlaying.getText().toString().equals("Failed to play")) {
                    showToast("Select another station");
                    return;
                }
                openPlayerView();
            }
        });
        // Each tab builds a new fragment instance. An unknown item ID leaves fragment null, so
        // loadFragment returns false and the navigation view does not select that item.
        binding.bottomNavigation.setOnItemSelectedListener(item -> {
            Fragment fragment = null;
            showBottomNavigation(true);
            int itemId = item.getItemId();
            if (itemId == R.id.miBottomNavTrending) {
                fragment = new TrendingFragment();
            }
            else if (itemId == R.id.miBottomNavSearch) {
                fragment = new SearchFragment();
            }
            else if (itemId == R.id.miBottomNavFavorites) {
                fragment = new FavoritesFragment();
            }
            // The title is changed before the fragment is loaded, so it changes even for an
            // unknown item.
            binding.toolbar.setTitle(Objects.requireNonNull(item.getTitle()).toString());
            return loadFragment(fragment);
        });
        // Marquee effect for single line TextView
        binding.tvStationName.setSelected(true);
        // A TextView marquee scrolls only while the view is selected.
        binding.tvNowPlaying.setSelected(true);
        Window window = this.getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.surfaceColor));
        // Must run after the views exist and preferenceManager is set, since it fills the bar and
        // wires the play button.
        getLastStation();
    }

    /**
     * A stored URL of null or of the text "null" both mean there is no last station; otherwise the
     * play button's listener, runPlaybackEngine, does the work.
     */
    public void startPlayingLastStationIfAvailable() {
        if (preferenceManager.getString("last_station_url") == null || preferenceManager.getString("last_station_url").equals("null")) {
            showToast("Select a station");
        }
        else {
            binding.btnPlayPause.performClick();
        }
    }

    /**
     * Shows the last saved announcement in a dialog, or a placeholder when none was saved. A null
     * preference means nothing was ever stored. A stored value of "null" also falls back to the
     * placeholder.
     */
    private void showLastDevNotification() {
        String notificationTitle = "Updates";
        String notificationMessage = "You have not received any notifications yet.";
        boolean isTitleEmpty = preferenceManager.getString("dev_notification_title") == null;
        boolean isMessageEmpty = preferenceManager.getString("dev_notification_message") == null;
        if (!isTitleEmpty) {
            notificationTitle = preferenceManager.getString("dev_notification_title");
        }
        if (!isMessageEmpty) {
            notificationMessage = preferenceManager.getString("dev_notification_message");
        }
        // The placeholder branch resets both strings, so a stored title alone is never shown
        // without a message.
        if (notificationTitle == null || notificationTitle.equals("null") || notificationMessage == null || notificationMessage.equals("null")) {
            notificationTitle = "Updates";
            notificationMessage = "You have not received any notifications yet.";
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                    .setTitle(notificationTitle)
                    .setMessage(notificationMessage)
                    .setCancelable(false)
                    .setNegativeButton("OK", (dialogInterface, i) -> dialogInterface.dismiss());
            AlertDialog dialog = builder.create();
            dialog.show();
            // The button is colored after show(), because AlertDialog creates its buttons only
            // when it is shown.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                .setTitle("Updates")
                .setMessage(Html.fromHtml("<b>" + notificationTitle + "</b><br>" + notificationMessage, Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(false)
                .setNegativeButton("OK", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
    }

    /**
     * After confirmation it shows "Restarting..." for 2 s, then starts the launcher activity in a
     * fresh task and ends the process with exit(0). When the package has no launch intent, it
     * shows an error dialog.
     */
    private void restartApp() {
        try {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                .setTitle("Restart")
                .setMessage("Stop service and restart Radionance?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialogInterface, which) -> {
                    binding.toolbar.setTitle("Restarting...");
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        PackageManager packageManager = getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
                        if (intent != null) {
                            ComponentName componentName = intent.getComponent();
                            // makeRestartActivityTask gives the intent new-task and clear-task
                            // flags, so the old activity stack is replaced.
                            Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                            mainIntent.setPackage(getPackageName()); // Ensure the new instance is launched from our package
                            startActivity(mainIntent);
                            Runtime.getRuntime().exit(0);
                        } else {
                            MaterialAlertDialogBuilder errorBuilder = new MaterialAlertDialogBuilder(this)
                                    .setTitle("Error")
                                    .setMessage("Could not restart the app. Please exit and reopen.")
                                    .setCancelable(false)
                                    .setPositiveButton("OK", null);
                            AlertDialog errorDialog = errorBuilder.create();
                            errorDialog.show();
                            errorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
                        }
                    }, 2000);
                })
                .setNegativeButton("No", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.d("RestartApp", "RestartApp Exception: " + e.getMessage());
            MaterialAlertDialogBuilder errorBuilder = new MaterialAlertDialogBuilder(this)
                    .setTitle("Error")
                    .setMessage("Could not restart the app. Please exit and reopen.")
                    .setCancelable(false)
                    .setPositiveButton("OK", null);
            AlertDialog errorDialog = errorBuilder.create();
            errorDialog.show();
            errorDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
        }
    }

    /**
     * Opens PlayerActivity with the current appJustOpened value as an extra. The transition
     * override comes right after startActivity so the screen slides up.
     */
    private void openPlayerView() {
        final Intent intent = new Intent(this, PlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("appJustOpened", Globals.appJustOpened);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out);
    }

    /**
     * Replaces the container's fragment and records the change on the back stack. A null fragment
     * changes nothing and returns false. onBackPressed here moves the task to the background
     * instead of popping these entries.
     */
    private boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
            return true;
        }
        return false;
    }

    /**
     * Posts a name and a message as form fields; an empty name is sent as "Anonymous". A reply
     * with success true shows a toast and reloads the list; a failure or false reply shows an
     * error toast. A reply that is not JSON is only logged.
     */
    public void sendStatus(String name, String message) {
        OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("name", name.isEmpty() ? "Anonymous" : name)
                .add("message", message)
                .build();
        Request request = new Request.Builder()
                .url(Globals.remote("https://radio.example/apps/web/radionance/web-player/update_status.php"))
                .header("User-Agent", "Mozilla/5.0 (Android)")
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(() -> {
                    showToast("Error sending status");
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The callback runs on an OkHttp thread, so toasts and the list reload are posted
                // to the UI thread.
                if (response.body() != null) {
                    String resStr = response.body().string();
                    try {
                        JSONObject json = new JSONObject(resStr);
                        if (json.optBoolean("success", false)) {
                            runOnUiThread(() -> {
                                showToast("Status sent!");
                                loadStatuses();
                            });
                        }
                        else {
                            runOnUiThread(() -> {
                                showToast("Error sending status");
                            });
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("JSON parse error", Objects.requireNonNull(e.getMessage()));
                    }
                }
            }
        });
    }

    /**
     * Fetches the status list as a JSON array and hands it to updateStatusList on the UI thread.
     * Network errors and non-array replies are only logged.
     */
    private void loadStatuses() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .header("User-Agent", "Mozilla/5.0 (Android)")
                .url(Globals.remote("https://radio.example/apps/web/radionance/web-player/get_statuses.php"))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("Status", "Error fetching statuses: " + e.getMessage());
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    String resStr = response.body().string();
                    try {
                        JSONArray statuses = new JSONArray(resStr);
                        runOnUiThread(() -> {
                            updateStatusList(statuses);
                        });
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Main-looper handler for the status refresh loop, so showToast and dismiss in the runnable
     * run on the UI thread.
     */
    private final Handler statusHandler = new Handler(Looper.getMainLooper());
    /**
     * Every 5 s while the status dialog is open: reloads the list when online, or shows
     * "Connection lost" and dismisses the dialog when offline. It reads Network directly rather
     * than the static isConnected field. The dismiss listener's stopStatusPolling removes the
     * pending repost, ending the loop.
     */
    private final Runnable statusRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isConnected = Network.isNetworkConnected();
            if (!isConnected) {
                showToast("Connection lost");
                if (statusDialog != null) {
                    if (statusDialog.isShowing()) {
                        statusDialog.dismiss();
                    }
                }
            }
            else {
                loadStatuses();
            }
            statusHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Runs the first refresh immediately; the runnable schedules later ones.
     */
    private void startStatusPolling() {
        statusHandler.post(statusRunnable);
    }

    /**
     * Removes any pending refresh; called from the dialog's dismiss listener.
     */
    private void stopStatusPolling() {
        statusHandler.removeCallbacks(statusRunnable);
    }

    /**
     * The latest status dialog; updateStatusList finds the list views through it.
     */
    private AlertDialog statusDialog;

    /**
     * Builds a new status dialog on each call. Send needs a connection and a non-blank message: an
     * empty message only shows a toast and cancels. The show listener starts polling and the
     * dismiss listener stops it, so refreshes run only while the dialog is up.
     */
    private void showStatusDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_status, null);
        statusDialog = new MaterialAlertDialogBuilder(this)
                .setTitle("Status")
                .setView(dialogView)
                .setPositiveButton("Send", (dialog, which) -> {
                boolean isConnected = Network.isNetworkConnected();
                if (!isConnected) {
                    showToast("No internet connection");
                    return;
                }
                EditText nameInput = dialogView.findViewById(R.id.statusName);
                EditText messageInput = dialogView.findViewById(R.id.statusMessage);
                // Both inputs are trimmed, so a name of only spaces is sent as "Anonymous" by
                // sendStatus.
                String name = nameInput.getText().toString().trim();
                String message = messageInput.getText().toString().trim();
                if (message.isEmpty()) {
                    showToast("Please enter a status message");
                    dialog.cancel();
                    return;
                }
                sendStatus(name, message);
                nameInput.setText("");
                messageInput.setText("");
            })
            .setNegativeButton("Close", null)
            .create();
        // Buttons only exist after show, so coloring and the character counter are set up here. A
        // new dialog is built on each call, so each gets one text watcher.
        statusDialog.setOnShowListener(dialogInterface -> {
            startStatusPolling();
            Button buttonPositive = statusDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            buttonPositive.setTextColor(ContextCompat.getColor(this, R.color.primaryColorLight));
            Button buttonNegative = statusDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            buttonNegative.setTextColor(ContextCompat.getColor(this, R.color.primaryColorLight));
            EditText statusText = dialogView.findViewById(R.id.statusMessage);
            TextView maxCharsIndicator = dialogView.findViewById(R.id.messageLimit);
            statusText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The counter only displays the length against 140; for example, 12 typed
                    // characters show "12/140".
                    int length = s.length();
                    maxCharsIndicator.setText(length + "/140");
                }
                @Override
                public void afterTextChanged(Editable s) { }
            });
        });
        statusDialog.setOnDismissListener(dialog -> {
            stopStatusPolling();
        });
        statusDialog.show();
    }

    /**
     * Rebuilds the list from a status array. It returns early when the list view is not found. An
     * empty array hides the list and shows the no-statuses text. Otherwise every row is removed
     * and re-added, with the name and message passed through escapeHtml and the timestamp passed
     * through formatTimestamp.
     */
    private void updateStatusList(JSONArray statuses) {
        LinearLayout statusList = statusDialog.findViewById(R.id.statusList);
        TextView noStatusesText = statusDialog.findViewById(R.id.tvNoStatuses);
        if (statusList == null) return;
        assert noStatusesText != null;
        if (statuses.length() == 0) {
            statusList.setVisibility(View.GONE);
            noStatusesText.setVisibility(View.VISIBLE);
            return;
        }
        noStatusesText.setVisibility(View.GONE);
        statusList.setVisibility(View.VISIBLE);
        // Clearing first keeps each 5 s refresh from appending duplicate rows.
        statusList.removeAllViews();
        for (int i = 0; i < statuses.length(); i++) {
            try {
                JSONObject s = statuses.getJSONObject(i);
                TextView tv = new TextView(this);
                // optString falls back to "Anonymous" only when the name field is absent.
                tv.setText(Html.fromHtml("<b><font color='#14ABAB'>" + Html.escapeHtml(s.optString("name", "Anonymous")) + "</font></b><br>" +
                        "<font size='5' color='#FFFFFF'>" + Html.escapeHtml(s.optString("message")) + "<br>" +
                        "<small>" + formatTimestamp(s.optLong("timestamp")) + "</small>", Html.FROM_HTML_MODE_LEGACY));
                tv.setPadding(0, 8, 0, 8);
                statusList.addView(tv);
            }
            catch (JSONException e) {
                e.printStackTrace();
                // A malformed entry hides the whole list, but the loop goes on adding the
                // remaining rows.
                statusList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Treats the input as Unix seconds, multiplying by 1000 for Date; for example 90 becomes 90000
     * ms. The pattern gives the full month name, day, year and 12-hour time with an AM/PM marker
     * in the default locale.
     */
    public String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp * 1000); // Convert seconds to milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy h:mm a", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Assumes the toolbar menu was already inflated by onCreateOptionsMenu, since findItem returns
     * null otherwise.
     */
    public void showBackMenuItem() {
        binding.toolbar.getMenu().findItem(R.id.miToolbarBack).setVisible(true);
    }

    /**
     * Opens the system app-details screen for this package via a package: URI.
     */
    private void openSettingsAppInfo() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Opens the battery optimization settings only while the app is not yet exempt; otherwise it
     * only shows a toast.
     */
    private void openBatterySettings() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            startActivity(intent);
        }
        else {
            showToast("Action already completed");
        }
    }

    /**
     * On API 33 and above without the permission, it shows a non-cancelable dialog whose Exit
     * button closes the task. With the permission already granted it does nothing. Below API 33 it
     * starts and binds the player service.
     */
    private void showPermissionRequestDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                        .setTitle("Welcome to Radionance")
                        .setMessage("Notification permission is required to keep you updated with playback status. " +
                                "Please allow this permission, otherwise the app will exit and this dialog will be " +
                                "displayed again the next time you open it.")
                        .setCancelable(false)
                        .setPositiveButton("Show permission request", (dialog, which) -> {
                                    requestNotificationPermission();
                        })
                        .setNegativeButton("Exit", (dialog, which) -> {
                            finishAndRemoveTask();
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
            }
        }
        else {
            Intent serviceIntent = new Intent(this, RadioPlayerService.class);
            startForegroundService(serviceIntent);
            bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
            Log.d("Notification permission", "Notification permission: Granted");
        }
    }

    /**
     * Request code 101 must match the code checked in onRequestPermissionsResult.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
    }

    // Handle result of notification permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) { // Notification permission request code
            // An empty grantResults array, as when the request is interrupted, is handled as a
            // denial. Either outcome is only logged, and the activity keeps running.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                Log.d("Notification permission", "Notification permission: Granted");
            } else {
                // Permission denied
                Log.d("Notification permission", "Notification permission: Denied");
            }
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap, not a copy. Any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size. A drawable reporting no intrinsic size (-1) makes
     * createBitmap throw.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Adapter click. It starts playback immediately through playStation, and the toast shows the
     * stream URL. lastStationName and lastStationUrl are not changed here.
     */
    @Override
    public void onStationClick(RadioStation station) {
        this.radioStation = station;
        // The toast shows the raw stream URL of the tapped station.
        showToast(radioStation.getUrl());
        playStation(station.getName(), station.getUrl(), station.getFavicon());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Only calls super; no state of this activity is restored here.
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Stops the announcement and connectivity loops and detaches all three notifier listeners, so
     * no player event touches this screen while it is paused. onResume sets them all up again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pollHandler.removeCallbacks(pollRunnable);
        preferenceManager.putBoolean("reload_state", false);
        networkHandler.removeCallbacks(checkInternetRunnable);
        PlayerStatusNotifier.getInstance().setListener(null);
        MetadataNotifier.getInstance().setListener(null);
        SleepTimerExitNotifier.getInstance().setListener(null);
    }

    /**
     * Starts the announcement poll immediately, then every POLL_DELAY. It builds a fresh
     * connectivity runnable, registers the notifier listeners, and brings the play button and song
     * text in line with the service and preferences.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pollHandler.post(pollRunnable);
        preferenceManager.putBoolean("is_main_activity", true);
        // Periodically (3s) check for internet connection
        checkInternetRunnable = new Runnable() {
            @Override
            public void run() {
                isConnected = Network.isNetworkConnected();
                checkInternetConnection();
                networkHandler.postDelayed(this, 3000);
            }
        };
        networkHandler.post(checkInternetRunnable);
        // Listening for sleep timer expiry
        SleepTimerExitNotifier.getInstance().setListener(() -> {
            exitAppWithSleepTimer();
        });
        // Listening for player events
        PlayerStatusNotifier.getInstance().setListener(new PlayerStatusNotifier.PlayerStatusListener() {
            @Override
            public void onPlayerPlay() {
                runOnUiThread(() -> {
                    updatePlaybackStatus(true);
                });
            }

            @Override
            public void onPlayerPause() {
                runOnUiThread(() -> {
                    updatePlaybackStatus(false);
                });
            }

            @Override
            public void onPlayerBuffering() {
                runOnUiThread(() -> {
                    showBuffering();
                });
            }

            @Override
            public void onPlayerError() {
                showFailedToPlay();
            }
        });
        // Listening for new song metadata
        MetadataNotifier.getInstance().setListener(songTitle -> {
            runOnUiThread(() -> showMetadata(songTitle));
        });
        preferenceManager.putBoolean("is_main_activity", true);
        // Brings the button in line with the service, since playback may have changed while the
        // screen was paused.
        if (radioPlayerService != null) {
            updatePlaybackStatus(radioPlayerService.isPlaying());
        }
        // Restores the last stored song title, or the country that showMetadata saved in its
        // place.
        String songTitle = preferenceManager.getString("song_title");
        if (songTitle != null) {
            showMetadata(songTitle);
        }
    }

    /**
     * Set by the first start of this activity, so that only that start counts this listener.
     */
    private boolean listenerCounted = false;

    /**
     * The first start of this activity sends "incr" and onDestroy sends "decr"; a later start
     * (back from the background or another screen) sends a heartbeat. On a fresh open Trending
     * is loaded; if the favorites flag is set, Favorites is loaded on top of it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CounterManager.updateCounter(listenerCounted ? "heartbeat" : "incr", new CounterManager.CounterCallback() {
            @Override
            public void onSuccess(int users) {
                updateUserCountDisplay(users);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.d("Counter error", e.getMessage());
                if (binding != null) binding.toolbar.setSubtitle("");
            }
        });
        // Set after the first call so that later starts send only a heartbeat.
        listenerCounted = true;
        // Starts the heartbeat only when it is not already queued, since it reposts itself.
        if (!HandlerCompat.hasCallbacks(heartbeatHandler, heartbeatRunnable)) heartbeatHandler.post(heartbeatRunnable);
        // appJustOpened is true on a fresh creation and after a connection loss, so the Trending
        // tab is checked and loaded then.
        if (Globals.appJustOpened) {
            binding.bottomNavigation.setVisibility(View.VISIBLE);
            binding.toolbar.setTitle("Trending");
            binding.bottomNavigation.getMenu().getItem(0).setChecked(true);
            loadFragment(new TrendingFragment());
        }
        // Tab index 2 is Favorites; the flag comes from preferences, so the tab can be reopened on
        // top of Trending.
        boolean isFavoritesVisible = preferenceManager.getBoolean("favorites_fragment_visible");
        if (isFavoritesVisible) {
            binding.toolbar.setTitle("Favorites");
            binding.bottomNavigation.getMenu().getItem(2).setChecked(true);
            loadFragment(new FavoritesFragment());
        }
    }

    /**
     * Ends this listener's presence: the heartbeat stops, "decr" is sent, the service is unbound
     * and its foreground state stopped, and the connectivity loop is removed. binding is set to
     * null first, so late callbacks that check it skip their view updates.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        CounterManager.updateCounter("decr", new CounterManager.CounterCallback() {
            @Override
            public void onSuccess(int users) { }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
        // Resets the flag so the next creation starts with Trending and a fresh start of the last
        // station.
        Globals.appJustOpened = true;
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        if (radioPlayerService != null) {
            radioPlayerService.stopForegroundService(true);
        }
        networkHandler.removeCallbacks(checkInternetRunnable);
    }

    /**
     * Disables the bar and play button and shows the spinner in place of the station image until
     * updatePlaybackStatus or a failure view restores them.
     */
    public void showBuffering() {
        binding.nowPlayingLayout.setEnabled(false);
        binding.btnPlayPause.setEnabled(false);
        binding.ivStationImage.setVisibility(View.INVISIBLE);
        binding.pbLoading.setVisibility(View.VISIBLE);
        binding.tvNowPlaying.setText("Buffering...");
    }

    /**
     * Restores the controls and sets the "Failed to play" text, which runPlaybackEngine and the
     * bar's click listener compare against to block replaying the same station.
     */
    public void showFailedToPlay() {
        binding.nowPlayingLayout.setEnabled(true);
        binding.btnPlayPause.setEnabled(true);
        binding.ivStationImage.setVisibility(View.VISIBLE);
        binding.pbLoading.setVisibility(View.INVISIBLE);
        binding.tvNowPlaying.setText("Failed to play");
    }

    /**
     * Same layout as showFailedToPlay but with different text, which neither runPlaybackEngine nor
     * the bar's click listener checks, so play stays possible.
     */
    public void showConnectionTimedOut() {
        binding.nowPlayingLayout.setEnabled(true);
        binding.btnPlayPause.setEnabled(true);
        binding.ivStationImage.setVisibility(View.VISIBLE);
        binding.pbLoading.setVisibility(View.INVISIBLE);
        binding.tvNowPlaying.setText("Connection timeout");
    }

    /**
     * A null, blank or literal "null" title is replaced by the stored station country, which is
     * also saved as song_title so onResume restores it. Example: an empty title shows the country.
     */
    public void showMetadata(@Nullable String songTitle) {
        if (songTitle == null || songTitle.isBlank() || songTitle.equals("null")) {
            // show country name
            songTitle = preferenceManager.getString("last_station_country");
            preferenceManager.putString("song_title", songTitle);
            binding.tvNowPlaying.setText(songTitle);
        }
        else {
            binding.tvNowPlaying.setText(songTitle);
        }
    }

    /**
     * Returns early until the service is bound. Otherwise it sets the pause icon while playing and
     * the play icon while not, then re-enables the controls and hides the spinner, ending any
     * buffering display.
     */
    public void updatePlaybackStatus(boolean isPlaying) {
        if (radioPlayerService == null) {
            return;
        }
        if (isPlaying) {
            binding.btnPlayPause.setIconResource(R.drawable.ic_pause_24);
            binding.btnPlayPause.setBackgroundColor(getColor(R.color.orange));
        }
        else {
            binding.btnPlayPause.setIconResource(R.drawable.ic_play_24);
            binding.btnPlayPause.setBackgroundColor(getColor(R.color.primaryColor));
        }
        binding.nowPlayingLayout.setEnabled(true);
        binding.btnPlayPause.setEnabled(true);
        binding.ivStationImage.setVisibility(View.VISIBLE);
        binding.pbLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the sleep timer preferences and pauses playback on the UI thread; the activity stays
     * open.
     */
    public void exitAppWithSleepTimer() {
        preferenceManager.putBoolean("is_sleep_timer_running", false);
        preferenceManager.putInt("sleep_time_remaining", 0);
        runOnUiThread(() -> radioPlayerService.pausePlayback());
    }

    /**
     * Restores the bar from preferences: the stored image, or the wave placeholder when decoding
     * yields null, and the station name, or a prompt when none is stored. It also wires
     * btnPlayPause to runPlaybackEngine, so every performClick on it goes there.
     */
    private void getLastStation() {
        lastStationName = preferenceManager.getString("last_station_name");
        lastStationUrl = preferenceManager.getString("last_station_url");
        String imageBitmap = preferenceManager.getString("last_station_image_base64");
        lastStationImage = convertBase64ToBitmap(imageBitmap);
        if (lastStationImage != null) {
            Glide.with(this)
                    .load(lastStationImage)
                    .error(R.drawable.wave)
                    .into(binding.ivStationImage);
        }
        else {
            Glide.with(this)
                .load(R.drawable.wave)
                .error(R.drawable.wave)
                .into(binding.ivStationImage);
        }
        if (Objects.equals(lastStationName, null)) {
            binding.tvStationName.setText("Start listening to radio");
        }
        else {
            // strip removes leading and trailing whitespace from the stored name.
            binding.tvStationName.setText(lastStationName.strip());
        }
        binding.tvNowPlaying.setText("Ready");
        binding.btnPlayPause.setOnClickListener(v -> runPlaybackEngine());
    }

    /**
     * Toggles playback. Pause goes straight to the service. Play first requires a network, a last
     * station URL and no "Failed to play" text, then either restarts the last station when
     * appJustOpened is set or resumes the paused stream. Example: right after opening with a
     * stored URL, it calls playRadioStation with isLastStation true.
     */
    public void runPlaybackEngine() {
        if (!isBound || radioPlayerService == null) {
            return;
        }
        if (radioPlayerService.isPlaying()) {
            radioPlayerService.pausePlayback();
            binding.btnPlayPause.setIconResource(R.drawable.ic_play_24);
            binding.btnPlayPause.setBackgroundColor(getColor(R.color.primaryColor));
            binding.btnPlayPause.setEnabled(true);
        }
        else {
            boolean isConnected = Network.isNetworkConnected();
            if (!isConnected) {
                showToast("Connection failed");
                return;
            }
            if (lastStationUrl == null || lastStationUrl.isEmpty()) {
                showToast("Select a station");
                return;
            }
            if (binding.tvNowPlaying.getText().toString().equals("Failed to play")) {
                showToast("Select another station");
                return;
            }
            if (Globals.appJustOpened) {
                playRadioStation(null, lastStationName, lastStationUrl, true);
            }
            else {
                radioPlayerService.resumePlayback();
            }
        }
    }

    // Service connection
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            RadioPlayerService.LocalBinder binder = (RadioPlayerService.LocalBinder) service;
            radioPlayerService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            radioPlayerService = null;
            isBound = false;

        }
    };

    /**
     * Any failure, including a null or malformed input, returns null; decodeByteArray also returns
     * null for bytes that are not an image.
     */
    public Bitmap convertBase64ToBitmap(String base64String) {
        try {
            byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. Base64.DEFAULT adds line
     * breaks, which decoding with DEFAULT in convertBase64ToBitmap accepts.
     */
    public String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Starts playback of the given station and shows its name and image in the bar.
     */
    public void playStation(String name, String url, String imageUrl) {
        // Reorders the arguments for playRadioStation and marks the call as a new station.
        playRadioStation(imageUrl, name, url, false);
    }

    /**
     * Returns early until the service is bound. For a new station it updates the bar's name and
     * image; for the last station it keeps what getLastStation showed. Clearing appJustOpened
     * makes the next play press resume instead of restarting.
     */
    private void playRadioStation(String imageUrl, String name, String url, boolean isLastStation) {
        if (!isBound || radioPlayerService == null) {
            return;
        }
        if (!isLastStation) {
            binding.tvStationName.setText(name);
            Glide.with(this)
                    .load(imageUrl)
                    .error(R.drawable.wave)
                    .into(binding.ivStationImage);
        }
        Globals.appJustOpened = false;
        radioPlayerService.playStation(name, url);
    }

    /**
     * Changes visibility only when the bar is not already in the requested state.
     */
    private void showBottomNavigation(boolean show) {
        if (!show) {
            if (binding.bottomNavigation.getVisibility() == View.GONE) {
                return;
            }
            binding.bottomNavigation.setVisibility(View.GONE);
        }
        else {
            if (binding.bottomNavigation.getVisibility() == View.VISIBLE) {
                return;
            }
            binding.bottomNavigation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no bound service it just closes the task. While playing it asks for confirmation before
     * stopping the service and closing. When idle it stops and closes at once.
     */
    private void askTurnOffExitRadio() {
        if (radioPlayerService == null) {
            finishAndRemoveTask();
            return;
        }
        if (radioPlayerService.isPlaying()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                    .setTitle("Exit")
                    .setMessage("Turn off radio and exit the app?")
                    .setPositiveButton("Exit", (dialogInterface, which) -> {
                        radioPlayerService.stopForegroundService(false);
                        finishAndRemoveTask();
                    })
                    .setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss());
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
        }
        else {
            radioPlayerService.stopForegroundService(false);
            finishAndRemoveTask();
        }
    }

    @Override
    public void onNewIntent(Intent intent, ComponentCaller caller) {
        // Only calls super; the intent is not passed to setIntent, so getIntent still returns the
        // launching intent.
        super.onNewIntent(intent, caller);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first and the press ends there.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // Only moves the app to the background; the screen stays as it is for the user's return.
        moveTaskToBack(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        // Shows dividers between the menu's item groups.
        MenuCompat.setGroupDividerEnabled(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Refreshes the menu every time it opens: Play or Pause follows the service state, and "delete
     * all favorites" is visible only while the favorites flag is set.
     */
    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        MenuItem miPlayPause = menu.findItem(R.id.miPlayPause);
        if (radioPlayerService != null && radioPlayerService.isPlaying()) {
            miPlayPause.setTitle("Pause");
            miPlayPause.setIcon(R.drawable.ic_pause_24);
        }
        else {
            miPlayPause.setTitle("Play");
            miPlayPause.setIcon(R.drawable.ic_play_24);
        }
        MenuItem miDeleteAllFavorites = menu.findItem(R.id.miToolbarDeleteAllFavorites);
        miDeleteAllFavorites.setVisible(preferenceManager.getBoolean("favorites_fragment_visible"));
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * super's result is ignored. Most branches return true; Status and Chat return false when
     * offline, and Back returns loadFragment's result. Back clears the genre flag, hides itself
     * and reloads Trending with the bottom navigation visible.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.miPlayPause) {
            binding.btnPlayPause.performClick();
        }
        else if (item.getItemId() == R.id.miToolbarExit) {
            askTurnOffExitRadio();
        }
        else if (item.getItemId() == R.id.miToolbarRestart) {
            restartApp();
        }
        else if (item.getItemId() == R.id.miToolbarBack) {
            preferenceManager.putBoolean("genre_selected", false);
            item.setVisible(false);
            showBottomNavigation(true);
            binding.toolbar.setTitle("Trending");
            return loadFragment(new TrendingFragment());
        }
        else if (item.getItemId() == R.id.miToolbarStatus) {
            boolean isConnected = Network.isNetworkConnected();
            if (!isConnected) {
                showToast("No internet connection");
                return false;
            }
            showStatusDialog();
        }
        else if (item.getItemId() == R.id.miToolbarAbout) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        else if (item.getItemId() == R.id.miToolbarChat) {
            boolean isConnected = Network.isNetworkConnected();
            if (!isConnected) {
                showToast("No internet connection");
                return false;
            }
            startActivity(new Intent(this, ChatActivity.class));
        }
        else if (item.getItemId() == R.id.miToolbarHelp) {
            final Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("helpSection", "general");
            startActivity(intent);
        }
        else if (item.getItemId() == R.id.miToolbarRecentlyPlayed) {
            RecentlyPlayedBottomSheetFragment recentlyPlayedBottomSheetFragment = new RecentlyPlayedBottomSheetFragment();
            recentlyPlayedBottomSheetFragment.show(getSupportFragmentManager(), "RecentlyPlayedBottomSheet");
            preferenceManager.putBoolean("recently_played_visible", true);
        }
        else if (item.getItemId() == R.id.miToolbarDeleteAllFavorites) {
            // Zero favorites means the item does nothing. Otherwise, after confirmation, all
            // favorites are deleted and FavoritesFragment is loaded again to show the empty list.
            FavoritesDB favoritesDB = new FavoritesDB(this);
            int favoriteCount = favoritesDB.getFavoritesCount();
            if (favoriteCount == 0) {
                return true;
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                    .setTitle("Clear favorites")
                    .setMessage("Delete all your favorite radio stations?")
                    .setCancelable(false)
                    .setPositiveButton("Delete", (dialog, which) -> {
                        favoritesDB.deleteAllFavorites();
                        loadFragment(new FavoritesFragment());
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> {
                        dialog.dismiss();
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
        }
        return true;
    }

    private void showToast(String message) {
        // Short-duration toast shown with this activity as the context.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
