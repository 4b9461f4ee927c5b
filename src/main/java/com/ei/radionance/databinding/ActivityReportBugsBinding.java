/*
 * Binds the bug report screen. inflate() builds R.layout.activity_report_bugs, and bind() finds
 * the send button, title and details inputs, and toolbar by ID and keeps them in final fields.
 * Callers read the two inputs and wire the button through these fields. bind() either returns with
 * every field set or throws naming the first missing ID.
 */
package com.ei.radionance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ei.radionance.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds direct references to the views of R.layout.activity_report_bugs, looked up once in bind().
 */
public final class ActivityReportBugsBinding implements ViewBinding {
  /**
   * Returned by getRoot() as the LinearLayout that bind() casts to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final EditText etDetails;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reached only from bind(), once every lookup has returned non-null.
   */
  private ActivityReportBugsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSend, @NonNull EditText etDetails, @NonNull EditText etTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etDetails = etDetails;
    this.etTitle = etTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBugsBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a parent, so the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBugsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets LayoutInflater derive layout params, while attachment is left to
    // addView.
    View root = inflater.inflate(R.layout.activity_report_bugs, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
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
  public static ActivityReportBugsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btnSend, etDetails, etTitle, toolbar, and id tracks the current one. If etTitle
    // is missing, the message names etTitle even though etDetails, looked up earlier, was found.
    missingId: {
      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.etDetails;
      EditText etDetails = ViewBindings.findChildViewById(rootView, id);
      if (etDetails == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityReportBugsBinding((LinearLayout) rootView, btnSend, etDetails, etTitle, toolbar);
    }
    // Reached only through a break; getResourceName renders the failed ID readably for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
