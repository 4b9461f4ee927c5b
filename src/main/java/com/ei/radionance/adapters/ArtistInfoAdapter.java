/*
 * Lists artist names as cards in a RecyclerView; tapping a card passes that name back to the
 * hosting player screen, which shows the artist info dialog. The list is kept by reference and
 * read on every bind and count.
 */
package com.ei.radionance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.radionance.PlayerActivity;
import com.ei.radionance.R;

import java.util.List;

public class ArtistInfoAdapter extends RecyclerView.Adapter<ArtistInfoAdapter.ArtistInfoViewHolder> {

    private final Context context;
    private final List<String> artistInfoList;

    public ArtistInfoAdapter(Context context, List<String> artistInfoList) {
        this.context = context;
        this.artistInfoList = artistInfoList;
    }

    @Override
    public ArtistInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.artist_info_item, parent, false);
        return new ArtistInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistInfoViewHolder holder, int position) {
        String artistInfo = artistInfoList.get(position);
        // A null entry shows an empty card that opens nothing, so a recycled holder keeps no
        // earlier artist.
        holder.artistNameTextView.setText("");
        holder.cardView.setOnClickListener(null);
        if (artistInfo != null) {
            holder.artistNameTextView.setText(artistInfo);

            holder.cardView.setOnClickListener(v -> {
                // The adapter's context must be a PlayerActivity; any other context makes this
                // cast throw when a card is tapped.
                PlayerActivity playerActivity = (PlayerActivity) context;
                playerActivity.showArtistInfoDialogFromAdapter(artistInfo);
            });
        }
    }

    @Override
    public int getItemCount() {
        return artistInfoList.size();
    }

    public static class ArtistInfoViewHolder extends RecyclerView.ViewHolder {
        TextView artistNameTextView;
        CardView cardView;

        public ArtistInfoViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            artistNameTextView = itemView.findViewById(R.id.artistNameTextView);
        }
    }
}
