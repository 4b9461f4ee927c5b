/*
 * Fetches stations that match the shared search term in Globals and shows them in a single-column
 * list, with a progress bar, a message and a retry button for the other states. onViewCreated
 * shows only the progress bar and starts SearchGenreAsyncTask, whose background step calls
 * getStationsForGenre. That method posts all view work back to the main looper, running either
 * performSearch or the empty-term state. performSearch builds a Retrofit client and enqueues
 * searchStations, and the callback settles on a list, a message with retry, or a message with
 * retry plus a toast. The retry button restarts the same task.
 */
package com.ei.radionance.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ei.radionance.MainActivity;
import com.ei.radionance.R;
import com.ei.radionance.adapters.StationAdapter;
import com.ei.radionance.api.RadioService;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.utils.Globals;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GenreStationsFragment extends Fragment {
    /**
     * Shown while a search is in flight and hidden by each branch that settles the screen.
     */
    ProgressBar pbLoading;
    RecyclerView recyclerView;
    TextView textView;
    /**
     * Offered after a failed, unsuccessful or empty search, but not when the term itself is
     * missing.
     */
    MaterialButton btnRetry;
    PreferenceManager pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genre_stations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pbLoading = view.findViewById(R.id.pbLoading);
        // Starts as the only visible view, because the task is launched at the end of
        // onViewCreated.
        pbLoading.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        textView = view.findViewById(R.id.textView);
        textView.setVisibility(View.GONE);
        btnRetry = view.findViewById(R.id.btnRetry);
        btnRetry.setVisibility(View.GONE);

        // A new task object is created because a single AsyncTask instance can be executed only
        // once.
        btnRetry.setOnClickListener(v -> {
            // Hide components
            textView.setVisibility(View.GONE);
            btnRetry.setVisibility(View.GONE);
            // performSearch shows the bar again, but setting it here covers the gap before the
            // posted search runs.
            pbLoading.setVisibility(View.VISIBLE);

            // Execute the task again
            new SearchGenreAsyncTask().execute();
        });

        pref = new PreferenceManager(requireContext());
        // Both flags are cleared because neither the favorites screen nor the search screen is
        // showing.
        pref.putBoolean("favorites_fragment_visible", false);
        pref.putBoolean("search_fragment_visible", false);

        new SearchGenreAsyncTask().execute();
    }

    /**
     * Called from doInBackground on a worker thread; it reads Globals.searchTerm there and leaves
     * every view change to runnables posted on the main looper.
     */
    private void getStationsForGenre() {
        // Null and empty terms both take the else branch, and the null check comes first, so
        // isEmpty is never called on null.
        if (Globals.searchTerm != null && !Globals.searchTerm.isEmpty()) {
            // Post the search to the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            // The extra thread only posts to the handler, so performSearch itself runs on the main
            // thread, and Globals.searchTerm is read again at the moment the posted runnable runs.
            new Thread(() -> handler.post(() -> performSearch(Globals.searchTerm))).start();
        } else {
            // A null or empty term shows only the message, and no retry button is offered. The
            // views are changed on the main thread, as performSearch is.
            new Handler(Looper.getMainLooper()).post(() -> {
                recyclerView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Must run on the main thread because it sets view visibility before queuing the call; the
     * request itself runs asynchronously through enqueue.
     */
    private void performSearch(String query) {
        pbLoading.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // A new Retrofit client is built for every search, and GsonConverterFactory turns the JSON
        // array into a List of RadioStation.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Globals.remote("https://de1.api.radio-browser.info"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RadioService api = retrofit.create(RadioService.class);

        // Only the query varies between calls; the other four arguments are fixed.
        api.searchStations(query, true, true, true, null).enqueue(new Callback<List<RadioStation>>() {
            @Override
            public void onResponse(@NonNull Call<List<RadioStation>> call, @NonNull Response<List<RadioStation>> response) {
                // Once the app has closed the screen, the fragment has no context for the adapter
                // or the toast.
                if (getContext() == null) return;
                // An HTTP error code and a missing body both fall to the else branch, which adds a
                // toast to the retry state.
                if (response.isSuccessful() && response.body() != null) {
                    List<RadioStation> stationsList = response.body();

                    // An empty list means the call succeeded with no matches; it shows the message
                    // and the retry button but no toast.
                    if (!stationsList.isEmpty()) {
                        StationAdapter adapter = new StationAdapter(getContext(), stationsList, null);

                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);
                        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(staggeredGridLayoutManager);

                        recyclerView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                        btnRetry.setVisibility(View.GONE);
                        pbLoading.setVisibility(View.GONE);

                        // requireActivity throws if the fragment has detached by the time of the
                        // tap, and the cast needs MainActivity as the host.
                        adapter.setOnStationClickListener(radioStation -> {
                            // Get a reference to the parent activity
                            MainActivity mainActivity = (MainActivity) requireActivity();

                            // Call the playStation function in the parent activity
                            mainActivity.playStation(radioStation.getName(), radioStation.getUrl(), radioStation.getFavicon());
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        btnRetry.setVisibility(View.VISIBLE);
                        pbLoading.setVisibility(View.GONE);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            // Reached on network or conversion errors; unlike the unsuccessful-response branch,
            // this one shows no toast.
            @Override
            public void onFailure(@NonNull Call<List<RadioStation>> call, @NonNull Throwable throwable) {
                recyclerView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Its only work is calling getStationsForGenre off the main thread; the pre and post hooks do
     * nothing beyond the superclass.
     */
    private class SearchGenreAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Returns as soon as the work is handed off, so the search result never passes through
            // onPostExecute.
            getStationsForGenre();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
