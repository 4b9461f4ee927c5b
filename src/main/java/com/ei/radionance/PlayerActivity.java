package com.ei.radionance;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;

import com.bumptech.glide.Glide;
import com.ei.radionance.databinding.ActivityPlayerBinding;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.player.RadioRecorder;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.FavoritesDB;
import com.ei.radionance.utils.MetadataNotifier;
import com.ei.radionance.utils.Network;
import com.ei.radionance.utils.PlayerStatusNotifier;
import com.ei.radionance.utils.SleepTimerExitNotifier;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PlayerActivity handles the music player screen:
 * 1. Displaying the currently playing station, country, and bitrate
 * 2. Adding and removing the currently playing station from the Favorites database
 * 3. Receiving locally saved data on start to display the most recently played station
 * 4. Jumping to the station's website via its homepage URL
 * 5. Sleep timer
 * 6. Playback and volume controls
 * 7. Displaying song metadata
 */

public class PlayerActivity extends AppCompatActivity {

    private ActivityPlayerBinding binding;
    private RadioRecorder recorder;
    private RadioStation radioStation;
    private FavoritesDB db;

    // Handle the player status
    private boolean isFavorite = false;
    private boolean isPlaying = false;
    private boolean isTimerRunning = false;
    boolean isRecording = false;

    // For shared preferences
    private PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityPlayerBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());

        // Keep the app in portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Instantiate DB
        db = new FavoritesDB(this);

        // Set the toolbar
        setSupportActionBar(binding.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Init preference manager
        preferenceManager = new PreferenceManager(this);

        // Check the sleep timer status on create
        isTimerRunning = preferenceManager.getBoolean("is_sleep_timer_running");
        // A timer started earlier can still be running when this screen is recreated. Its message
        // is restored from the stored minutes.
        if (isTimerRunning) {
            binding.tvSleepTimerMessage.setVisibility(View.VISIBLE);
            binding.tvSleepTimerMessage.setText("The radio will pause after " + formatTime(preferenceManager.getInt("sleep_time_remaining")));
        }

        // Get audio manager for the volume slider
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Determine mute button icon based on the stream mute state
        boolean isPlayerMuted = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
        if (isPlayerMuted) {
            binding.btnMute.setIconResource(R.drawable.ic_volume_off_24);
        } else {
            binding.btnMute.setIconResource(R.drawable.ic_volume_up_24);
        }

        // Marquee text
        binding.stationName.setSelected(true); // Enable marquee scrolling for text that is too long to fit the layout
        binding.stationCountry.setSelected(true);

        // Display the last saved station
        getLastStation();

        // Hook-up the volume control
        setupVolumeControl();

        // Register broadcast receiver for volume changes
        registerVolumeReceiver();

        // Play or pause playback and update UI accordingly
        binding.btnPlayPause.setOnClickListener(playPause -> {
            // Check if there is internet connection first
            if (!Network.isNetworkConnected()) {
                // Save the connection status
                MainActivity.isConnected = false;
                // Set isPlaying to false
                isPlaying = false;

                // Update the UI for the the pause state
                binding.btnPlayPause.setBackgroundColor(getColor(R.color.primaryColor));
                binding.btnPlayPause.setIconResource(R.drawable.ic_play_24);
                binding.toolbar.setTitle("Paused");

                // Show connection error
                showToast("Connection failed");
            } else {
                if (isPlaying) {
                    // Pause playback and update the UI
                    isPlaying = false;
                    MainActivity.radioPlayerService.pausePlayback();
                    binding.btnPlayPause.setBackgroundColor(getColor(R.color.primaryColor));
                    binding.btnPlayPause.setIconResource(R.drawable.ic_play_24);
                    binding.toolbar.setTitle("Paused");
                } else {
                    // Start playback and update the UI
                    isPlaying = true;
                    MainActivity.radioPlayerService.resumePlayback();
                    binding.btnPlayPause.setBackgroundColor(getColor(R.color.orange));
                    binding.btnPlayPause.setIconResource(R.drawable.ic_pause_24);
                    binding.toolbar.setTitle("Now playing");
                }

                // Save the connection status
                MainActivity.isConnected = true;
            }
        });

        binding.btnMute.setOnClickListener(mute -> {
            if (audioManager != null) {
                boolean isMuted = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, !isMuted);

                // isMuted holds the state before the toggle, so the icon shows the new state. A
                // stream that was muted is now audible.
                if (isMuted) {
                    binding.btnMute.setIconResource(R.drawable.ic_volume_up_24);
                } else {
                    binding.btnMute.setIconResource(R.drawable.ic_volume_off_24);
                }
            }
        });

        binding.btnFavorite.setOnClickListener(addRemoveFavorite -> addRemoveFavorite());
        binding.btnStationHomepage.setOnClickListener(openHomepage -> {
            try {
                // A missing homepage, or no app able to open it, throws. In that case a toast is
                // shown instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(radioStation.getHomepage()));
                startActivity(intent);
            } catch (Exception e) {
                showToast("No URL found");
            }
        });

        // Set status bar and navigation bar colors
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.primaryColorDark));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.surfaceColor));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Notify that the PlayerActivity is visible to the user
        preferenceManager.putBoolean("is_main_activity", false);

        // Pause playback and close when the sleep timer ends
        SleepTimerExitNotifier.getInstance().setListener(this::exitAppWithSleepTimer);

        // Handle UI updates based on playback state
        PlayerStatusNotifier.getInstance().setListener(new PlayerStatusNotifier.PlayerStatusListener() {
            @Override
            public void onPlayerPlay() {
                runOnUiThread(() -> updatePlaybackStatus(true));
            }

            @Override
            public void onPlayerPause() {
                runOnUiThread(() -> updatePlaybackStatus(false));
            }

            @Override
            public void onPlayerBuffering() {
            }

            @Override
            public void onPlayerError() {
                showFailedToPlay();
            }
        });

        // Handle metadata
        MetadataNotifier.getInstance().setListener(songTitle -> runOnUiThread(() -> showMetadata(songTitle)));

        // Check if there is metadata saved on resume
        showMetadata(preferenceManager.getString("song_title"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remove listeners on pause to prevent memory leaks or unwanted behavior
        PlayerStatusNotifier.getInstance().setListener(null);
        MetadataNotifier.getInstance().setListener(null);
        SleepTimerExitNotifier.getInstance().setListener(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void exitAppWithSleepTimer() {
        // The stored timer state is cleared first, so that reopening the app shows no
        // remaining-time message or running timer.
        preferenceManager.putBoolean("is_sleep_timer_running", false);
        preferenceManager.putInt("sleep_time_remaining", 0);
        // The pause is posted to the UI thread, whatever thread the notifier calls this from.
        runOnUiThread(() -> MainActivity.radioPlayerService.pausePlayback());
        finish();
    }

    public void showBuffering() {
        // Disables play/pause while buffering. showFailedToPlay enables it again and hides the
        // loading indicator.
        binding.btnPlayPause.setEnabled(false);
        binding.stationImage.setVisibility(View.INVISIBLE);
        binding.pbLoading.setVisibility(View.VISIBLE);
        binding.toolbar.setTitle("Buffering...");
    }

    public void updatePlaybackStatus(boolean isPlaying) {
        // The play button's click handler decides on the field, so it follows the player too.
        this.isPlaying = isPlaying;
        if (isPlaying) {
            binding.toolbar.setTitle("Now playing");
            binding.btnPlayPause.setIconResource(R.drawable.ic_pause_24);
            binding.btnPlayPause.setBackgroundColor(getColor(R.color.orange));
        } else {
            binding.toolbar.setTitle("Paused");
            binding.btnPlayPause.setIconResource(R.drawable.ic_play_24);
            binding.btnPlayPause.setBackgroundColor(getColor(R.color.primaryColor));
        }
    }

    public void showFailedToPlay() {
        binding.btnPlayPause.setEnabled(true);
        binding.pbLoading.setVisibility(View.INVISIBLE);
        binding.stationCountry.setText("Failed to play");
    }

    // Record audio using the RadioRecorder class
    private void recordAudio() {

        if (!isRecording) {
            isRecording = true;

            // Start recording the stream
            recorder = new RadioRecorder(this);
            recorder.startRecording();
        } else if (recorder != null) {
            recorder.stopRecording();
            isRecording = false;
        }
    }

    // Load the last played station from preferences and update the UI
    private void getLastStation() {
        radioStation = new RadioStation();
        radioStation.setName(preferenceManager.getString("last_station_name"));
        radioStation.setUrl(preferenceManager.getString("last_station_url"));
        radioStation.setFavicon(preferenceManager.getString("last_station_image_url"));
        radioStation.setCountry(preferenceManager.getString("last_station_country"));
        radioStation.setBitrate(preferenceManager.getInt("last_station_bitrate"));
        radioStation.setHomepage(preferenceManager.getString("last_station_homepage"));

        // Load the station image, posting to the main thread
        Handler handler = new Handler(Looper.getMainLooper());
        // Glide's into() must be called on the main thread, so the load is posted to the main
        // looper.
        new Thread(() -> handler.post(() -> {
            Glide.with(this)
                    .load(radioStation.getFavicon())
                    .error(R.drawable.wave)
                    .into(binding.stationImage);
        })).start();

        // Set station name
        binding.stationName.setText(radioStation.getName());

        // Set song metadata
        String songTitle = preferenceManager.getString("song_title");
        if (songTitle != null) {
            showMetadata(songTitle);
        }

        // Set station bitrate
        binding.stationBitrate.setText("(" + radioStation.getBitrate() + " kbps)");

        // Set the play button icon based on playback state
        isPlaying = MainActivity.radioPlayerService.isPlaying();

        if (isPlaying) {
            binding.btnPlayPause.setIconResource(R.drawable.ic_pause_24);
            binding.btnPlayPause.setBackgroundColor(getColor(R.color.orange));
            binding.toolbar.setTitle("Now playing");
        } else {
            binding.btnPlayPause.setIconResource(R.drawable.ic_play_24);
            binding.btnPlayPause.setBackgroundColor(getColor(R.color.primaryColor));
            binding.toolbar.setTitle("Paused");
        }

        // Check if station in favorites. If true, set icon.
        String name = binding.stationName.getText().toString();
        // Favorites are looked up by the displayed station name, so two stations with the same
        // name share one favorite state. Delete and save below use the same name.
        isFavorite = db.favoriteExists(name);

        // Fill favorites icon
        if (isFavorite) {
            // Set favorites fill icon and tint the icon to red
            binding.btnFavorite.setIconResource(R.drawable.ic_favorite_24);
            binding.btnFavorite.setIconTint(ColorStateList.valueOf(getColor(R.color.red)));
        } else {
            // Set favorites outlined icon and tint the icon to white
            binding.btnFavorite.setIconResource(R.drawable.ic_no_favorite_24);
            binding.btnFavorite.setIconTint(ColorStateList.valueOf(getColor(R.color.white)));
        }
    }

    private void addRemoveFavorite() {
        String name = binding.stationName.getText().toString();

        if (isFavorite) {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this)
                    .setTitle("Delete favorite")
                    .setMessage("Delete this radio station from your favorites list?")
                    .setPositiveButton("Delete", (dialogInterface, which) -> {
                        try {
                            db.deleteFavorite(name);
                            isFavorite = false;

                            // Set favorites outlined icon and tint the icon to white
                            binding.btnFavorite.setIconResource(R.drawable.ic_no_favorite_24);
                            binding.btnFavorite.setIconTint(ColorStateList.valueOf(getColor(R.color.white)));
                        } catch (Exception e) {
                            showToast("Something went wrong");
                        }
                    })
                    .setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.dismiss());

            // AlertDialog buttons exist only after show(), so the button colors are set after the
            // dialog is shown.
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();

            // Set buttons colors
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
        } else {
            try {
                db.saveToFavorites(radioStation);
                isFavorite = true;

                // Set favorites fill icon and tint the icon to red
                binding.btnFavorite.setIconResource(R.drawable.ic_favorite_24);
                binding.btnFavorite.setIconTint(ColorStateList.valueOf(getColor(R.color.red)));
            } catch (Exception e) {
                showToast("Something went wrong");
            }
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items
        getMenuInflater().inflate(R.menu.menu_player_toolbar, menu);
        // Show group divider
        MenuCompat.setGroupDividerEnabled(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    // Toolbar menu
    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {

        // Change the menu title based on the player state
        MenuItem playPause = menu.findItem(R.id.miPlayerViewPlayPause);

        if (isPlaying) {
            playPause.setTitle("Pause");
            playPause.setIcon(R.drawable.ic_pause_24);
        } else {
            playPause.setTitle("Play");
            playPause.setIcon(R.drawable.ic_play_24);
        }

        // Change the Sleep timer menu title when a timer is running
        MenuItem cancelTimer = menu.findItem(R.id.miPlayerViewSleepTimer);
        // Timer state is read from preferences, not from isTimerRunning, so the menu matches what
        // the service and sleep timer exit have stored.
        boolean isRunning = preferenceManager.getBoolean("is_sleep_timer_running");
        if (isRunning) {
            cancelTimer.setTitle("Cancel timer");
            cancelTimer.setIcon(R.drawable.ic_cancel_24);
        } else {
            cancelTimer.setTitle("Sleep timer");
            cancelTimer.setIcon(R.drawable.ic_timer_24);
        }

        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that this exit animation replaces the default transition.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_down);
    }

    // Toolbar menu click listener
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Return to MainActivity
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.miPlayerViewPlayPause) {
            // Play/Pause the playback and update the UI elements
            binding.btnPlayPause.performClick();
        } else if (item.getItemId() == R.id.miPlayerViewSleepTimer) {
            // Stop timer if running
            isTimerRunning = preferenceManager.getBoolean("is_sleep_timer_running");
            if (isTimerRunning) {
                // Hide the timer remaining message
                binding.tvSleepTimerMessage.setVisibility(View.GONE);

                // Reset timer data
                preferenceManager.putBoolean("is_sleep_timer_running", false);
                preferenceManager.putInt("sleep_time_remaining", 0);

                MainActivity.radioPlayerService.stopSleepTimer(false);
            } else {
                // Show the sleep timer dialog
                showSleepTimerDialog();
            }
        } else if (item.getItemId() == R.id.miPlayerClose) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private String formatTime(int minutes) {
        // Minutes are not zero-padded. For example, 135 gives "2h:15m", 61 gives "1h:1m" and 45
        // gives "45m".
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%dh:%dm", hours, remainingMinutes);
        } else {
            return String.format(Locale.getDefault(), "%dm", remainingMinutes);
        }
    }

    // Sleep time dialog
    private void showSleepTimerDialog() {
        Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_sleep_timer, null);
        dialog.setContentView(view);
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Initialize UI elements
        TextView tvMinutes = dialog.findViewById(R.id.tvMinutes);
        MaterialButton btnClose = dialog.findViewById(R.id.btnClose);
        MaterialButton btnSave = dialog.findViewById(R.id.btnSave);
        MaterialButton btnAddMinute = dialog.findViewById(R.id.btnAddMinute);
        MaterialButton btnRemoveMinute = dialog.findViewById(R.id.btnRemoveMinute);
        SeekBar sliderMinutes = dialog.findViewById(R.id.sliderMinutes);

        // Close the dialog
        assert btnClose != null;
        btnClose.setOnClickListener(close -> dialog.dismiss());

        // Add or subtract minutes
        btnAddMinute.setOnClickListener(add -> {
            int minutes = sliderMinutes.getProgress();
            // SeekBar clamps setProgress to its max, so adding past the maximum has no effect.
            // Removing is guarded at 0 below.
            sliderMinutes.setProgress(minutes + 1);
        });

        btnRemoveMinute.setOnClickListener(remove -> {
            int minutes = sliderMinutes.getProgress();
            if (minutes > 0) {
                sliderMinutes.setProgress(minutes - 1);
            }
        });

        // Initialize stored sleep time
        AtomicInteger sleepTime = new AtomicInteger(preferenceManager.getInt("sleep_time_remaining"));

        // A stored -1 is rewritten as 0 before the dialog is used, so a later read does not see
        // the negative value.
        if (sleepTime.get() == -1) {
            sleepTime.set(0); // Reset if value is -1
            preferenceManager.putInt("sleep_time_remaining", sleepTime.get()); // Save reset value
        }

        assert tvMinutes != null;
        assert btnSave != null;
        assert sliderMinutes != null;

        // Set click listener for the save button
        btnSave.setOnClickListener(save -> {
            int minutes = sliderMinutes.getProgress();

            // A timer of zero minutes is never started. The user must pick at least one minute.
            if (minutes > 0) {
                // Set sleep timer to running
                isTimerRunning = true;

                // Save sleep timer data
                preferenceManager.putBoolean("is_sleep_timer_running", true);
                // The minutes are stored so that onCreate can show the remaining-time message when
                // the screen is opened again.
                preferenceManager.putInt("sleep_time_remaining", sliderMinutes.getProgress());

                // Show sleep timer message
                binding.tvSleepTimerMessage.setVisibility(View.VISIBLE);
                binding.tvSleepTimerMessage.setText("The radio will pause after " + formatTime(minutes));

                // Start sleep timer
                MainActivity.radioPlayerService.startSleepTimer((long) sliderMinutes.getProgress() * 60 * 1000);
                dialog.dismiss();
            } else {
                showToast("Please select a time");
            }
        });

        // Set a SeekBar change listener to update minutes and store the value in AtomicInteger
        sliderMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sleepTime.set(progress);
                tvMinutes.setText("Pause in " + formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Show the dialog
        dialog.show();
    }

    // Displays the song title, or the station country when no title is available
    public void showMetadata(String songTitle) {
        // A null title, a blank title and the literal text "null" all count as no title.
        if (songTitle != null && !songTitle.isBlank() && !songTitle.equals("null")) {
            binding.stationCountry.setText(songTitle);
        } else {
            String stationCountry = radioStation.getCountry();
            // The country is written back as the stored song title, so later calls that read
            // "song_title" show the country until new metadata replaces it.
            preferenceManager.putString("song_title", stationCountry);
            binding.stationCountry.setText(stationCountry);
        }
    }

    // Handle the volume slider
    private AudioManager audioManager;

    private void setupVolumeControl() {
        // If there is no audio manager, the slider keeps its layout defaults and has no listener.
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Set slider range and initial value
            binding.sliderVolume.setMax(maxVolume);
            binding.sliderVolume.setProgress(currentVolume);

            // Ensure text view is updated based on slider progress
            updateVolumeLabel(currentVolume, maxVolume);

            // Handle slider changes
            binding.sliderVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only changes made by the user are written to the system volume. Changes from
                    // setProgress in setup or in VolumeReceiver are skipped, so a system volume
                    // change is not written back to the system in a loop. The flag 0 changes the
                    // volume without showing the system volume panel.
                    if (fromUser) {
                        // Adjust system volume based on slider
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        updateVolumeLabel(progress, maxVolume);

                        if (progress == 0) {
                            binding.btnMute.setIconResource(R.drawable.ic_volume_off_24);
                        } else {
                            binding.btnMute.setIconResource(R.drawable.ic_volume_up_24);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // No action needed here
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // No action needed here
                }
            });
        }
    }

    // Update the volume % value
    private void updateVolumeLabel(int currentVolume, int maxVolume) {
        // Calculate percentage
        int volumePercent = (int) ((currentVolume / (float) maxVolume) * 100);

        // Update TextView to display the volume percentage
        binding.volumeValue.setText(volumePercent + "%");
    }

    // Keeps the volume slider in sync with system volume changes
    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same action is sent for changes to any stream, so the music stream volume is
            // read again each time.
            if (intent.getAction() != null && intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                binding.sliderVolume.setProgress(currentVolume);
                updateVolumeLabel(currentVolume, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }
        }
    }

    private VolumeReceiver volumeReceiver;

    private void registerVolumeReceiver() {
        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding = null;

        // Unregister the BroadcastReceiver
        if (volumeReceiver != null) {
            // Pairs with registerVolumeReceiver in onCreate, so the receiver is registered exactly
            // once for the activity's lifetime.
            unregisterReceiver(volumeReceiver);
        }
    }
}
