/*
 * Shows chat messages in a RecyclerView and picks one of two row layouts by whether each message
 * is the user's own. Binding fills in the name, time and reply preview, turns URLs into links that
 * ask before opening, and shows @mentions in bold color. A long press opens a dialog to reply,
 * copy, block or delete. Reply taps and reply-preview taps go to listeners the host sets, while
 * block and delete go to local databases. The adapter keeps the caller's list object rather than a
 * copy, so deleting here shrinks that list, and updateMessages replaces it whole.
 */
package com.ei.radionance.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.radionance.R;
import com.ei.radionance.models.ChatMessage;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.BlockedUsersDB;
import com.ei.radionance.sqlite.ChatDB;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view-type codes come from getItemViewType; onCreateViewHolder and onBindViewHolder
     * both branch on them, so they must stay distinct.
     */
    private static final int VIEW_TYPE_MINE = 0;
    private static final int VIEW_TYPE_OTHER = 1;
    private final Context context;
    private final PreferenceManager preferenceManager;
    private OnReplyListener replyListener;
    /**
     * This holds the caller's own list object, not a copy; a delete removes from it directly and
     * updateMessages replaces the reference.
     */
    private List<ChatMessage> messages;
    private OnNavigateToOriginalMessageListener navigationListener;

    private ChatDB chatDB;

    /**
     * The list reference is stored as given, so the caller and the adapter share it from here on.
     */
    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.preferenceManager = new PreferenceManager(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Determine whether the message is from the user or not
        return messages.get(position).isMine() ? VIEW_TYPE_MINE : VIEW_TYPE_OTHER;
    }

    /**
     * The holder class made here must match the cast in onBindViewHolder for the same view type,
     * or binding throws a ClassCastException.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the appropriate layout resource based on the view type
        if (viewType == VIEW_TYPE_MINE) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_mine, parent, false);
            return new MineMessageViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_other, parent, false);
            return new OtherMessageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        chatDB = new ChatDB(context);

        // Rows are recycled, so every field and listener set below must be set or cleared on each
        // bind, or a previous message's data stays in the row.
        ChatMessage message = messages.get(position);
        String formattedTime = formatTimestamp(message.getTimestamp());

        if (getItemViewType(position) == VIEW_TYPE_MINE) {
            // Bind the data for the user's own message
            MineMessageViewHolder mineHolder = (MineMessageViewHolder) holder;

            // The lambda keeps the message bound now, but takes the row's position when it is
            // pressed.
            mineHolder.messageContainer.setOnLongClickListener(v -> {
                // Use the current position, the bound one may be stale after removals
                int currentPosition = mineHolder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    showOptionsDialog(message, currentPosition);
                }
                return true;
            });

            // Own messages always show the fixed label instead of the stored sender name.
            mineHolder.textName.setText("You");
            // Call a method to detect and set clickable links
            setMessageWithLinksAndMentions(mineHolder.textMessage, message.getMessage(), message.getName());
            mineHolder.textTimestamp.setText(formattedTime);
            // For a reply, the preview shows the quoted username and text stored on this message.
            // A tap hands this message to the navigation listener, not a looked-up original, so
            // the listener must find the target from those reply fields.
            if (message.isReply()) {
                mineHolder.replyContainer.setVisibility(View.VISIBLE);
                mineHolder.tvReplyUsername.setText(message.getReplyToUsername());
                mineHolder.tvReplyMessage.setText(message.getReplyToMessage());

                // Set click listener for reply container
                mineHolder.replyContainer.setOnClickListener(v -> {
                    if (navigationListener != null) {
                        // Pass the original message to the listener for navigation
                        navigationListener.onNavigateToOriginalMessage(message);
                    }
                });
            } else {
                // Hide the reply container
                mineHolder.replyContainer.setVisibility(View.GONE);
                // Clearing the texts and the click listener keeps a recycled row from a reply from
                // showing an old preview or responding to taps.
                mineHolder.tvReplyUsername.setText("");
                mineHolder.tvReplyMessage.setText("");
                mineHolder.replyContainer.setOnClickListener(null); // Clear previous click listeners
            }
        } else {
            // Bind the data for a message from another user
            OtherMessageViewHolder otherHolder = (OtherMessageViewHolder) holder;

            // Same long-press handling as for own messages, but on the other-user layout.
            otherHolder.messageContainer.setOnLongClickListener(v -> {
                // Use the current position, the bound one may be stale after removals
                int currentPosition = otherHolder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    showOptionsDialog(message, currentPosition);
                }
                return true;
            });

            // Unlike own messages, the sender's stored name is shown here.
            otherHolder.textName.setText(message.getName());
            setMessageWithLinksAndMentions(otherHolder.textMessage, message.getMessage(), message.getName());
            otherHolder.textTimestamp.setText(formattedTime);
            if (message.isReply()) {
                otherHolder.replyContainer.setVisibility(View.VISIBLE);
                otherHolder.tvReplyUsername.setText(message.getReplyToUsername());
                otherHolder.tvReplyMessage.setText(message.getReplyToMessage());

                // Set click listener for reply container
                otherHolder.replyContainer.setOnClickListener(v -> {
                    if (navigationListener != null) {
                        // Pass the original message to the listener for navigation
                        navigationListener.onNavigateToOriginalMessage(message);
                    }
                });
            } else {
                // Hide the reply container
                otherHolder.replyContainer.setVisibility(View.GONE);
                otherHolder.tvReplyUsername.setText("");
                otherHolder.tvReplyMessage.setText("");
                otherHolder.replyContainer.setOnClickListener(null); // Clear previous click listeners
            }
        }
    }

    // Method to detect and set clickable links in a TextView
    private void setMessageWithLinksAndMentions(TextView messageTextView, String message, String username) {
        // Pattern for detecting URLs
        String urlPattern = "(https?://[\\w-]+(\\.[\\w-]+)+(/[^\\s]*)?)";
        Pattern urlPatternCompiled = Pattern.compile(urlPattern);
        Matcher urlMatcher = urlPatternCompiled.matcher(message);

        // Pattern for detecting @mentions
        // An '@' inside a word, as in an email address, starts no mention.
        String mentionPattern = "(?<![\\w.+%-])@(\\w+)";
        Pattern mentionPatternCompiled = Pattern.compile(mentionPattern);
        Matcher mentionMatcher = mentionPatternCompiled.matcher(message);

        SpannableString spannableMessage = new SpannableString(message);

        // These color resources are read once per bind and shared by every span on this message.
        int linkColor = ContextCompat.getColor(context, R.color.linksColor);
        int mentionColor = ContextCompat.getColor(context, R.color.yellow);


        // Detect and make URLs clickable
        while (urlMatcher.find()) {
            String url = urlMatcher.group();
            // The clickable span and the color span below cover the same start and end, so the
            // link's tap area matches its colored text exactly.
            spannableMessage.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Ask for confirmation before opening the URL in a browser
                    MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context)
                            .setTitle("Open URL")
                            .setMessage("Do you want to open this URL in your browser? Make sure you trust the website.")
                            .setCancelable(false)
                            .setPositiveButton("Open", (dialogInterface, i) -> {
                                // The URL text is handed to ACTION_VIEW unchanged, exactly as the
                                // regex matched it.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(intent);
                            })
                            .setNegativeButton("Cancel", null);

                    // Show the dialog and set text color for buttons
                    AlertDialog alertDialog = dialog.create();
                    // AlertDialog creates its buttons only when it is shown, so the getButton
                    // calls below would return null before show().
                    alertDialog.show();

                    // Set button text color after the dialog is shown
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(R.color.primaryColorLight));
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.primaryColorLight));
                }
            }, urlMatcher.start(), urlMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Set the link text color
            spannableMessage.setSpan(new ForegroundColorSpan(linkColor), urlMatcher.start(), urlMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Detect and style @mentions
        while (mentionMatcher.find()) {
            int start = mentionMatcher.start();
            int end = mentionMatcher.end();
            // The matched text always starts with '@', so substring(1) leaves just the name, for
            // example "bob" from "@bob".
            String usernameMentioned = mentionMatcher.group().substring(1);
            // Only names that do not match Android's email-address pattern get the mention
            // styling.
            if (!isEmail(usernameMentioned)) {
                // Set the text color for mentions
                spannableMessage.setSpan(new ForegroundColorSpan(mentionColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Set the text style to bold for mentions
                spannableMessage.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        messageTextView.setText(spannableMessage);
        // Without LinkMovementMethod the TextView does not send taps to ClickableSpan, so URL
        // dialogs would never open.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Check if Email
    private boolean isEmail(String str) {
        // matches() needs the whole string to be an address, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }

    // Remove duplicates if any
    private List<String> removeDuplicates(List<String> originalList) {
        // Create a new set to store unique elements
        Set<String> set = new HashSet<>(originalList);

        // Create a new list from the set
        return new ArrayList<>(set);
    }

    // Show options dialog to perform an action on the msg
    private void showOptionsDialog(ChatMessage msg, int position) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setTitle("Select an action");

        // Inflate the custom dialog layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent, because the dialog builder attaches it as the
        // dialog's content view.
        View dialogView = inflater.inflate(R.layout.dialog_chat_options, null);
        builder.setView(dialogView);

        AlertDialog dialog = builder.create();

        // Find views within the dialog layout
        TextView btnReply = dialogView.findViewById(R.id.tvReply);
        TextView btnCopy = dialogView.findViewById(R.id.tvCopy);
        TextView btnBlockUser = dialogView.findViewById(R.id.tvBlockUser);
        TextView btnDelete = dialogView.findViewById(R.id.tvDelete);

        // Show/Hide the block option label
        String username = preferenceManager.getString("chat_username");
        if (username.equals(msg.getName())) {
            btnBlockUser.setVisibility(View.GONE);
        } else {
            btnBlockUser.setVisibility(View.VISIBLE);
        }

        // Set click listeners for the buttons
        btnReply.setOnClickListener(v -> {
            onReply(msg);
            dialog.dismiss();
        });

        btnCopy.setOnClickListener(v -> {
            copyMessage(msg.getMessage());
            dialog.dismiss();
        });

        btnBlockUser.setOnClickListener(v -> {
            boolean msgBlocked;

            BlockedUsersDB blockedUsersDB = new BlockedUsersDB(context);

            // The database is checked first, so blocking a user twice only shows a toast and
            // writes nothing. The "User blocked" toast appears only if blockUser reports success,
            // but the dialog closes either way.
            if (blockedUsersDB.isUserBlocked(msg.getName())) {
                Toast.makeText(context, "User already blocked", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                msgBlocked = blockedUsersDB.blockUser(msg.getName());
                if (msgBlocked) {
                    Toast.makeText(context, "User blocked", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

        });

        btnDelete.setOnClickListener(v -> {
            boolean msgDeleted;

            // This is a separate ChatDB instance, not the field set in onBindViewHolder.
            ChatDB chatDB = new ChatDB(context);

            // The database delete runs first, and the list only changes if it succeeds. That keeps
            // the list and the stored messages in step on failure.
            msgDeleted = chatDB.deleteMessage(messages.get(position));
            if (msgDeleted) {
                // remove and notifyItemRemoved must happen together; if the list shrinks without
                // the notify, RecyclerView's item count no longer matches.
                messages.remove(position);
                notifyItemRemoved(position);
            } else {
                Toast.makeText(context, "Message not deleted", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
        });

        // Set onDismissListener to reset item state
        dialog.setOnDismissListener(d -> {
            // A deleted last message leaves no row at this position.
            if (position < messages.size()) notifyItemChanged(position);
        });
        dialog.show();
    }

    // Copy msg
    private void copyMessage(String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Chat Message" is only the clip's description label; the pasted text is the message
        // itself.
        ClipData clip = ClipData.newPlainText("Chat Message", message);
        clipboard.setPrimaryClip(clip);
    }

    // Forward the message to the reply listener
    private void onReply(ChatMessage message) {
        // With no reply listener set, the Reply action only closes the dialog.
        if (replyListener != null) {
            replyListener.onReply(message);
        }
    }

    // Interfaces
    public interface OnReplyListener {
        void onReply(ChatMessage message);
    }

    /**
     * The listener is read when Reply is tapped, so setting it after binding still takes effect.
     */
    public void setReplyListener(OnReplyListener listener) {
        this.replyListener = listener;
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list on each call, so it reflects removals made in the delete
        // action.
        return messages.size();
    }

    /**
     * The listener is read inside each click lambda, so it can be set or replaced after rows are
     * bound.
     */
    public void setNavigationListener(OnNavigateToOriginalMessageListener listener) {
        this.navigationListener = listener;
    }

    private String formatTimestamp(long timestamp) {
        // Timestamps are treated as seconds since the epoch. For example, 86400 becomes 86400000
        // ms, one day after the epoch, shown in the device's default time zone and locale.
        Date date = new Date(timestamp * 1000L); // Convert timestamp from seconds to milliseconds
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; the
        // output has a form like "Jan 2, 1970 12:00 AM".
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault());
        return sdf.format(date);
    }

    public void updateMessages(List<ChatMessage> newMessages) {
        // The new list is stored by reference, like in the constructor. notifyDataSetChanged
        // rebinds every row because no per-item changes are worked out.
        this.messages = newMessages;
        notifyDataSetChanged();
    }

    // ViewHolder for messages from the user
    public static class MineMessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout messageContainer;
        TextView textName, textMessage, textTimestamp, tvReplyUsername, tvReplyMessage;
        ConstraintLayout replyContainer;

        public MineMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageContainer = itemView.findViewById(R.id.messageContainer);
            textName = itemView.findViewById(R.id.textName);
            textMessage = itemView.findViewById(R.id.textMessage);
            textTimestamp = itemView.findViewById(R.id.textTimestamp);
            replyContainer = itemView.findViewById(R.id.replyContainer);
            tvReplyUsername = itemView.findViewById(R.id.tvReplyUsername);
            tvReplyMessage = itemView.findViewById(R.id.tvReplyMessage);
        }
    }

    // ViewHolder for messages from other users
    public static class OtherMessageViewHolder extends RecyclerView.ViewHolder {
        LinearLayout messageContainer;
        TextView textName, textMessage, textTimestamp, tvReplyUsername, tvReplyMessage;
        ConstraintLayout replyContainer;

        public OtherMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            messageContainer = itemView.findViewById(R.id.messageContainer);
            textName = itemView.findViewById(R.id.textName);
            textMessage = itemView.findViewById(R.id.textMessage);
            textTimestamp = itemView.findViewById(R.id.textTimestamp);
            replyContainer = itemView.findViewById(R.id.replyContainer);
            tvReplyUsername = itemView.findViewById(R.id.tvReplyUsername);
            tvReplyMessage = itemView.findViewById(R.id.tvReplyMessage);
        }
    }

    // Define an interface
    public interface OnNavigateToOriginalMessageListener {
        void onNavigateToOriginalMessage(ChatMessage message);
    }
}
