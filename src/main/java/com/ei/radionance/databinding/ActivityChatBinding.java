/*
 * Binds the chat screen's layout. inflate() builds the view tree from R.layout.activity_chat and
 * hands its root to bind(), which finds each required view by ID and stores it in a final field.
 * Callers then reach views through these fields and pass getRoot() to the host, for example to
 * setContentView. Because the lookups happen once, later code reads fields instead of searching
 * the tree again. A missing view stops construction with an exception that names the absent ID.
 */
package com.ei.radionance.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ei.radionance.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds direct references to the views of R.layout.activity_chat, looked up once in bind().
 */
public final class ActivityChatBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot(). It is typed as RelativeLayout because bind() casts the
   * root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnCancelReply;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final LinearLayout layoutChatInput;

  @NonNull
  public final MaterialButton mentionsButton;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final MaterialButton scrollToBottomButton;

  @NonNull
  public final MaterialButton sendButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvUsernameMessage;

  /**
   * Private, so instances come only from bind(), which has already checked every argument for
   * null.
   */
  private ActivityChatBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton btnCancelReply, @NonNull RecyclerView chatRecyclerView, @NonNull LinearLayout layoutChatInput, @NonNull MaterialButton mentionsButton, @NonNull EditText messageInput, @NonNull MaterialButton scrollToBottomButton, @NonNull MaterialButton sendButton, @NonNull Toolbar toolbar, @NonNull TextView tvUsernameMessage) {
    this.rootView = rootView;
    this.btnCancelReply = btnCancelReply;
    this.chatRecyclerView = chatRecyclerView;
    this.layoutChatInput = layoutChatInput;
    this.mentionsButton = mentionsButton;
    this.messageInput = messageInput;
    this.scrollToBottomButton = scrollToBottomButton;
    this.sendButton = sendButton;
    this.toolbar = toolbar;
    this.tvUsernameMessage = tvUsernameMessage;
  }

  /**
   * Returns the narrower RelativeLayout type, although the ViewBinding interface only requires a
   * View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means no parent LayoutParams are applied to the root, and the
    // caller must attach it, as setContentView does.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false lets LayoutInflater build layout params
    // from the parent. The attach decision is left to the next step.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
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
  public static ActivityChatBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so whichever break fires, id still holds the ID that
    // failed. Lookups run in declaration order and only the first missing view is reported. For
    // example, if messageInput is absent, the four lookups before it succeed and the message names
    // messageInput.
    missingId: {
      id = R.id.btnCancelReply;
      MaterialButton btnCancelReply = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelReply == null) {
        break missingId;
      }

      id = R.id.chatRecyclerView;
      RecyclerView chatRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      id = R.id.layoutChatInput;
      LinearLayout layoutChatInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatInput == null) {
        break missingId;
      }

      id = R.id.mentionsButton;
      MaterialButton mentionsButton = ViewBindings.findChildViewById(rootView, id);
      if (mentionsButton == null) {
        break missingId;
      }

      id = R.id.messageInput;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.scrollToBottomButton;
      MaterialButton scrollToBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollToBottomButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      MaterialButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvUsernameMessage;
      TextView tvUsernameMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvUsernameMessage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed root is not a RelativeLayout, even when
      // every child was found.
      return new ActivityChatBinding((RelativeLayout) rootView, btnCancelReply, chatRecyclerView, layoutChatInput, mentionsButton, messageInput, scrollToBottomButton, sendButton, toolbar, tvUsernameMessage);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
