/*
 * Lets the user type a query into a SearchView and shows the matching stations from the remote
 * search API in a single-column list. A progress bar, a status text, an empty-results layout and a
 * retry button cover the other states. Submitting first checks Network.isNetworkConnected; when
 * online, performSearch runs on the main looper, hides the keyboard, and enqueues a Retrofit call
 * whose callback picks the visible state. Retry reruns the connectivity check and, when online,
 * searches again with the text still in the SearchView. Clearing the field while online resets the
 * screen to the type-to-search prompt.
 */
package com.ei.radionance.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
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
import com.ei.radionance.utils.Network;
import com.ei.radionance.utils.Globals;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchFragment extends Fragment {
    SearchView searchView;
    RecyclerView recyclerView;
    LinearLayout linearLayout;
    TextView textView;
    MaterialButton btnRetry;
    ProgressBar pbLoading;
    /**
     * Holds the adapter from the last search that had results; a later search with results
     * replaces it, and one with no results leaves it unchanged.
     */
    StationAdapter adapter;
    /**
     * Bound to the main looper, so runnables posted from the helper threads below run on the UI
     * thread and may touch views.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    PreferenceManager pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchView = view.findViewById(R.id.searchView);
        textView = view.findViewById(R.id.tvResults);
        linearLayout = view.findViewById(R.id.searchEmptyLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        btnRetry = view.findViewById(R.id.btnRetry);
        pbLoading = view.findViewById(R.id.pbLoading);
        pbLoading.setVisibility(View.GONE);

        pref = new PreferenceManager(requireContext());
        pref.putBoolean("favorites_fragment_visible", false);
        // Marks search as the visible screen and favorites as not, the reverse of what
        // FavoritesFragment writes.
        pref.putBoolean("search_fragment_visible", true);


        // The thread only posts the check back to the main looper, so checkNetworkConnectionForUI
        // runs on the UI thread.
        btnRetry.setOnClickListener(v -> {
            new Thread(() -> handler.post(this::checkNetworkConnectionForUI)).start();
        });

        // Hides the soft keyboard if some view in the activity currently has focus.
        hideKeyboard();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // An offline submit stops here, showing the message and the retry button;
                // returning false leaves the submit to the SearchView's default handling.
                boolean isConnected = Network.isNetworkConnected();
                if (!isConnected) {
                    textView.setText("No internet connection");
                    textView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    btnRetry.setVisibility(View.VISIBLE);

                    return false;
                } else {
                    new Thread(() -> handler.post(() -> {
                        // strip removes leading and trailing whitespace, so "  jazz " is sent as
                        // "jazz".
                        performSearch(query.strip());
                    })).start();

                    return true;
                }
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only an emptied field is acted on; every other change returns true without
                // searching, so results appear only after a submit.
                final int length = newText.length();

                if (length == 0) {
                    boolean isConnected = Network.isNetworkConnected();
                    // When offline, clearing the field leaves whatever is showing, such as the
                    // no-connection message.
                    if (isConnected) {
                        linearLayout.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText("Type in to start searching");
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
    }

    /**
     * getCurrentFocus returns null when nothing has focus, and in that case there is no window
     * token and nothing is hidden.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = requireActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called only from the retry button; it shows just the progress bar first, then branches on
     * connectivity.
     */
    private void checkNetworkConnectionForUI() {
        pbLoading.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);

        boolean isConnected = Network.isNetworkConnected();

        if (isConnected) {
            // The query is read here on the UI thread and captured for the posted search.
            String query = searchView.getQuery().toString();
            new Thread(() -> handler.post(() -> {
                performSearch(query.strip());
            })).start();
            // Only the text is set and the view stays hidden; this is the text the failure
            // branches of performSearch later reveal.
            textView.setText("Type in to start searching");
        } else {
            textView.setText("No internet connection");
            textView.setVisibility(View.VISIBLE);
            btnRetry.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run on the UI thread, which every caller arranges through handler, because it changes
     * views before the asynchronous call is queued.
     */
    private void performSearch(String query) {
        hideKeyboard();

        pbLoading.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // A new Retrofit client and RadioService are built for every search.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Globals.remote("https://de1.api.radio-browser.info"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RadioService api = retrofit.create(RadioService.class);

        api.searchStations(query, true, true, true, null).enqueue(new Callback<List<RadioStation>>() {
            @Override
            public void onResponse(@NonNull Call<List<RadioStation>> call, @NonNull Response<List<RadioStation>> response) {
                // isSuccessful covers codes 200 to 299; any other code, or a null body, goes to
                // the else branch with its toast.
                if (response.isSuccessful() && response.body() != null) {
                    List<RadioStation> stationsList = response.body();

                    // Zero matches show the empty-results layout with no retry button, because the
                    // call itself succeeded.
                    if (!stationsList.isEmpty()) {
                        adapter = new StationAdapter(getContext(), stationsList, null);

                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);
                        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(staggeredGridLayoutManager);

                        recyclerView.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.GONE);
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
                        linearLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        btnRetry.setVisibility(View.GONE);
                        pbLoading.setVisibility(View.GONE);
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            // Reached on network or conversion errors; unlike the genre screen, this path also
            // shows a toast.
            @Override
            public void onFailure(@NonNull Call<List<RadioStation>> call, @NonNull Throwable throwable) {
                linearLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
                pbLoading.setVisibility(View.GONE);

                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
