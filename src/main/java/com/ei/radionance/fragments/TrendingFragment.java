/*
 * Shows a single-column list of top radio stations, taken either from a local SQLite cache or from
 * a Retrofit call to the radio API. onViewCreated puts the screen in its loading state and calls
 * init, which reads the "trending_stations_saved" preference. If it is true, init reads the cache
 * through loadTrendingFromDB; if false, it runs SearchTrendingAsyncTask, whose getTrendingStations
 * enqueues the request. A successful, non-empty answer is shown, written over the cache and the
 * flag set, while failures clear the flag so a later init goes back to the network. Tapping a
 * station in either list passes its name, URL and favicon to MainActivity.playStation.
 */
package com.ei.radionance.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ei.radionance.MainActivity;
import com.ei.radionance.R;
import com.ei.radionance.adapters.StationAdapter;
import com.ei.radionance.api.RadioService;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.TrendingDB;
import com.ei.radionance.utils.Globals;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TrendingFragment extends Fragment {

    public TrendingFragment() {
    }
    /**
     * The four views below make up the screen's states: loading (pbLoading), list (recyclerView),
     * a message (textView) alone, or the message together with btnRetry. Every branch sets all
     * four, so no view from an earlier state stays visible.
     */
    RecyclerView recyclerView;
    StationAdapter adapter;
    ProgressBar pbLoading;
    TextView textView;
    /**
     * Replaced by the response body in onResponse and read by onPostExecute; loadTrendingFromDB
     * builds its own local list and never touches this one.
     */
    List<RadioStation> stationsList;
    MaterialButton btnRetry;
    /**
     * Used only by onPostExecute; loadTrendingFromDB and onResponse each open their own
     * TrendingDB.
     */
    TrendingDB db;
    PreferenceManager pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_trending, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Start in the loading state; init, or later the network callback, switches to the list or
        // to the message.
        pbLoading = view.findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        textView = view.findViewById(R.id.textView);
        textView.setVisibility(View.GONE);
        btnRetry = view.findViewById(R.id.btnRetry);
        btnRetry.setVisibility(View.GONE);
        // Retry always goes to the network, never to the cache. Only the two network failure paths
        // and the empty-answer path make this button visible.
        btnRetry.setOnClickListener(retry -> {
            // Retry button
            new SearchTrendingAsyncTask().execute();
        });

        // Both flags are written false every time this view is created, whichever path init takes
        // afterwards.
        pref = new PreferenceManager(requireContext());
        pref.putBoolean("favorites_fragment_visible", false);
        pref.putBoolean("search_fragment_visible", false);

        // db and the empty stationsList must exist before init, because a fetch started there ends
        // in onPostExecute, which reads both.
        db = new TrendingDB(getActivity());
        stationsList = new ArrayList<>();

        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init() {
        // The flag turns true only in onResponse, after deleteAllTrending and saveToTrending have
        // both returned; every failure path shown here sets it false.
        boolean trendingSaved = pref.getBoolean("trending_stations_saved");

        // Example: on the first visit the flag is false, so stations are fetched and cached. On a
        // later visit it is true, so the cached rows are shown without a request until some
        // failure clears the flag.
        if (trendingSaved) {
            // trending is saved, display all saved trending stations
            loadTrendingFromDB();
        } else {
            // trending not saved, fetch trending station list
            new SearchTrendingAsyncTask().execute();
        }
    }

    /** Loads trending stations from the local database and displays them. */
    private void loadTrendingFromDB() {
        // Reset to loading before reading; each branch below then picks one final state.
        pbLoading.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);

        try {
            // saved, load trending stations from sqlite
            TrendingDB trendingDB = new TrendingDB(getContext());
            // The reads below assume getAllStations returns columns in the order name, URL,
            // country, bitrate, favicon, homepage; any other order would put values into the wrong
            // setters.
            Cursor cursor = trendingDB.getAllStations();

            // Zero rows shows the message without a retry button. The flag stays true, so the next
            // init reads the empty cache again.
            if (cursor.getCount() > 0){
                pbLoading.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                btnRetry.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                List<RadioStation> stationsList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String url = cursor.getString(1);
                    String country = cursor.getString(2);
                    int bitrate = cursor.getInt(3);
                    String favicon = cursor.getString(4); // Get favicon
                    String homepage = cursor.getString(5); // Get homepage

                    RadioStation station = new RadioStation();
                    station.setName(name);
                    station.setUrl(url);
                    station.setCountry(country);
                    station.setBitrate(bitrate);
                    station.setFavicon(favicon);
                    station.setHomepage(homepage);

                    stationsList.add(station);
                }
                StationAdapter adapter = new StationAdapter(getContext(), stationsList, null);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(adapter);
                // One span in vertical orientation makes the staggered grid behave as a plain
                // single-column list.
                RecyclerView.LayoutManager grid = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(grid);

                // requireActivity is cast to MainActivity, so a tap only works while this fragment
                // sits in that activity; any other host makes it throw ClassCastException.
                adapter.setOnStationClickListener(station -> {
                    // Update UI with station details
                    MainActivity mainActivity = (MainActivity) requireActivity();
                    mainActivity.playStation(station.getName(), station.getUrl(), station.getFavicon());
                });
            } else {
                pbLoading.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
            cursor.close();
        } catch (Exception e) {
            // error displaying trending stations from sqlite
            // error occurred. clear trending
            pref.putBoolean("trending_stations_saved", false);

            // Message without retry. Because the flag is now false, the next time this view is
            // created init fetches from the network instead of reading the failing cache.
            pbLoading.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * private class for searching and saving trending stations in thread
     */
    private class SearchTrendingAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // This only builds the client and enqueues the request, so doInBackground returns at
            // once and the answer arrives later in the Retrofit callback.
            getTrendingStations();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This runs once the call is enqueued, not when it answers. stationsList holds
            // whatever it held before this fetch, and an empty list is skipped. An answer that
            // came first was saved by onResponse, which set the flag, so it is not saved twice.
            super.onPostExecute(aVoid);
            // Save the fetched stations to the database
            if (!stationsList.isEmpty() && !pref.getBoolean("trending_stations_saved")){
                db.saveToTrending(stationsList);
            }
        }
    }
    private void getTrendingStations(){
        // The callbacks below write the flag through this local instance, not the field.
        // requireActivity throws IllegalStateException if the fragment is detached when the task
        // runs.
        PreferenceManager pref = new PreferenceManager(requireActivity());
        // A new Retrofit client with a Gson converter is built on each fetch; its base URL is
        // whatever Globals.remote returns for the fixed host.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Globals.remote("https://de1.api.radio-browser.info"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RadioService radioService = retrofit.create(RadioService.class);
        Call<List<RadioStation>> call = radioService.getTopStations(true);

        // enqueue runs the request off this thread, and on Android Retrofit delivers onResponse
        // and onFailure on the main thread, which lets them change views.
        call.enqueue(new Callback<List<RadioStation>>() {
            @Override
            public void onResponse(Call<List<RadioStation>> call, Response<List<RadioStation>> response) {
                // Once the app has closed the screen, the fragment has no context for the adapter
                // or the toast.
                if (getContext() == null) return;
                // Three outcomes follow. A 2xx with a non-empty list is shown and cached. A 2xx
                // with an empty list shows message and retry, with no toast, and leaves the flag
                // as it was. Anything else, such as a 404 or a null body, clears the flag and
                // shows a toast.
                if (response.isSuccessful() && response.body() != null){
                    List<RadioStation> responseResults = response.body();
                    if (!responseResults.isEmpty()) {
                        // Get the list of top stations
                        stationsList = responseResults;
                        // Create a new StationAdapter with the fetched stations
                        adapter = new StationAdapter(getContext(), stationsList, null);
                        // recycler view
                        recyclerView.setHasFixedSize(true);
                        // Each successful answer gets a fresh adapter, so the list mirrors the
                        // latest response.
                        recyclerView.setAdapter(adapter);
                        RecyclerView.LayoutManager list = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(list);
                        recyclerView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        btnRetry.setVisibility(View.GONE);
                        pbLoading.setVisibility(View.GONE);

                        // set adapter listener
                        adapter.setOnStationClickListener(station -> {
                            // Update UI with station details
                            MainActivity mainActivity = (MainActivity) requireActivity();
                            mainActivity.playStation(station.getName(), station.getUrl(), station.getFavicon());
                        });

                        // save stations in sqlite, if there is an error, clear the database
                        TrendingDB db = new TrendingDB(getActivity());
                        // This TrendingDB is local to the callback and separate from the db field
                        // that onPostExecute uses.
                        try {
                            // The fresh list replaces the cached one. If the save throws, the table
                            // is wiped and the flag cleared, so a partly written cache is never read
                            // back.
                            db.deleteAllTrending();
                            db.saveToTrending(stationsList);
                            pref.putBoolean("trending_stations_saved", true);
                        } catch (Exception e) {
                            db.deleteAllTrending();
                            pref.putBoolean("trending_stations_saved", false);
                            e.printStackTrace();
                        }
                    } else {
                        // server returned empty results
                        recyclerView.setVisibility(View.GONE);
                        // Empty answer: the retry button lets the user ask again.
                        textView.setVisibility(View.VISIBLE);
                        btnRetry.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.GONE);
                    }

                } else {
                    // Request failed
                    pref.putBoolean("trending_stations_saved", false);
                    recyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<List<RadioStation>> call, Throwable t) {
                // onFailure covers transport errors such as no connection, where no HTTP answer
                // arrived at all; it ends in the same state as a failed response.
                if (getContext() == null) return;
                recyclerView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
                // error occurred. clear trending
                pref.putBoolean("trending_stations_saved", false);
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
