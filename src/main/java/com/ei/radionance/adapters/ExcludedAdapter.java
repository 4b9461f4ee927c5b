/*
 * Lists excluded stations with name, country, bitrate and favicon, each row carrying a Restore
 * button. Confirming a restore deletes the station by name from the ExcludedDB table, removes it
 * from the in-memory list, updates the RecyclerView and has the hosting ExcludedStationsActivity
 * reload its list. Favicons are loaded through Glide, with a fallback image and background when a
 * load fails.
 */
package com.ei.radionance.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ei.radionance.ExcludedStationsActivity;
import com.ei.radionance.R;
import com.ei.radionance.models.RadioStation;
import com.ei.radionance.sqlite.ExcludedDB;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

public class ExcludedAdapter extends RecyclerView.Adapter<ExcludedAdapter.StationViewHolder> {

    private final Context context;
    private final List<RadioStation> stationList;
    /**
     * Replaced with a new ExcludedDB on every bind; the restore handler reads this field when the
     * user confirms.
     */
    private ExcludedDB excludedDB;

    public ExcludedAdapter(Context context, List<RadioStation> stationList) {
        this.context = context;
        this.stationList = stationList;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.excluded_station_item, parent, false);
        return new StationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        excludedDB = new ExcludedDB(context);

        RadioStation excludedStation = stationList.get(position);

        // Remove leading and trailing spaces
        String stationName = excludedStation.getName().strip();

        // Set station name
        String name = stationName.isEmpty() ? "Unknown station" : stationName;

        // A name that is empty after stripping shows "Unknown station"; the country below is
        // handled the same way.
        holder.stationName.setText(name);

        // Remove leading and trailing spaces
        String countryName = excludedStation.getCountry().strip();

        // Set station country
        String country = countryName.isEmpty() ? "Unknown country" : countryName;

        holder.stationCountry.setText(country);

        // Selected state lets both text views scroll when their text is too long and their layout
        // uses marquee ellipsizing.
        holder.stationName.setSelected(true);
        holder.stationCountry.setSelected(true);

        // Set bitrate
        String stationBitrate = String.valueOf(excludedStation.getBitrate()).strip() + " kbps";

        // A bitrate of 0 becomes "0 kbps" and is shown as "-"; 128, for example, shows as "128
        // kbps".
        if (stationBitrate.equals("0 kbps")) holder.stationBitrate.setText("-");
        else holder.stationBitrate.setText(stationBitrate);

        // The Glide request itself is posted to the main looper, where Glide requires into() to be
        // called.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> handler.post(() -> {
            Glide.with(holder.itemView.getContext())
                    .load(excludedStation.getFavicon())
                    .error(R.drawable.wave)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            // On failure the error drawable is shown over the primary colour
                            // background; returning false lets Glide still apply that error
                            // drawable.
                            holder.stationImage.setBackgroundColor(context.getColor(R.color.primaryColor));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            // On success the card turns black behind the image; returning false
                            // lets Glide set the loaded drawable itself.
                            holder.cvStationImage.setCardBackgroundColor(context.getColor(R.color.black));
                            // A recycled row may still carry the failed load's background.
                            holder.stationImage.setBackground(null);
                            return false;
                        }
                    })
                    .into(holder.stationImage);
        })).start();

        // Onclick listeners
        holder.btnRestoreStation.setOnClickListener(v -> {
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(context)
                    .setTitle("Restore station")
                    .setMessage("Allow station to be visible in search results again?")
                    .setPositiveButton("Restore", (dialog, which) -> {
                        // Delete the station from the database
                        long response = excludedDB.deleteExcluded(excludedStation.getName());

                        // -1 is taken as failure; any other result counts as a successful restore.
                        if (response != -1) {
                            // After the list and view are updated, the adapter's context must be
                            // an ExcludedStationsActivity, which is cast to reload the full
                            // excluded list.
                            notifyItemRangeChanged(position, stationList.size());

                            // Remove the station from the list
                            stationList.remove(position);

                            // Notify the removal
                            notifyItemRemoved(position);

                            ((ExcludedStationsActivity) context).loadExcludedStations();
                        } else {
                            // Show a Toast with the error message
                            Toast.makeText(context, "Failed to restore", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .create();

            alertDialog.show();

            // Button colours can only be set once show() has created the buttons.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.primaryColorLight));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.primaryColorLight));
        });
    }

    @Override
    public int getItemCount() {
        return stationList.size();
    }

    public static class StationViewHolder extends RecyclerView.ViewHolder {
        CardView cvStationImage;
        TextView stationName;
        TextView stationCountry;
        TextView stationBitrate;
        ImageView stationImage;

        MaterialButton btnRestoreStation;

        public StationViewHolder(View itemView) {
            super(itemView);

            cvStationImage = itemView.findViewById(R.id.cvStationImage);
            stationName = itemView.findViewById(R.id.stationName);
            stationCountry = itemView.findViewById(R.id.stationCountry);
            stationBitrate = itemView.findViewById(R.id.stationBitrate);
            stationImage = itemView.findViewById(R.id.stationImage);

            btnRestoreStation = itemView.findViewById(R.id.btnRestore);
        }
    }
}
