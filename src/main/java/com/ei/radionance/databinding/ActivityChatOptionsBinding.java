/*
 * Binds the chat options screen. inflate() builds R.layout.activity_chat_options and passes the
 * root to bind(), which looks up the clear button, three switches and the toolbar by ID and keeps
 * them in final fields. Callers read and wire these views directly and pass getRoot() to the host.
 * bind() either returns a complete instance or throws naming the first missing ID.
 */
package com.ei.radionance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ei.radionance.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Holds direct references to the views of R.layout.activity_chat_options, looked up once in bind().
 */
public final class ActivityChatOptionsBinding implements ViewBinding {
  /**
   * Exposed through getRoot() as a LinearLayout, the class bind() casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClearChat;

  @NonNull
  public final MaterialSwitch switchControlPlayback;

  @NonNull
  public final MaterialSwitch switchMuteSounds;

  @NonNull
  public final MaterialSwitch switchVibrateOnMention;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind() calls this, after every lookup has returned non-null.
   */
  private ActivityChatOptionsBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnClearChat, @NonNull MaterialSwitch switchControlPlayback, @NonNull MaterialSwitch switchMuteSounds, @NonNull MaterialSwitch switchVibrateOnMention, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnClearChat = btnClearChat;
    this.switchControlPlayback = switchControlPlayback;
    this.switchMuteSounds = switchMuteSounds;
    this.switchVibrateOnMention = switchVibrateOnMention;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent LayoutParams until something attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here. Attaching is done by addView below, so bind() receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_chat_options, parent, false);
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
  public static ActivityChatOptionsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that a break leaves it pointing at the missing view. For
    // example, if switchMuteSounds is absent, the lookups of btnClearChat and
    // switchControlPlayback succeed, id equals R.id.switchMuteSounds, and the message names it.
    missingId: {
      id = R.id.btnClearChat;
      MaterialButton btnClearChat = ViewBindings.findChildViewById(rootView, id);
      if (btnClearChat == null) {
        break missingId;
      }

      id = R.id.switchControlPlayback;
      MaterialSwitch switchControlPlayback = ViewBindings.findChildViewById(rootView, id);
      if (switchControlPlayback == null) {
        break missingId;
      }

      id = R.id.switchMuteSounds;
      MaterialSwitch switchMuteSounds = ViewBindings.findChildViewById(rootView, id);
      if (switchMuteSounds == null) {
        break missingId;
      }

      id = R.id.switchVibrateOnMention;
      MaterialSwitch switchVibrateOnMention = ViewBindings.findChildViewById(rootView, id);
      if (switchVibrateOnMention == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityChatOptionsBinding((LinearLayout) rootView, btnClearChat, switchControlPlayback, switchMuteSounds, switchVibrateOnMention, toolbar);
    }
    // Reachable only through a break. The resource name makes the message readable instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
