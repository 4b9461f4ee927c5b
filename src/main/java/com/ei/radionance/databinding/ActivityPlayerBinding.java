/*
 * Binds the player screen. inflate() builds R.layout.activity_player, and bind() collects thirteen
 * views into final fields: playback, favorite, mute and homepage buttons, a loading bar, a volume
 * slider with its value text, station details, the sleep timer message and the toolbar. Callers
 * read and update these through the fields. bind() returns only when all thirteen are found,
 * otherwise it throws naming the first missing ID.
 */
package com.ei.radionance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ei.radionance.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds direct references to the views of R.layout.activity_player, looked up once in bind().
 */
public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot() as the LinearLayout that bind() casts to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnFavorite;

  @NonNull
  public final MaterialButton btnMute;

  @NonNull
  public final MaterialButton btnPlayPause;

  @NonNull
  public final MaterialButton btnStationHomepage;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * A plain SeekBar, so listeners and range use the SeekBar API.
   */
  @NonNull
  public final SeekBar sliderVolume;

  @NonNull
  public final TextView stationBitrate;

  @NonNull
  public final TextView stationCountry;

  @NonNull
  public final ImageView stationImage;

  @NonNull
  public final TextView stationName;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSleepTimerMessage;

  @NonNull
  public final TextView volumeValue;

  /**
   * Only bind() constructs instances, after every one of the thirteen lookups returned non-null.
   */
  private ActivityPlayerBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnFavorite, @NonNull MaterialButton btnMute, @NonNull MaterialButton btnPlayPause, @NonNull MaterialButton btnStationHomepage, @NonNull ProgressBar pbLoading, @NonNull SeekBar sliderVolume, @NonNull TextView stationBitrate, @NonNull TextView stationCountry, @NonNull ImageView stationImage, @NonNull TextView stationName, @NonNull Toolbar toolbar, @NonNull TextView tvSleepTimerMessage, @NonNull TextView volumeValue) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.btnMute = btnMute;
    this.btnPlayPause = btnPlayPause;
    this.btnStationHomepage = btnStationHomepage;
    this.pbLoading = pbLoading;
    this.sliderVolume = sliderVolume;
    this.stationBitrate = stationBitrate;
    this.stationCountry = stationCountry;
    this.stationImage = stationImage;
    this.stationName = stationName;
    this.toolbar = toolbar;
    this.tvSleepTimerMessage = tvSleepTimerMessage;
    this.volumeValue = volumeValue;
  }

  /**
   * Returns the concrete LinearLayout instead of a plain View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root carries no parent LayoutParams until attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachToRoot stays false.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches the descendants of rootView by ID. A view that is absent throws
   * NullPointerException naming it; nothing is partially bound.
   */
  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    int id;
    // With thirteen lookups, their order decides which view the message names. If both
    // sliderVolume and volumeValue were absent, only sliderVolume would be reported, because its
    // lookup comes first and the break skips the rest.
    missingId: {
      id = R.id.btnFavorite;
      MaterialButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnMute;
      MaterialButton btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      MaterialButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnStationHomepage;
      MaterialButton btnStationHomepage = ViewBindings.findChildViewById(rootView, id);
      if (btnStationHomepage == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.sliderVolume;
      SeekBar sliderVolume = ViewBindings.findChildViewById(rootView, id);
      if (sliderVolume == null) {
        break missingId;
      }

      id = R.id.stationBitrate;
      TextView stationBitrate = ViewBindings.findChildViewById(rootView, id);
      if (stationBitrate == null) {
        break missingId;
      }

      id = R.id.stationCountry;
      TextView stationCountry = ViewBindings.findChildViewById(rootView, id);
      if (stationCountry == null) {
        break missingId;
      }

      id = R.id.stationImage;
      ImageView stationImage = ViewBindings.findChildViewById(rootView, id);
      if (stationImage == null) {
        break missingId;
      }

      id = R.id.stationName;
      TextView stationName = ViewBindings.findChildViewById(rootView, id);
      if (stationName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSleepTimerMessage;
      TextView tvSleepTimerMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTimerMessage == null) {
        break missingId;
      }

      id = R.id.volumeValue;
      TextView volumeValue = ViewBindings.findChildViewById(rootView, id);
      if (volumeValue == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even after all children were
      // found.
      return new ActivityPlayerBinding((LinearLayout) rootView, btnFavorite, btnMute, btnPlayPause, btnStationHomepage, pbLoading, sliderVolume, stationBitrate, stationCountry, stationImage, stationName, toolbar, tvSleepTimerMessage, volumeValue);
    }
    // Reached only through a break; id still holds the failed lookup, which getResourceName turns
    // into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
