/*
 * Lists the stations stored in the excluded-stations database and lets the user restore all of
 * them at once. init opens ExcludedDB and calls loadExcludedStations. That method turns each
 * cursor row into a RadioStation and hands the list to an ExcludedAdapter, or shows the
 * empty-state text when there are no rows. The toolbar's restore-all item asks for confirmation,
 * then clears the table through ExcludedDB and finishes the activity.
 */
package com.ei.radionance;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ei.radionance.adapters.ExcludedAdapter;
import com.ei.radionance.databinding.ActivityExcludedStationsBinding;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.sqlite.ExcludedDB;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class ExcludedStationsActivity extends AppCompatActivity {
    private ActivityExcludedStationsBinding binding;
    /**
     * Opened in init before loadExcludedStations runs, because that method reads from it.
     */
    private ExcludedDB excludedDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        binding = ActivityExcludedStationsBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        excludedDB = new ExcludedDB(this);
        setSupportActionBar(binding.toolbar);
        getWindow().setNavigationBarColor(getColor(R.color.primaryColorDark));
        loadExcludedStations();
    }

    @SuppressLint("SetTextI18n")
    public void loadExcludedStations() {
        Cursor cursor = excludedDB.getAllExcluded();

        // With zero rows only the empty text is shown and no adapter is set. On a first load the
        // RecyclerView therefore has a null adapter, which onOptionsItemSelected treats as nothing
        // to restore.
        if (cursor.getCount() == 0) binding.textView.setVisibility(View.VISIBLE);
        else {
            List<RadioStation> radioStations = new ArrayList<>();
            // Hides the empty text in case an earlier load showed it.
            binding.textView.setVisibility(View.GONE);

            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false past the last.
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String url = cursor.getString(1);
                String country = cursor.getString(2);
                int bitrate = cursor.getInt(3);
                String favicon = cursor.getString(4);
                String homePage = cursor.getString(5);

                RadioStation radioStation = new RadioStation();
                radioStation.setName(name);
                radioStation.setUrl(url);
                radioStation.setCountry(country);
                radioStation.setBitrate(bitrate);
                radioStation.setFavicon(favicon);
                radioStation.setHomepage(homePage);

                radioStations.add(radioStation);
            }

            ExcludedAdapter adapter = new ExcludedAdapter(this, radioStations);
            binding.recyclerView.setAdapter(adapter);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        // Closed on both branches once the rows are copied. An exception inside the loop would
        // skip this close.
        cursor.close();
    }

    /*************************************************************************************************/
    /*********************************** SETTING UP MENU *********************************************/
    /*************************************************************************************************/

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.excluded_stations_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.miRestoreAll) {
            // This is the adapter set by loadExcludedStations. It is null when the list loaded
            // empty, which leads to the "Nothing to restore" toast.
            ExcludedAdapter adapter = (ExcludedAdapter) binding.recyclerView.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                // A separate ExcludedDB instance that shadows the field; the positive-button
                // lambda captures it.
                ExcludedDB excludedDB = new ExcludedDB(this);
                AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                        .setTitle("Restore all")
                        .setMessage("All excluded stations will be restored. Continue?")
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            // Deletes every row and then finishes instead of reloading, so the
                            // screen closes rather than showing the empty state.
                            excludedDB.deleteAllExcluded();
                            finish();
                        })
                        .setNegativeButton("No", ((dialogInterface, i) -> dialogInterface.dismiss()))
                        .create();
                dialog.show();
                // Colors are set after show() because getButton returns the dialog's buttons only
                // once the dialog has been built and shown.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.primaryColorLight));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.primaryColorLight));
            } else {
                Toast.makeText(this, "Nothing to restore", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Items other than home and restore-all go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
