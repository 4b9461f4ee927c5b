/*
 * Binds the report screen. inflate() builds R.layout.activity_report, and bind() finds the send
 * button, reason input, toolbar and user label by ID and stores them in final fields. Callers read
 * the input and wire the button through these fields. bind() returns a complete instance or throws
 * naming the first missing ID.
 */
package com.ei.radionance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ei.radionance.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds direct references to the views of R.layout.activity_report, looked up once in bind().
 */
public final class ActivityReportBinding implements ViewBinding {
  /**
   * Returned by getRoot() as the LinearLayout that bind() casts to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final EditText etReason;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvUser;

  /**
   * Only bind() calls this, after all four lookups succeed.
   */
  private ActivityReportBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnSend, @NonNull EditText etReason, @NonNull Toolbar toolbar, @NonNull TextView tvUser) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etReason = etReason;
    this.toolbar = toolbar;
    this.tvUser = tvUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below when requested.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    // parent must be non-null when attachToParent is true.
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
  public static ActivityReportBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it on the missing view. For example, a
    // missing etReason is reported while btnSend, found first, is simply discarded.
    missingId: {
      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.etReason;
      EditText etReason = ViewBindings.findChildViewById(rootView, id);
      if (etReason == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvUser;
      TextView tvUser = ViewBindings.findChildViewById(rootView, id);
      if (tvUser == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ActivityReportBinding((LinearLayout) rootView, btnSend, etReason, toolbar, tvUser);
    }
    // Reached only through a break; the failed ID is shown as its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
