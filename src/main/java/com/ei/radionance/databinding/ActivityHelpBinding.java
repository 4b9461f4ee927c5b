/*
 * Binds the help screen. inflate() builds R.layout.activity_help, and bind() collects the web
 * view, loading bar, reload button, no-internet panel with its text, and the toolbar into final
 * fields. Callers show, hide and fill these views directly through the fields. A missing ID stops
 * bind() with an exception naming it.
 */
package com.ei.radionance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ei.radionance.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds direct references to the views of R.layout.activity_help, looked up once in bind().
 */
public final class ActivityHelpBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot() as the LinearLayout that bind() casts to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnReload;

  @NonNull
  public final LinearLayout layoutNoInternet;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoInternet;

  @NonNull
  public final WebView webView;

  /**
   * Only bind() constructs instances, so all six view arguments are known to be non-null.
   */
  private ActivityHelpBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnReload, @NonNull LinearLayout layoutNoInternet, @NonNull ProgressBar pbLoading, @NonNull Toolbar toolbar, @NonNull TextView tvNoInternet, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnReload = btnReload;
    this.layoutNoInternet = layoutNoInternet;
    this.pbLoading = pbLoading;
    this.toolbar = toolbar;
    this.tvNoInternet = tvNoInternet;
    this.webView = webView;
  }

  /**
   * Returns the concrete LinearLayout, narrower than the View that ViewBinding requires.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no parent LayoutParams are applied until the root is attached elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent guides layout params only; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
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
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so a break reports the right view. For example, if
    // pbLoading is missing, btnReload and layoutNoInternet are found first and the message names
    // pbLoading.
    missingId: {
      id = R.id.btnReload;
      MaterialButton btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.layoutNoInternet;
      LinearLayout layoutNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoInternet == null) {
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

      id = R.id.tvNoInternet;
      TextView tvNoInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvNoInternet == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityHelpBinding((LinearLayout) rootView, btnReload, layoutNoInternet, pbLoading, toolbar, tvNoInternet, webView);
    }
    // Reached only through a break; the ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
