/*
 * Binds each station to a card: name, country, bitrate and a favicon loaded through Glide. Outside
 * the search screen, the card gets an options menu whose favorite entries depend on preference
 * flags and FavoritesDB. A card tap writes the station's details to preferences, passes the
 * station to MainActivity, then calls the click listener and the dismiss callback, in that order.
 * The preferenceManager and favoritesDB fields are recreated on every bind and read later by the
 * click lambdas. The delete and exclude dialogs remove rows from stationList. getBitmapFromURL
 * blocks its caller until a worker thread finishes the download.
 */
package com.ei.radionance.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ei.radionance.MainActivity;
import com.ei.radionance.R;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.ExcludedDB;
import com.ei.radionance.sqlite.FavoritesDB;
import com.ei.radionance.utils.MainActivitySingleton;
import com.ei.radionance.utils.MenuManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shows each RadioStation as a station_item card with an options menu for favorites, exclusion and
 * the homepage. A card tap stores the station as the last played one. stationList is a copy of
 * the list passed in, less the stations stored in ExcludedDB, so the caller's list (and the
 * trending cache saved from it) keeps them.
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {

    /**
     * Used for the databases, preferences, toasts and popups, and as the context dialogs are built
     * from and intents are started from.
     */
    private final Context context;
    private final List<RadioStation> stationList;
    /**
     * Only read when a menu opens, where it is refreshed from the "recently_played_visible"
     * preference first.
     */
    private boolean isRecentlyPlayedVisible;
    private OnStationClickListener onStationClickListener;
    /**
     * Replaced on each bind; the menu lambdas read this field when clicked, so they use the most
     * recently created instance.
     */
    private FavoritesDB favoritesDB;
    private PreferenceManager preferenceManager;
    /**
     * Stays null until setOnDismissCallback is called, and a card tap skips it while null.
     */
    private Runnable onDismissCallback; // Callback to dismiss the dialog


    public StationAdapter(Context context, List<RadioStation> stationList, OnStationClickListener listener) {
        this.context = context;
        // Each station name is stripped before the lookup, so it matches the stripped name the
        // exclude dialog stores against. A station whose name is null would throw here.
        ExcludedDB excludedDB = new ExcludedDB(context);
        this.stationList = new ArrayList<>(stationList);
        this.stationList.removeIf(station -> excludedDB.excludedExists(station.getName().strip()));
        this.onStationClickListener = listener;
    }

    public void setOnDismissCallback(Runnable onDismissCallback) {
        this.onDismissCallback = onDismissCallback;
    }

    @NonNull
    @Override
    public StationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here, because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.station_item, parent, false);
        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StationViewHolder holder, int position) {
        preferenceManager = new PreferenceManager(context);
        RadioStation station = stationList.get(position);
        holder.stationName.setText(station.getName().strip());

        // Strip and handle empty country
        String country = station.getCountry().strip();
        // A country of "  " strips to "" and becomes "Unknown country". That same text is what a
        // card tap later saves as last_station_country.
        if (country.isEmpty()) {
            country = "Unknown country";
        }
        holder.stationCountry.setText(country);

        // Load image using Glide
        Handler handler = new Handler(Looper.getMainLooper());
        // The thread only posts back to the main looper, so the Glide call itself runs on the main
        // thread. Glide then loads asynchronously and shows R.drawable.wave if the favicon fails.
        new Thread(() -> {
            handler.post(() -> {
                // Load the station image using Glide
                Glide.with(holder.itemView.getContext())
                        .load(station.getFavicon())
                        .error(R.drawable.wave)
                        .into(holder.stationImage);
            });
        }).start();

        // A bitrate of 128 is shown as "(128 kbps)", and 0 as "(0 kbps)".
        holder.stationBitrate.setText("(" + String.valueOf(station.getBitrate()).strip() + " kbps)");

        // Enables TextViews marquee animation
        holder.stationName.setSelected(true);
        holder.stationCountry.setSelected(true);

        favoritesDB = new FavoritesDB(context);

        // The stripped name is the key used for the favorite and exclusion lookups and for
        // deletion.
        String currentStationName = holder.stationName.getText().toString();

        // On the search screen the menu button is hidden, but the card tap below still works.
        boolean isSearchFragment = preferenceManager.getBoolean("search_fragment_visible");

        if(isSearchFragment) {
            holder.btnMenuStation.setVisibility(View.GONE);
        } else {
            holder.btnMenuStation.setVisibility(View.VISIBLE);
            holder.btnMenuStation.setOnClickListener(v -> {
                PopupMenu popup = new PopupMenu(context, holder.btnMenuStation);
                popup.getMenuInflater().inflate(R.menu.menu_station_item, popup.getMenu());

                MenuManager.ForceIcons(popup);

                // Read when the menu opens and captured by the delete dialog, so it decides
                // whether the row is removed.
                boolean showingFavoriteFragment = preferenceManager.getBoolean("favorites_fragment_visible");

                // Handle the click logic
                popup.setOnMenuItemClickListener(item -> {
                    int id = item.getItemId();
                    if (id == R.id.miAddFavorite) {
                        // -1 counts as failure and shows a toast; success is only logged.
                        long result = favoritesDB.saveToFavorites(station);

                        if (result != -1) {
                            Log.d("StationAdapter", "Added to favorites.");
                        } else {
                            Log.d("StationAdapter", "Not added to favorites.");
                            Toast.makeText(context,"Failed to add",Toast.LENGTH_SHORT).show();
                        }
                    } else if (id == R.id.miRemoveFavorite) {
                        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context)
                            .setTitle("Delete favorite")
                            .setMessage("Delete this radio station from your favorites list?")
                            .setPositiveButton("Delete", (dialogInterface, i) -> {
                                long deleteResult = favoritesDB.deleteFavorite(currentStationName);

                                if (deleteResult != -1) {

                                    // Outside the favorites screen the row stays. The next time
                                    // the menu opens, favoriteExists decides which entry is shown.
                                    if (showingFavoriteFragment) {
                                        // Rebinding the rows from this position onward gives their
                                        // lambdas fresh positions. For example, removing row 2 of
                                        // 5 makes the old rows 3 and 4 rebind as 2 and 3.
                                        notifyItemRangeChanged(position, stationList.size());
                                        stationList.remove(position);
                                        notifyItemRemoved(position); // Notify the adapter
                                    }

                                } else {
                                    Toast.makeText(context,"Failed to remove",Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("Cancel", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            });

                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                        // getButton returns the buttons only after show(), so the colors are set
                        // afterwards.
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.primaryColorLight));
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.primaryColorLight));
                    } else if (id == R.id.miExcludeStation) {
                        ExcludedDB excludedDB = new ExcludedDB(context);

                        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context)
                                .setTitle("Exclude station")
                                .setMessage(Html.fromHtml("Exclude this station from all results and searches? It won't be visible unless restored from <b>Settings > Excluded stations</b>.", Html.FROM_HTML_MODE_LEGACY))
                                .setPositiveButton("Exclude", (dialogInterface, i) -> {
                                    // The check avoids storing the station twice. Either way, the
                                    // row is removed below.
                                    boolean excludedResult = excludedDB.excludedExists(currentStationName);

                                    if (!excludedResult) {
                                        excludedDB.saveToExcluded(station);
                                    }
                                    // The row leaves the list on screen, as a removed favorite does.
                                    notifyItemRangeChanged(position, stationList.size());
                                    stationList.remove(position);
                                    notifyItemRemoved(position);
                                })
                                .setNegativeButton("Cancel", (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                })
                                .setNeutralButton("Learn more", (dialogInterface, i) -> {
                                    // The neutral button only shows a toast.
                                    Toast.makeText(context,"Learn more to be implemented",Toast.LENGTH_SHORT).show();
                                });

                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.primaryColorLight));
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.primaryColorLight));
                        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(context.getColor(R.color.primaryColorLight));

                    } else if (id == R.id.miOpenHomePage) {
                        try {
                            // Any exception while parsing or starting the browser, such as no app
                            // to open the link, ends in the "No URL found" toast.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(station.getHomepage()));
                            context.startActivity(browserIntent);
                        } catch (Exception e) {
                            Toast.makeText(context, "No URL found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Returning true marks every item click as handled.
                    return true;
                });

                MenuItem miAddFavorite = popup.getMenu().findItem(R.id.miAddFavorite);
                MenuItem miRemoveFavorite = popup.getMenu().findItem(R.id.miRemoveFavorite);

                // Set up the add/remove favorites options before opening the popup menu
                isRecentlyPlayedVisible = preferenceManager.getBoolean("recently_played_visible");

                // On the recently played screen, both favorite entries are hidden. On the
                // favorites screen, only Remove is shown. Elsewhere, FavoritesDB decides: a stored
                // name shows Remove, and an unknown one shows Add.
                if(!isRecentlyPlayedVisible) {
                    if(showingFavoriteFragment) {
                        miAddFavorite.setVisible(false);
                        miRemoveFavorite.setVisible(true);
                    } else if(favoritesDB.favoriteExists(currentStationName)) {
                        miAddFavorite.setVisible(false);
                        miRemoveFavorite.setVisible(true); // Switch mode to "Remove from favorites"
                    } else {
                        miAddFavorite.setVisible(true);
                        miRemoveFavorite.setVisible(false);
                    }
                } else {
                    miAddFavorite.setVisible(false);
                    miRemoveFavorite.setVisible(false);
                }

                popup.show();
            });
        }

        // An effectively final copy, so the card lambda can capture the country after the
        // reassignment above.
        String finalCountry = country;

        // Set click listener for the station card
        holder.cardView.setOnClickListener(v -> {

            // Save the station image thumbnail
            Drawable drawable = holder.stationImage.getDrawable();
            // This is whatever the ImageView shows at tap time, possibly the wave error image.
            // When nothing is loaded, the bitmap is null and the previously saved Base64 image
            // stays unchanged.
            Bitmap bitmap = drawableToBitmap(drawable);
            if(bitmap != null) {
                String base64Image = convertBitmapToBase64(bitmap);
                if (!base64Image.isEmpty()) {
                    // Save the Base64 encoded image to shared preferences
                    preferenceManager.putString("last_station_image_base64", base64Image);
                }
            }

            // The name is saved unstripped here, while the country saved below is the stripped,
            // defaulted one.
            preferenceManager.putString("last_station_name", station.getName());
            preferenceManager.putString("last_station_url", station.getUrl());
            preferenceManager.putString("last_station_image_url", station.getFavicon());
            preferenceManager.putString("last_station_country", finalCountry);
            preferenceManager.putInt("last_station_bitrate", station.getBitrate());
            preferenceManager.putString("last_station_homepage", station.getHomepage());

            // The next call assumes the singleton returns a non-null activity.
            MainActivity mainActivity = MainActivitySingleton.getInstance();

            // Replace radio station information in Main Activity
            mainActivity.updateStationInfo(station);

            // Notify the listener
            if (onStationClickListener != null) {
                onStationClickListener.onStationClick(station);
            }

            // Dismiss the dialog via the callback
            if (onDismissCallback != null) {
                onDismissCallback.run();
            }
        });
    }

    // Convert a drawable to a bitmap
    public Bitmap drawableToBitmap(Drawable drawable) {
        // No image loaded yet
        if (drawable == null) {
            return null;
        }

        // Returns the drawable's own backing bitmap rather than drawing a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Create a new bitmap with the drawable's width and height
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        // Draw the drawable onto the bitmap
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the whole canvas makes draw() fill the entire bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    // Fetch the image as a Bitmap using AtomicReference to store the result
    public Bitmap getBitmapFromURL(String imageUrl) {
        // Carries the result out of the lambda; after join() returns, the value set by the worker
        // thread is visible here.
        AtomicReference<Bitmap> bitmapReference = new AtomicReference<>();

        // Using a separate thread for fetching the image, and waiting for it to finish
        Thread thread = new Thread(() -> {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
                bitmapReference.set(bitmap); // Store fetched Bitmap
            } catch (IOException e) {
                PreferenceManager prefManager = new PreferenceManager(context);
                prefManager.putString("last_station_image_base64", "null");
                e.printStackTrace();
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The reference is then returned as it stands, which may
            // be null if the worker has not stored a bitmap yet.
            Thread.currentThread().interrupt();
        }

        return bitmapReference.get(); // Returns null if the fetch failed
    }

    // Converts a bitmap to a Base64-encoded string
    public String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks. Each 3 bytes become 4 characters, so a 300-byte PNG
        // becomes 400 characters plus newlines.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    // Method to set the click listener from outside
    public void setOnStationClickListener(OnStationClickListener listener) {
        // Replaces the listener given to the constructor; null stops the callback.
        this.onStationClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Reflects the excluded stations filtered out and any rows removed by the dialogs.
        return stationList.size();
    }

    // Interface for handling station click events
    public interface OnStationClickListener {
        /**
         * Called after MainActivity.updateStationInfo and before the dismiss callback.
         */
        void onStationClick(RadioStation station);
    }

    // ViewHolder class
    public static class StationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and read directly by onBindViewHolder.
         */
        CardView cardView; // Card element for view
        TextView stationName, stationCountry, stationBitrate; // Names, subnames and bitrate elements
        ImageView stationImage; // Station logo element
        MaterialButton btnMenuStation; // Station options button

        public StationViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView); // Load parent CardView
            stationName = itemView.findViewById(R.id.stationName);
            stationCountry = itemView.findViewById(R.id.stationCountry);
            stationBitrate = itemView.findViewById(R.id.stationBitrate);
            stationImage = itemView.findViewById(R.id.stationImage);
            btnMenuStation = itemView.findViewById(R.id.btnMenuStation);
        }
    }
}
