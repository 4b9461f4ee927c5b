/*
 * Reads every row of the favorites table through FavoritesDB, turns each row into a RadioStation,
 * and shows the results in a single-column list. When the table has no rows or the read throws, it
 * shows the empty-state text instead. onViewCreated finds both views, hides them, and records in
 * PreferenceManager that this screen is visible and the search screen is not. It then calls
 * getFavorites, which decides which of the two views to reveal.
 */
package com.ei.radionance.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ei.radionance.MainActivity;
import com.ei.radionance.R;
import com.ei.radionance.adapters.StationAdapter;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.FavoritesDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored favorite stations. Tapping one passes its name, URL and favicon to
 * MainActivity.playStation.
 */
public class FavoritesFragment extends Fragment {
    /**
     * Shows the stations, and stays hidden until getFavorites finds at least one row.
     */
    RecyclerView recyclerView;
    /**
     * Empty-state text, shown when the cursor has no rows or the read throws.
     */
    TextView textView;
    /**
     * Holds the two visibility flags written in onViewCreated.
     */
    PreferenceManager pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize recyclerView and textView
        recyclerView = view.findViewById(R.id.recyclerView);
        // Both views start hidden, so neither appears before getFavorites has decided which one to
        // show.
        recyclerView.setVisibility(View.GONE);
        textView = view.findViewById(R.id.textView);
        textView.setVisibility(View.GONE);

        pref = new PreferenceManager(requireContext());
        // Writes the same two keys that the search and genre screens also write, each screen
        // setting its own flag.
        pref.putBoolean("favorites_fragment_visible", true);
        pref.putBoolean("search_fragment_visible", false);

        // Must run after both views are found, because it sets their visibility.
        getFavorites();
    }

    /**
     * Each call builds a fresh list and adapter from the current table contents, so calling it
     * again reflects rows added or removed since the last call.
     */
    public void getFavorites() {
        // Any exception while opening or reading the database falls through to the catch, which
        // shows the empty-state text instead of the list. The cursor and the helper are closed
        // either way.
        try (FavoritesDB db = new FavoritesDB(getContext());
             Cursor cursor = db.getAllFavorites()) {
            // The count decides the branch before any row is read, and a count of zero skips the
            // adapter setup entirely.
            if (cursor.getCount() > 0) {
                textView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                List<RadioStation> stationsList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Columns are read by position (0 name, 1 URL, 2 country, 3 bitrate as an int,
                    // 4 favicon, 5 homepage), so the query's column order must match.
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

                // The third constructor argument is null here, as it is in the other station
                // screens.
                StationAdapter adapter = new StationAdapter(getContext(), stationsList, null);

                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
                // One span with vertical orientation gives a plain single-column list.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);

                // The cast needs MainActivity as the host, and requireActivity throws if the
                // fragment has detached by the time the tap arrives.
                adapter.setOnStationClickListener(radioStation -> {
                    // Get a reference to the parent activity
                    MainActivity mainActivity = (MainActivity) requireActivity();

                    // Call the playStation function in the parent activity
                    mainActivity.playStation(radioStation.getName(), radioStation.getUrl(), radioStation.getFavicon());
                });
            } else {
                textView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            textView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

}
