/*
 * Holds typed references to the views in the layout R.layout.activity_settings, so callers can
 * reach them without repeated ID lookups. An instance comes from inflate, which builds the view
 * tree from the layout and hands its root to bind, or from calling bind directly on a tree that
 * already exists. bind looks up each required view by ID under the root. It stops at the first one
 * that is absent and throws a NullPointerException naming that ID; otherwise it passes every found
 * view to the private constructor. Its fields are final and set once, so a rebuilt view tree needs
 * a new binding.
 */
package com.ei.radionance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ei.radionance.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding, whose contract here is getRoot alone; the public fields are what callers
 * actually use, each named after the view ID it was found under.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot, typed as
   * RelativeLayout; bind casts the view it receives to that type, so a root of any other class
   * fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The btn fields are MaterialCardView instances except btnMoreAppInfo, so listeners and state
   * calls on them work on card views; if the layout swaps a widget's class, the field type here
   * must change with it or the typed assignment in bind fails.
   */
  @NonNull
  public final MaterialCardView btnAppVersion;

  @NonNull
  public final MaterialCardView btnExcludedStations;

  @NonNull
  public final MaterialCardView btnGetHelp;

  @NonNull
  public final MaterialCardView btnLegalInfo;

  @NonNull
  public final MaterialCardView btnLibsUsed;

  /**
   * Unlike the neighbouring btn fields this is a MaterialButton, so button APIs such as setIcon
   * are available on it but not on the card fields.
   */
  @NonNull
  public final MaterialButton btnMoreAppInfo;

  @NonNull
  public final MaterialCardView btnOpenBatterySettings;

  @NonNull
  public final MaterialCardView btnReloadTrending;

  @NonNull
  public final MaterialCardView btnReportBugs;

  @NonNull
  public final MaterialCardView btnRestartApp;

  @NonNull
  public final MaterialCardView btnTelegramGroup;

  /**
   * card1 to card4 are bound purely by ID, so code using them relies on the layout keeping each ID
   * on the card it expects.
   */
  @NonNull
  public final MaterialCardView card1;

  @NonNull
  public final MaterialCardView card2;

  @NonNull
  public final MaterialCardView card3;

  @NonNull
  public final MaterialCardView card4;

  /**
   * The desc, iv and tv fields are plain TextView and ImageView references; bind never touches
   * their text or images, so whatever the layout sets stays until a caller changes it.
   */
  @NonNull
  public final TextView descAppVersion;

  @NonNull
  public final TextView descBatterySettings;

  @NonNull
  public final TextView descDownloadArtworks;

  @NonNull
  public final TextView descEnablePlaybackHistory;

  @NonNull
  public final TextView descExcludedStations;

  @NonNull
  public final TextView descGetDevUpdates;

  @NonNull
  public final TextView descGetHelp;

  @NonNull
  public final TextView descLegalInfo;

  @NonNull
  public final TextView descLibsUsed;

  @NonNull
  public final TextView descPauseOnHeadphonesDisconnect;

  @NonNull
  public final TextView descReloadTrending;

  @NonNull
  public final TextView descReportBugs;

  @NonNull
  public final TextView descRestartApp;

  @NonNull
  public final TextView descTelegramGroup;

  /**
   * Typed as AutoCompleteTextView, so callers can attach an adapter and read the chosen entry
   * through its text; bind only finds it and sets no adapter or initial value.
   */
  @NonNull
  public final AutoCompleteTextView dropdownMaxRecentStations;

  /**
   * bind leaves each ImageView with whatever drawable and tint the layout assigns; changing an
   * icon at runtime goes through these references.
   */
  @NonNull
  public final ImageView ivBatterySettings;

  @NonNull
  public final ImageView ivExcludedStations;

  @NonNull
  public final ImageView ivGetHelp;

  @NonNull
  public final ImageView ivLegalInfo;

  @NonNull
  public final ImageView ivLibsUsed;

  @NonNull
  public final ImageView ivReloadTrending;

  @NonNull
  public final ImageView ivReportBugs;

  @NonNull
  public final ImageView ivRestartApp;

  @NonNull
  public final ImageView ivTelegramGroup;

  /**
   * Found independently of the views inside it; bind checks no parent and child relations, only
   * that each ID resolves somewhere under the root.
   */
  @NonNull
  public final LinearLayout layoutMaxRecentStations;

  @NonNull
  public final MaterialDivider sep3;

  /**
   * The switch fields start with whatever checked state the layout declares; bind restores
   * nothing, so any stored value has to be applied by the caller after binding.
   */
  @NonNull
  public final MaterialSwitch switchDownloadArtworks;

  @NonNull
  public final MaterialSwitch switchEnablePlaybackHistory;

  @NonNull
  public final MaterialSwitch switchGetDevUpdates;

  @NonNull
  public final MaterialSwitch switchPauseOnHeadphonesDisconnect;

  /**
   * Held as a separate reference from dropdownMaxRecentStations; each is looked up by its own ID,
   * so neither lookup depends on where the other sits in the tree.
   */
  @NonNull
  public final TextInputLayout textInputLayoutMaxRecentStations;

  /**
   * Typed as the androidx.appcompat Toolbar, the class AppCompatActivity.setSupportActionBar
   * accepts; a platform android.widget.Toolbar under this ID would fail the typed assignment in
   * bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * tvAppVersion and descAppVersion are distinct TextViews found by their own IDs, so writing text
   * into one leaves the other unchanged.
   */
  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvBatterySettings;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvExcludedStations;

  @NonNull
  public final TextView tvGeneral;

  @NonNull
  public final TextView tvGetHelp;

  @NonNull
  public final TextView tvInfoAndSupport;

  @NonNull
  public final TextView tvLegalInfo;

  @NonNull
  public final TextView tvLibsUsed;

  @NonNull
  public final TextView tvMaxRecentStations;

  @NonNull
  public final TextView tvPerformance;

  @NonNull
  public final TextView tvReloadTrending;

  @NonNull
  public final TextView tvReportBugs;

  @NonNull
  public final TextView tvRestartApp;

  @NonNull
  public final TextView tvSearchAndLists;

  @NonNull
  public final TextView tvTelegramGroup;

  /**
   * Private, so instances come only from bind, the one place that ensures each argument was found.
   * Many parameters share a type, so the order here must match the argument order at the return in
   * bind. A swap would still compile but bind the wrong views.
   */
  private ActivitySettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialCardView btnAppVersion,
      @NonNull MaterialCardView btnExcludedStations, @NonNull MaterialCardView btnGetHelp,
      @NonNull MaterialCardView btnLegalInfo, @NonNull MaterialCardView btnLibsUsed,
      @NonNull MaterialButton btnMoreAppInfo, @NonNull MaterialCardView btnOpenBatterySettings,
      @NonNull MaterialCardView btnReloadTrending, @NonNull MaterialCardView btnReportBugs,
      @NonNull MaterialCardView btnRestartApp, @NonNull MaterialCardView btnTelegramGroup,
      @NonNull MaterialCardView card1, @NonNull MaterialCardView card2,
      @NonNull MaterialCardView card3, @NonNull MaterialCardView card4,
      @NonNull TextView descAppVersion, @NonNull TextView descBatterySettings,
      @NonNull TextView descDownloadArtworks, @NonNull TextView descEnablePlaybackHistory,
      @NonNull TextView descExcludedStations, @NonNull TextView descGetDevUpdates,
      @NonNull TextView descGetHelp, @NonNull TextView descLegalInfo,
      @NonNull TextView descLibsUsed, @NonNull TextView descPauseOnHeadphonesDisconnect,
      @NonNull TextView descReloadTrending, @NonNull TextView descReportBugs,
      @NonNull TextView descRestartApp, @NonNull TextView descTelegramGroup,
      @NonNull AutoCompleteTextView dropdownMaxRecentStations,
      @NonNull ImageView ivBatterySettings, @NonNull ImageView ivExcludedStations,
      @NonNull ImageView ivGetHelp, @NonNull ImageView ivLegalInfo,
      @NonNull ImageView ivLibsUsed, @NonNull ImageView ivReloadTrending,
      @NonNull ImageView ivReportBugs, @NonNull ImageView ivRestartApp,
      @NonNull ImageView ivTelegramGroup, @NonNull LinearLayout layoutMaxRecentStations,
      @NonNull MaterialDivider sep3, @NonNull MaterialSwitch switchDownloadArtworks,
      @NonNull MaterialSwitch switchEnablePlaybackHistory,
      @NonNull MaterialSwitch switchGetDevUpdates,
      @NonNull MaterialSwitch switchPauseOnHeadphonesDisconnect,
      @NonNull TextInputLayout textInputLayoutMaxRecentStations, @NonNull Toolbar toolbar,
      @NonNull TextView tvAppVersion, @NonNull TextView tvBatterySettings,
      @NonNull TextView tvCopyright, @NonNull TextView tvExcludedStations,
      @NonNull TextView tvGeneral, @NonNull TextView tvGetHelp,
      @NonNull TextView tvInfoAndSupport, @NonNull TextView tvLegalInfo,
      @NonNull TextView tvLibsUsed, @NonNull TextView tvMaxRecentStations,
      @NonNull TextView tvPerformance, @NonNull TextView tvReloadTrending,
      @NonNull TextView tvReportBugs, @NonNull TextView tvRestartApp,
      @NonNull TextView tvSearchAndLists, @NonNull TextView tvTelegramGroup) {
    // Plain assignments with no checks; the views stay part of the live tree, so changes made
    // through these fields show on screen.
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnAppVersion = btnAppVersion;
    this.btnExcludedStations = btnExcludedStations;
    this.btnGetHelp = btnGetHelp;
    this.btnLegalInfo = btnLegalInfo;
    this.btnLibsUsed = btnLibsUsed;
    this.btnMoreAppInfo = btnMoreAppInfo;
    this.btnOpenBatterySettings = btnOpenBatterySettings;
    this.btnReloadTrending = btnReloadTrending;
    this.btnReportBugs = btnReportBugs;
    this.btnRestartApp = btnRestartApp;
    this.btnTelegramGroup = btnTelegramGroup;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.card4 = card4;
    this.descAppVersion = descAppVersion;
    this.descBatterySettings = descBatterySettings;
    this.descDownloadArtworks = descDownloadArtworks;
    this.descEnablePlaybackHistory = descEnablePlaybackHistory;
    this.descExcludedStations = descExcludedStations;
    this.descGetDevUpdates = descGetDevUpdates;
    this.descGetHelp = descGetHelp;
    this.descLegalInfo = descLegalInfo;
    this.descLibsUsed = descLibsUsed;
    this.descPauseOnHeadphonesDisconnect = descPauseOnHeadphonesDisconnect;
    this.descReloadTrending = descReloadTrending;
    this.descReportBugs = descReportBugs;
    this.descRestartApp = descRestartApp;
    this.descTelegramGroup = descTelegramGroup;
    this.dropdownMaxRecentStations = dropdownMaxRecentStations;
    this.ivBatterySettings = ivBatterySettings;
    this.ivExcludedStations = ivExcludedStations;
    this.ivGetHelp = ivGetHelp;
    this.ivLegalInfo = ivLegalInfo;
    this.ivLibsUsed = ivLibsUsed;
    this.ivReloadTrending = ivReloadTrending;
    this.ivReportBugs = ivReportBugs;
    this.ivRestartApp = ivRestartApp;
    this.ivTelegramGroup = ivTelegramGroup;
    this.layoutMaxRecentStations = layoutMaxRecentStations;
    this.sep3 = sep3;
    this.switchDownloadArtworks = switchDownloadArtworks;
    this.switchEnablePlaybackHistory = switchEnablePlaybackHistory;
    this.switchGetDevUpdates = switchGetDevUpdates;
    this.switchPauseOnHeadphonesDisconnect = switchPauseOnHeadphonesDisconnect;
    this.textInputLayoutMaxRecentStations = textInputLayoutMaxRecentStations;
    this.toolbar = toolbar;
    this.tvAppVersion = tvAppVersion;
    this.tvBatterySettings = tvBatterySettings;
    this.tvCopyright = tvCopyright;
    this.tvExcludedStations = tvExcludedStations;
    this.tvGeneral = tvGeneral;
    this.tvGetHelp = tvGetHelp;
    this.tvInfoAndSupport = tvInfoAndSupport;
    this.tvLegalInfo = tvLegalInfo;
    this.tvLibsUsed = tvLibsUsed;
    this.tvMaxRecentStations = tvMaxRecentStations;
    this.tvPerformance = tvPerformance;
    this.tvReloadTrending = tvReloadTrending;
    this.tvReportBugs = tvReportBugs;
    this.tvRestartApp = tvRestartApp;
    this.tvSearchAndLists = tvSearchAndLists;
    this.tvTelegramGroup = tvTelegramGroup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view bind received, narrowed from ViewBinding's View return type to
    // RelativeLayout; this is the view to hand to setContentView or add to a container.
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout_ attributes get no LayoutParams from a
    // container and nothing is attached; it suits a root that becomes the activity content.
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null because addView is called on it; with no
   * parent the call must pass false.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build layout params for the root from that container,
    // but attachToRoot stays false. With true, LayoutInflater.inflate returns the parent instead
    // of the inflated root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Attaching happens here, after inflation, so the view handed to bind is the inflated layout
    // root whether or not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing ID throws only once the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Works on any view tree that already carries these IDs, for example one built by setContentView
   * or by a Fragment; it only performs lookups and creates no views.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its value survives a break; it holds the ID of the
    // most recent lookup, which is the failed one when control leaves early.
    int id;
    // Labeled block used as an early exit: any break jumps to the error path after it, while a
    // full pass returns from inside the block and never reaches that path.
    missingId: {
      // Every step sets id before its lookup, so the error message names the view that was
      // actually missing; a lookup that skipped this assignment would report the previous view
      // instead.
      id = R.id.appBarLayout;
      // findChildViewById returns null when no view with the ID exists under rootView. Its generic
      // result is cast to the declared type at this assignment, so a view of another class throws
      // ClassCastException here rather than yielding null.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      // The checks run in the listed order and stop at the first absent view, so only one ID is
      // ever reported. Example: if card2 and toolbar are both absent, the exception names card2
      // and toolbar is never looked up.
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnAppVersion;
      MaterialCardView btnAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (btnAppVersion == null) {
        break missingId;
      }

      id = R.id.btnExcludedStations;
      MaterialCardView btnExcludedStations = ViewBindings.findChildViewById(rootView, id);
      if (btnExcludedStations == null) {
        break missingId;
      }

      id = R.id.btnGetHelp;
      MaterialCardView btnGetHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnGetHelp == null) {
        break missingId;
      }

      id = R.id.btnLegalInfo;
      MaterialCardView btnLegalInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnLegalInfo == null) {
        break missingId;
      }

      id = R.id.btnLibsUsed;
      MaterialCardView btnLibsUsed = ViewBindings.findChildViewById(rootView, id);
      if (btnLibsUsed == null) {
        break missingId;
      }

      // Looked up with the MaterialButton type, so putting this ID on a card view would fail at
      // this assignment even though the other btn lookups expect cards.
      id = R.id.btnMoreAppInfo;
      MaterialButton btnMoreAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreAppInfo == null) {
        break missingId;
      }

      id = R.id.btnOpenBatterySettings;
      MaterialCardView btnOpenBatterySettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenBatterySettings == null) {
        break missingId;
      }

      id = R.id.btnReloadTrending;
      MaterialCardView btnReloadTrending = ViewBindings.findChildViewById(rootView, id);
      if (btnReloadTrending == null) {
        break missingId;
      }

      id = R.id.btnReportBugs;
      MaterialCardView btnReportBugs = ViewBindings.findChildViewById(rootView, id);
      if (btnReportBugs == null) {
        break missingId;
      }

      id = R.id.btnRestartApp;
      MaterialCardView btnRestartApp = ViewBindings.findChildViewById(rootView, id);
      if (btnRestartApp == null) {
        break missingId;
      }

      id = R.id.btnTelegramGroup;
      MaterialCardView btnTelegramGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnTelegramGroup == null) {
        break missingId;
      }

      id = R.id.card1;
      MaterialCardView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.card2;
      MaterialCardView card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.card3;
      MaterialCardView card3 = ViewBindings.findChildViewById(rootView, id);
      if (card3 == null) {
        break missingId;
      }

      id = R.id.card4;
      MaterialCardView card4 = ViewBindings.findChildViewById(rootView, id);
      if (card4 == null) {
        break missingId;
      }

      id = R.id.descAppVersion;
      TextView descAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (descAppVersion == null) {
        break missingId;
      }

      id = R.id.descBatterySettings;
      TextView descBatterySettings = ViewBindings.findChildViewById(rootView, id);
      if (descBatterySettings == null) {
        break missingId;
      }

      id = R.id.descDownloadArtworks;
      TextView descDownloadArtworks = ViewBindings.findChildViewById(rootView, id);
      if (descDownloadArtworks == null) {
        break missingId;
      }

      id = R.id.descEnablePlaybackHistory;
      TextView descEnablePlaybackHistory = ViewBindings.findChildViewById(rootView, id);
      if (descEnablePlaybackHistory == null) {
        break missingId;
      }

      id = R.id.descExcludedStations;
      TextView descExcludedStations = ViewBindings.findChildViewById(rootView, id);
      if (descExcludedStations == null) {
        break missingId;
      }

      id = R.id.descGetDevUpdates;
      TextView descGetDevUpdates = ViewBindings.findChildViewById(rootView, id);
      if (descGetDevUpdates == null) {
        break missingId;
      }

      id = R.id.descGetHelp;
      TextView descGetHelp = ViewBindings.findChildViewById(rootView, id);
      if (descGetHelp == null) {
        break missingId;
      }

      id = R.id.descLegalInfo;
      TextView descLegalInfo = ViewBindings.findChildViewById(rootView, id);
      if (descLegalInfo == null) {
        break missingId;
      }

      id = R.id.descLibsUsed;
      TextView descLibsUsed = ViewBindings.findChildViewById(rootView, id);
      if (descLibsUsed == null) {
        break missingId;
      }

      id = R.id.descPauseOnHeadphonesDisconnect;
      TextView descPauseOnHeadphonesDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (descPauseOnHeadphonesDisconnect == null) {
        break missingId;
      }

      id = R.id.descReloadTrending;
      TextView descReloadTrending = ViewBindings.findChildViewById(rootView, id);
      if (descReloadTrending == null) {
        break missingId;
      }

      id = R.id.descReportBugs;
      TextView descReportBugs = ViewBindings.findChildViewById(rootView, id);
      if (descReportBugs == null) {
        break missingId;
      }

      id = R.id.descRestartApp;
      TextView descRestartApp = ViewBindings.findChildViewById(rootView, id);
      if (descRestartApp == null) {
        break missingId;
      }

      id = R.id.descTelegramGroup;
      TextView descTelegramGroup = ViewBindings.findChildViewById(rootView, id);
      if (descTelegramGroup == null) {
        break missingId;
      }

      id = R.id.dropdownMaxRecentStations;
      AutoCompleteTextView dropdownMaxRecentStations = ViewBindings.findChildViewById(rootView, id);
      if (dropdownMaxRecentStations == null) {
        break missingId;
      }

      id = R.id.ivBatterySettings;
      ImageView ivBatterySettings = ViewBindings.findChildViewById(rootView, id);
      if (ivBatterySettings == null) {
        break missingId;
      }

      id = R.id.ivExcludedStations;
      ImageView ivExcludedStations = ViewBindings.findChildViewById(rootView, id);
      if (ivExcludedStations == null) {
        break missingId;
      }

      id = R.id.ivGetHelp;
      ImageView ivGetHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivGetHelp == null) {
        break missingId;
      }

      id = R.id.ivLegalInfo;
      ImageView ivLegalInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivLegalInfo == null) {
        break missingId;
      }

      id = R.id.ivLibsUsed;
      ImageView ivLibsUsed = ViewBindings.findChildViewById(rootView, id);
      if (ivLibsUsed == null) {
        break missingId;
      }

      id = R.id.ivReloadTrending;
      ImageView ivReloadTrending = ViewBindings.findChildViewById(rootView, id);
      if (ivReloadTrending == null) {
        break missingId;
      }

      id = R.id.ivReportBugs;
      ImageView ivReportBugs = ViewBindings.findChildViewById(rootView, id);
      if (ivReportBugs == null) {
        break missingId;
      }

      id = R.id.ivRestartApp;
      ImageView ivRestartApp = ViewBindings.findChildViewById(rootView, id);
      if (ivRestartApp == null) {
        break missingId;
      }

      id = R.id.ivTelegramGroup;
      ImageView ivTelegramGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivTelegramGroup == null) {
        break missingId;
      }

      id = R.id.layoutMaxRecentStations;
      LinearLayout layoutMaxRecentStations = ViewBindings.findChildViewById(rootView, id);
      if (layoutMaxRecentStations == null) {
        break missingId;
      }

      id = R.id.sep3;
      MaterialDivider sep3 = ViewBindings.findChildViewById(rootView, id);
      if (sep3 == null) {
        break missingId;
      }

      // A switch absent from the layout aborts the whole bind, not just this setting, because
      // every lookup shares the single failure path.
      id = R.id.switchDownloadArtworks;
      MaterialSwitch switchDownloadArtworks = ViewBindings.findChildViewById(rootView, id);
      if (switchDownloadArtworks == null) {
        break missingId;
      }

      id = R.id.switchEnablePlaybackHistory;
      MaterialSwitch switchEnablePlaybackHistory = ViewBindings.findChildViewById(rootView, id);
      if (switchEnablePlaybackHistory == null) {
        break missingId;
      }

      id = R.id.switchGetDevUpdates;
      MaterialSwitch switchGetDevUpdates = ViewBindings.findChildViewById(rootView, id);
      if (switchGetDevUpdates == null) {
        break missingId;
      }

      id = R.id.switchPauseOnHeadphonesDisconnect;
      MaterialSwitch switchPauseOnHeadphonesDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (switchPauseOnHeadphonesDisconnect == null) {
        break missingId;
      }

      id = R.id.textInputLayoutMaxRecentStations;
      TextInputLayout textInputLayoutMaxRecentStations = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutMaxRecentStations == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvBatterySettings;
      TextView tvBatterySettings = ViewBindings.findChildViewById(rootView, id);
      if (tvBatterySettings == null) {
        break missingId;
      }

      id = R.id.tvCopyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tvExcludedStations;
      TextView tvExcludedStations = ViewBindings.findChildViewById(rootView, id);
      if (tvExcludedStations == null) {
        break missingId;
      }

      id = R.id.tvGeneral;
      TextView tvGeneral = ViewBindings.findChildViewById(rootView, id);
      if (tvGeneral == null) {
        break missingId;
      }

      id = R.id.tvGetHelp;
      TextView tvGetHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvGetHelp == null) {
        break missingId;
      }

      id = R.id.tvInfoAndSupport;
      TextView tvInfoAndSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAndSupport == null) {
        break missingId;
      }

      id = R.id.tvLegalInfo;
      TextView tvLegalInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLegalInfo == null) {
        break missingId;
      }

      id = R.id.tvLibsUsed;
      TextView tvLibsUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvLibsUsed == null) {
        break missingId;
      }

      id = R.id.tvMaxRecentStations;
      TextView tvMaxRecentStations = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxRecentStations == null) {
        break missingId;
      }

      id = R.id.tvPerformance;
      TextView tvPerformance = ViewBindings.findChildViewById(rootView, id);
      if (tvPerformance == null) {
        break missingId;
      }

      id = R.id.tvReloadTrending;
      TextView tvReloadTrending = ViewBindings.findChildViewById(rootView, id);
      if (tvReloadTrending == null) {
        break missingId;
      }

      id = R.id.tvReportBugs;
      TextView tvReportBugs = ViewBindings.findChildViewById(rootView, id);
      if (tvReportBugs == null) {
        break missingId;
      }

      id = R.id.tvRestartApp;
      TextView tvRestartApp = ViewBindings.findChildViewById(rootView, id);
      if (tvRestartApp == null) {
        break missingId;
      }

      id = R.id.tvSearchAndLists;
      TextView tvSearchAndLists = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchAndLists == null) {
        break missingId;
      }

      // Last required lookup; getting past it means every view was found, which is the only way
      // the constructor call below runs.
      id = R.id.tvTelegramGroup;
      TextView tvTelegramGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvTelegramGroup == null) {
        break missingId;
      }

      // The RelativeLayout cast is checked only at runtime, after all lookups have succeeded, so a
      // root of another class fails here with ClassCastException. The arguments follow the
      // constructor's parameter order.
      return new ActivitySettingsBinding((RelativeLayout) rootView, appBarLayout, btnAppVersion,
          btnExcludedStations, btnGetHelp, btnLegalInfo, btnLibsUsed, btnMoreAppInfo,
          btnOpenBatterySettings, btnReloadTrending, btnReportBugs, btnRestartApp,
          btnTelegramGroup, card1, card2, card3, card4, descAppVersion, descBatterySettings,
          descDownloadArtworks, descEnablePlaybackHistory, descExcludedStations, descGetDevUpdates,
          descGetHelp, descLegalInfo, descLibsUsed, descPauseOnHeadphonesDisconnect,
          descReloadTrending, descReportBugs, descRestartApp, descTelegramGroup,
          dropdownMaxRecentStations, ivBatterySettings, ivExcludedStations, ivGetHelp, ivLegalInfo,
          ivLibsUsed, ivReloadTrending, ivReportBugs, ivRestartApp, ivTelegramGroup,
          layoutMaxRecentStations, sep3, switchDownloadArtworks, switchEnablePlaybackHistory,
          switchGetDevUpdates, switchPauseOnHeadphonesDisconnect, textInputLayoutMaxRecentStations,
          toolbar, tvAppVersion, tvBatterySettings, tvCopyright, tvExcludedStations, tvGeneral,
          tvGetHelp, tvInfoAndSupport, tvLegalInfo, tvLibsUsed, tvMaxRecentStations, tvPerformance,
          tvReloadTrending, tvReportBugs, tvRestartApp, tvSearchAndLists, tvTelegramGroup);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form; for example, a missing card2 gives a name ending in id/card2, which
    // makes the failure readable in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with absent views;
    // the message prefix is fixed and only the resource name varies.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
