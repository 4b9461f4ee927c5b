/*
 * Binds the main screen, whose root is a DrawerLayout. inflate() builds R.layout.activity_main,
 * and bind() collects the navigation views, the now-playing bar views and the toolbar into final
 * fields. Unlike the other views, drawerLayout is the root itself rather than a looked-up child,
 * so that field and getRoot() refer to the same object. bind() either fills every field or throws
 * naming the first missing ID.
 */
package com.ei.radionance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ei.radionance.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;

/**
 * Holds direct references to the views of R.layout.activity_main, looked up once in bind().
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private root returned by getRoot(). It holds the same reference as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Public alias of the root, so callers can use DrawerLayout methods without calling getRoot().
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final MaterialButton btnPlayPause;

  @NonNull
  public final ImageView ivStationImage;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final LinearLayout nowPlayingLayout;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNowPlaying;

  @NonNull
  public final TextView tvStationName;

  /**
   * Only bind() calls this, passing the root in both the first and second positions.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull BottomNavigationView bottomNavigation, @NonNull MaterialButton btnPlayPause, @NonNull ImageView ivStationImage, @NonNull NavigationView navigationView, @NonNull LinearLayout nowPlayingLayout, @NonNull ProgressBar pbLoading, @NonNull Toolbar toolbar, @NonNull TextView tvNowPlaying, @NonNull TextView tvStationName) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.bottomNavigation = bottomNavigation;
    this.btnPlayPause = btnPlayPause;
    this.ivStationImage = ivStationImage;
    this.navigationView = navigationView;
    this.nowPlayingLayout = nowPlayingLayout;
    this.pbLoading = pbLoading;
    this.toolbar = toolbar;
    this.tvNowPlaying = tvNowPlaying;
    this.tvStationName = tvStationName;
  }

  /**
   * Returns the DrawerLayout type, narrower than the View required by ViewBinding.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent supply layout params, while
    // addView below decides attachment.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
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
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a DrawerLayout fails here with
      // ClassCastException rather than with a missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      // From here on, id tracks the current lookup so that a break names the missing view. The
      // root needed no lookup and sets no id.
      id = R.id.bottomNavigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      MaterialButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.ivStationImage;
      ImageView ivStationImage = ViewBindings.findChildViewById(rootView, id);
      if (ivStationImage == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.nowPlayingLayout;
      LinearLayout nowPlayingLayout = ViewBindings.findChildViewById(rootView, id);
      if (nowPlayingLayout == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvNowPlaying;
      TextView tvNowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (tvNowPlaying == null) {
        break missingId;
      }

      id = R.id.tvStationName;
      TextView tvStationName = ViewBindings.findChildViewById(rootView, id);
      if (tvStationName == null) {
        break missingId;
      }

      // The second cast cannot fail, because the same cast already passed above.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, bottomNavigation, btnPlayPause, ivStationImage, navigationView, nowPlayingLayout, pbLoading, toolbar, tvNowPlaying, tvStationName);
    }
    // Reached only through a break; getResourceName gives the readable name of the last ID
    // assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
