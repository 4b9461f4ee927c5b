/*
 * Shows a list of countries, each row with its name and a flag drawn from an SVG file in the app's
 * assets. The flag file is opened and parsed again on every bind, and a read or parse error leaves
 * the row without an image. More countries can be appended to the same list the adapter was given.
 */
package com.ei.radionance.adapters;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ei.radionance.R;
import com.ei.radionance.models.Country;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    private List<Country> countries;
    private Context context;

    public CountryAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.country_item, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        Country country = countries.get(position);
        holder.countryNameTextView.setText(country.getName());
        // Selecting the TextView lets it scroll when its text is too long and its layout uses
        // marquee ellipsizing.
        holder.countryNameTextView.setSelected(true);

        // Flag file path inside the assets folder
        String flagFilePath = country.getFlagFileName();

        // Open the SVG file as a InputStream
        try {
            // getFlagFileName() is taken as a path relative to the assets root.
            InputStream inputStream = context.getAssets().open(flagFilePath);
            // Parse the SVG
            SVG svg = SVG.getFromInputStream(inputStream);
            // Convert the SVG to a Drawable
            holder.flagImageView.setImageDrawable(new PictureDrawable(svg.renderToPicture()));
        } catch (IOException | SVGParseException e) {
            // Handle the error: a recycled row must not keep the previous country's flag
            e.printStackTrace();
            holder.flagImageView.setImageDrawable(null);
        }
    }

    /**
     * Appends to the list passed to the constructor, so that list must be mutable. With 20
     * countries shown and 10 added, startPosition is 20 and rows 20 to 29 are reported as
     * inserted, leaving existing rows untouched.
     */
    public void addCountries(List<Country> newCountries) {
        int startPosition = countries.size();
        countries.addAll(newCountries);
        notifyItemRangeInserted(startPosition, newCountries.size());
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView countryNameTextView;
        ImageView flagImageView;

        public CountryViewHolder(View itemView) {
            super(itemView);
            countryNameTextView = itemView.findViewById(R.id.countryName);
            flagImageView = itemView.findViewById(R.id.countryFlag);
        }
    }
}
