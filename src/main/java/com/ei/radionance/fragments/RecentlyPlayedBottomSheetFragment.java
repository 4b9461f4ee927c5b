/*
 * Shows the recently played stations in a bottom sheet that opens fully expanded. Its toolbar's
 * navigation icon closes the sheet, and a menu entry clears the history. getRecentlyPlayedStations
 * reads every row from RecentlyPlayedDB into RadioStation objects and then fills the list or shows
 * a message; it runs when the view is created and again after clearing. Tapping a station hands it
 * to MainActivity.playStation, and the adapter also receives the sheet's dismiss method as a
 * callback. Dismissing the sheet sets the recently_played_visible preference to false.
 */
package com.ei.radionance.fragments;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ei.radionance.MainActivity;
import com.ei.radionance.R;
import com.ei.radionance.adapters.StationAdapter;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.RecentlyPlayedDB;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class RecentlyPlayedBottomSheetFragment extends BottomSheetDialogFragment {
    Toolbar toolbar;
    TextView textView;
    RecyclerView recyclerView;
    /**
     * Wraps the list; this view, not the RecyclerView, is what gets toggled between shown and
     * hidden.
     */
    NestedScrollView nestedScrollView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports that the fragment takes part in the options menu; the toolbar below still
        // inflates and handles its own menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_recently_played, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.recentlyPlayedToolbar);
        textView = view.findViewById(R.id.textView);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        recyclerView = view.findViewById(R.id.recyclerViewRecentlyPlayed);

        // The menu is inflated straight into this toolbar, so item clicks arrive through the
        // listener below rather than through the activity's options menu.
        toolbar.inflateMenu(R.menu.menu_recently_played);
        toolbar.setOnMenuItemClickListener(item -> {
            // handle menu item clicks here
            if (item.getItemId() == R.id.miDeleteAllRecentlyPlayed) {
                // Reloading right after the delete lets getRecentlyPlayedStations choose between
                // the list and the message based on what the table now holds.
                RecentlyPlayedDB recentlyPlayedDB = new RecentlyPlayedDB(getContext());
                recentlyPlayedDB.deleteAllRecentlyPlayed();
                getRecentlyPlayedStations();
                return true;
            }
            return false;
        });
        // The toolbar's navigation icon closes the sheet.
        toolbar.setNavigationOnClickListener(v -> dismiss());

        // The bottom-sheet behavior is attached to the container that holds this view, so it is
        // looked up on the parent; STATE_EXPANDED opens the sheet at full height instead of at its
        // peek height.
        View parent = (View) view.getParent();
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(parent);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        getRecentlyPlayedStations();
    }

    @Override
    public void onStart() {
        // Runs on each start, after the dialog exists, so its window can be recolored; the null
        // checks skip this step when there is no dialog or window.
        super.onStart();

        // Get the dialog window and set the navigation bar color
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(requireContext(), R.color.primaryColorDark));
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // This class only ever sets the flag to false, marking the sheet as no longer open.
        PreferenceManager preferenceManager = new PreferenceManager(requireContext());
        preferenceManager.putBoolean("recently_played_visible", false);
    }

    /**
     * Each call replaces the adapter with one built from the current rows; try-with-resources
     * closes the cursor and the helper even when reading throws.
     */
    private void getRecentlyPlayedStations() {
        try (RecentlyPlayedDB db = new RecentlyPlayedDB(getContext());
             Cursor cursor = db.getAllRecentlyPlayed()) {
            // A zero count and a thrown exception set different texts, so an empty history and a
            // failed read can be told apart.
            if (cursor.getCount() > 0) {
                nestedScrollView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);

                List<RadioStation> stationsList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Columns are read by index 0 to 5, so the query's column order must be name,
                    // URL, country, bitrate, favicon, homepage.
                    String name = cursor.getString(0);
                    String url = cursor.getString(1);
                    String country = cursor.getString(2);
                    int bitrate = cursor.getInt(3);
                    String favicon = cursor.getString(4);
                    String homepage = cursor.getString(5);

                    RadioStation radioStation = new RadioStation();

                    radioStation.setName(name);
                    radioStation.setUrl(url);
                    radioStation.setCountry(country);
                    radioStation.setBitrate(bitrate);
                    radioStation.setFavicon(favicon);
                    radioStation.setHomepage(homepage);

                    stationsList.add(radioStation);
                }

                StationAdapter adapter = new StationAdapter(getContext(), stationsList, null);

                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);

                adapter.setOnStationClickListener(radioStation -> {
                    // Get a reference to the parent activity
                    MainActivity mainActivity = (MainActivity) requireActivity();

                    // Call the playStation function in the parent activity
                    mainActivity.playStation(radioStation.getName(), radioStation.getUrl(), radioStation.getFavicon());
                });

                // Gives the adapter the sheet's dismiss method so the adapter can close the sheet;
                // the favorites and search lists set no such callback.
                adapter.setOnDismissCallback(this::dismiss);
            } else {
                nestedScrollView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                textView.setText("No recently played stations");
            }
        } catch (Exception e) {
            nestedScrollView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("Failed to get recently played stations");
        }
    }

}
