/*
 * Shows the app's settings screen and keeps each control in step with a stored preference: init()
 * reads every value from PreferenceManager, sets the widgets, then attaches listeners that write
 * each change straight back. Switching playback history off also wipes the recently played table.
 * The remaining buttons open other screens or system pages, ask for a trending-list reload by
 * setting two flags and closing, or restart the whole process after a confirmation and a short
 * delay.
 */
package com.ei.radionance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ei.radionance.databinding.ActivitySettingsBinding;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.RecentlyPlayedDB;
import com.ei.radionance.utils.Globals;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SettingsActivity extends AppCompatActivity {

    private ActivitySettingsBinding binding;
    private PreferenceManager pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        View root = binding.getRoot();
        setContentView(root);
        init();
    }

    private void init() {
        // Set Toolbar
        setSupportActionBar(binding.toolbar);
        getWindow().setNavigationBarColor(getColor(R.color.primaryColorDark));

        // Preference Manager
        pref = new PreferenceManager(this);

        // This one flag drives two things: the switch state and whether the max-recent-stations
        // row is shown at all.
        boolean isEnabled = pref.getBoolean("playback_history_enabled");

        // Every switch gets its stored value before any listener is attached, so these setChecked
        // calls do not write back to preferences or clear the history.
        binding.switchEnablePlaybackHistory.setChecked(isEnabled);
        binding.layoutMaxRecentStations.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        binding.switchPauseOnHeadphonesDisconnect.setChecked(pref.getBoolean("pause_on_headphones_disconnect"));
        binding.switchGetDevUpdates.setChecked(pref.getBoolean("get_dev_updates"));
        binding.switchDownloadArtworks.setChecked(pref.getDownloadArtworks());

        // Hiding the row on uncheck and showing it on check keeps its visibility matching the
        // stored flag, as set in the initial read above.
        binding.switchEnablePlaybackHistory.setOnCheckedChangeListener((buttonView, isChecked) -> {
            pref.putBoolean("playback_history_enabled", isChecked);
            binding.layoutMaxRecentStations.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            // If disabled, delete all recently played stations
            if (!isChecked) {
                // The delete is permanent: turning history back on later starts from an empty
                // list.
                new RecentlyPlayedDB(this).deleteAllRecentlyPlayed();
            }
        });

        binding.switchPauseOnHeadphonesDisconnect.setOnCheckedChangeListener((buttonView, isChecked) -> pref.putBoolean("pause_on_headphones_disconnect", isChecked));

        binding.switchDownloadArtworks.setOnCheckedChangeListener((buttonView, isChecked) -> pref.setDownloadArtworks(isChecked));

        binding.switchGetDevUpdates.setOnCheckedChangeListener((buttonView, isChecked) -> pref.putBoolean("get_dev_updates", isChecked));

        // The adapter below is built from this same array, so a dropdown position indexes straight
        // into it.
        String[] items = {"5", "10", "15"};
        ArrayAdapter<String> historyItemsAdapter = new ArrayAdapter<>(this, R.layout.list_item_dropdown, items);
        binding.dropdownMaxRecentStations.setAdapter(historyItemsAdapter);

        // Set value
        binding.dropdownMaxRecentStations.setText(String.valueOf(pref.getMaxRecentStations()), false);

        // The current value was written with filtering off, so the dropdown still lists all three
        // choices instead of only those matching the shown text.
        binding.dropdownMaxRecentStations.setOnItemClickListener((parent, view, position, id) -> {
            // For example, picking the second entry gives position 1, so "10" is stored as the
            // integer 10.
            String selectedItem = items[position];
            pref.setMaxRecentStations(Integer.parseInt(selectedItem));
        });

        binding.btnExcludedStations.setOnClickListener(v -> {
            Intent intent = new Intent(this, ExcludedStationsActivity.class);
            startActivity(intent);
        });

        // Confirming does not reload anything here; it clears trending_stations_saved, sets
        // reload_trending and closes this screen, leaving the flags to whatever code reads them
        // next.
        binding.btnReloadTrending.setOnClickListener(v -> {
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                    .setTitle("Update trending stations")
                    .setMessage("This will refresh the list of trending stations with the latest popular content. Continue?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        pref.putBoolean("trending_stations_saved", false);
                        pref.putBoolean("reload_trending", true);

                        finish();
                    })
                    .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                    .create();

            alertDialog.show();

            // The dialog's buttons exist only once it has been shown, so the recolouring must come
            // after show().
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
        });

        binding.btnOpenBatterySettings.setOnClickListener(v -> openBatterySettings());

        binding.btnRestartApp.setOnClickListener(v -> restartApp());

        binding.btnReportBugs.setOnClickListener(v -> {
            Intent intent = new Intent(this, ReportBugsActivity.class);
            startActivity(intent);
        });

        binding.btnGetHelp.setOnClickListener(v -> {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("helpSection", "general");
            startActivity(intent);
        });

        binding.btnLegalInfo.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Globals.appLegalInfoLink));
            startActivity(intent);
        });

        binding.btnTelegramGroup.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(Globals.telegramGroupLink));
            startActivity(intent);
        });

        binding.btnLibsUsed.setOnClickListener(v -> {
            Intent intent = new Intent(this, LibsInfoActivity.class);
            startActivity(intent);
        });

        // Open App Info in Settings
        binding.btnMoreAppInfo.setOnClickListener(v -> openSettingsAppInfo());
    }

    /**
     * Asks for confirmation, swaps the dialog to a restarting layout, waits 2000 ms, then starts a
     * fresh launcher task and ends the process; if no launch intent exists, an error dialog is
     * shown instead.
     */
    private void restartApp() {
        try {
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(this)
                    .setTitle("Restart")
                    .setMessage("Stop service and restart Radionance?")
                    .setPositiveButton("Yes", null)
                    .setNegativeButton("No", null)
                    .create();

            alertDialog.show();

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));

            // Setting the click listener on the shown button replaces the builder's default, so a
            // tap on Yes does not dismiss the dialog; it stays up to show the restarting layout
            // during the delay.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                // Change dialog layout
                alertDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_restarting, null));

                // Clear title and message
                alertDialog.setTitle(null);
                alertDialog.setMessage(null);

                // Hide the buttons for positive and negative
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);

            // Delay 2 seconds before restarting
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // This is null when the package declares no launcher activity, which sends control
                // to the error branch.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());

                if (intent != null) {
                    // Create the restart intent
                    Intent restartIntent = Intent.makeRestartActivityTask(intent.getComponent());
                    restartIntent.setPackage(getPackageName());

                    // Restart the app
                    startActivity(restartIntent);
                    // The process is ended only after the restart task has been handed to the
                    // system; that task then launches the app again in a fresh process.
                    Runtime.getRuntime().exit(0);
                } else {
                    // Fallback in case the intent is null
                    AlertDialog alertDialogError = new MaterialAlertDialogBuilder(this)
                            .setTitle("Error")
                            .setMessage("Could not restart the app. Please exit and reopen.")
                            .setCancelable(false)
                            .setPositiveButton("OK", null)
                            .create();

                    alertDialogError.show();

                    alertDialogError.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
                }
            }, 2000);
        });

        } catch (Exception ex) {
            // Reached if building or showing the confirmation dialog throws; the user gets the
            // same error message as the null-intent branch.
            ex.printStackTrace();

            Log.d("RestartApp", "RestartApp Exception: " + ex.getMessage());

            AlertDialog alertDialogError = new MaterialAlertDialogBuilder(this)
                    .setTitle("Error")
                    .setMessage("Could not restart the app. Please exit and reopen.")
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .create();

            alertDialogError.show();

            alertDialogError.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
        }
    }

    /**
     * Opens the system details page for this app, addressed by a "package:" URI built from the
     * app's own package name.
     */
    private void openSettingsAppInfo() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The ignore-optimization list is used only if some activity resolves that action; otherwise
     * the general battery saver page is opened.
     */
    private void openBatterySettings() {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // If the ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS is supported
            startActivity(intent);
        } else {
            // If the device does not support the action, show a generic battery settings page
            intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
