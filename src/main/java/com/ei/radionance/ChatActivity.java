/*
 * Runs a live chat screen over a Socket.IO connection, keeping every message in a local list that
 * the adapter shows and that ChatDB stores. Incoming "chat message" events are filtered, stored,
 * appended and checked for an @mention of the current user. Outgoing messages go out through
 * sendMessage with the reply state set by onReply, and that state is cleared afterwards. Two
 * main-thread Handler loops run every 5 seconds: one sends online-count heartbeats and shows the
 * count in the toolbar subtitle, the other checks the network and enables or disables the input.
 * onResume starts both loops, and onPause and onDestroy stop them.
 */
package com.ei.radionance;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;
import androidx.core.view.MenuCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.radionance.adapters.ChatAdapter;
import com.ei.radionance.databinding.ActivityChatBinding;
import com.ei.radionance.fragments.BlockedUsersBottomSheetFragment;
import com.ei.radionance.models.ChatMessage;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.BlockedUsersDB;
import com.ei.radionance.sqlite.ChatDB;
import com.ei.radionance.utils.ChatOnlineCounterManager;
import com.ei.radionance.utils.Globals;
import com.ei.radionance.utils.MainActivitySingleton;
import com.ei.radionance.utils.Network;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives reply requests both from the adapter, through OnReplyListener, and from its own
 * right-swipe handler. Both routes end in onReply.
 */
public class ChatActivity extends AppCompatActivity implements ChatAdapter.OnReplyListener {
    private static final String TAG = "ChatActivity";

    private ActivityChatBinding binding;
    private Socket mSocket;
    private PreferenceManager preferenceManager;
    private ChatDB chatDB;
    private BlockedUsersDB blockedUsersDB;
    private ChatAdapter adapter;
    /**
     * Set once in init to the list loaded from ChatDB and handed to the adapter. Incoming and
     * outgoing messages are appended to this same list, and its positions are used for scrolling,
     * swiping and reply lookup.
     */
    private List<ChatMessage> chatMessages = new ArrayList<>();
    private String myUsername;
    /**
     * Reply state: onReply sets these three fields, sendMessage reads them, and cancelReplyAction
     * resets them to false and empty strings.
     */
    private boolean isReplying;
    private String replyToUsername;
    private String replyToMessage;
    /**
     * Counts mentions that arrived while the list was not scrolled to the bottom. It is reset to 0
     * when the user reaches the bottom or jumps to a replied message.
     */
    private int mentionCount;

    public ChatActivity() {
        myUsername = "";
        isReplying = false;
        replyToUsername = "";
        replyToMessage = "";
        mentionCount = 0;
    }

    // Listen for new messages
    private final Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Socket.IO calls listeners off the main thread, so all view, list and database work
            // is posted to the UI thread. Because onCreate also runs on that thread, a posted
            // event cannot run before onCreate has created the databases and the adapter.
            runOnUiThread(() -> {
                try {
                    JSONObject data = (JSONObject) args[0];

                    String socketId = data.optString("socketId", "");

                    // Messages carrying this socket's id are skipped because sendMessage has
                    // already appended and stored its own copy. Before the socket has an id, every
                    // message counts as someone else's.
                    boolean isSentByMe = mSocket.id() != null && mSocket.id().equalsIgnoreCase(socketId);

                    // Ignore messages from me
                    if(!isSentByMe) {
                        // getString and getLong throw JSONException when username, message or
                        // timestamp is missing. The catch below then logs the error and the whole
                        // event is dropped.
                        String username = data.getString("username");
                        // Messages from blocked users are discarded before they are stored or
                        // shown.
                        boolean isBlocked = blockedUsersDB.isUserBlocked(username);
                        if(isBlocked)
                            return;

                        String message = data.getString("message");
                        long timestamp = data.getLong("timestamp");
                        boolean isReply = data.optBoolean("replyTo", false);
                        String replyToUsername = "";
                        String replyToMessage = "";
                        if (isReply) {
                            replyToUsername = data.optString("replyToUsername", "");
                            replyToMessage = data.optString("replyToMessage", "");
                        }
                        // The message is saved only if ChatDB does not already hold it; the &&
                        // short-circuits so saveMessage is not called for duplicates. A failed
                        // save is only logged and the message is still shown.
                        ChatMessage chatMessage = new ChatMessage(username, message, timestamp, false, isReply, replyToUsername, replyToMessage);

                        // If chatDB.saveMessage() returns -1, it means an error ocurred
                        if (!chatDB.isMessageSaved(chatMessage) && chatDB.saveMessage(chatMessage) == -1) {
                            Log.d(TAG, "Error saving message. Skipping...");
                        }

                        chatMessages.add(chatMessage);
                        adapter.updateMessages(chatMessages);

                        // The mention check is a plain substring test. With username "bob", a
                        // message containing "@bobby" also counts as a mention, plays the mention
                        // sound and may vibrate.
                        String myHandle = "@" +  myUsername;
                        if(message.contains(myHandle)) {
                            // Increase mentions count
                            mentionCount++;
                            showHideMentionsButton(mentionCount);
                            playSound(R.raw.mention_sound);
                            vibrate();
                        } else {
                            playSound(R.raw.received_bubble_sound);
                        }
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing message: " + e.getMessage());
                    e.printStackTrace();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding is inflated before super.onCreate, and the layout is set right after it.
        binding = ActivityChatBinding.inflate(getLayoutInflater());
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());

        // Initialize a cookieManager to store server cookies
        CookieManager cookieManager = new CookieManager();
        // Sets the default cookie handler for the whole process, so cookies the server sets are
        // kept for later HTTP requests made through java.net.
        CookieHandler.setDefault(cookieManager);

        // Block orientation changes
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setSupportActionBar(binding.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show the back button
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Set status bar and navigation bar colors
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.primaryColor));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.surfaceColor));

        // Connect to socket server
        try {
            // If the URI cannot be parsed, finish() is requested, but execution still continues to
            // the lines below.
            mSocket = IO.socket(Globals.remote("http://203.0.113.10:3000"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            showToast("Server not connected");
            finish();
        }

        mSocket.connect();

        // The listener is registered right after connecting. Any event it handles is posted to the
        // UI thread and so runs only after this method returns.
        mSocket.on("chat message", onNewMessage);

        preferenceManager = new PreferenceManager(this);
        chatDB = new ChatDB(this);
        blockedUsersDB = new BlockedUsersDB(this);

        // Retrieve username from preferences
        myUsername = preferenceManager.getString("chat_username");
        // A missing or empty stored name becomes "Anonymous", and that default is written back so
        // later reads find it.
        if(myUsername == null || myUsername.isEmpty()) {
            myUsername = "Anonymous";
            preferenceManager.putString("chat_username", myUsername);
        }

        // Runs before init, while the list is still empty. The button is hidden because
        // mentionCount is 0.
        showHideMentionsButton(mentionCount);

        init();
    }

    /**
     * Shows the mentions badge with the count only when there are mentions and the last message is
     * not visible. Otherwise the badge is hidden.
     */
    private void showHideMentionsButton(int mentionCount) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) binding.chatRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // For an empty list, size minus 1 is -1, and findLastVisibleItemPosition returns
            // NO_POSITION (-1), so the list counts as being at the bottom.
            boolean atBottom = lastVisibleItemPosition >= chatMessages.size() - 1;

            if (!atBottom && mentionCount > 0) {
                binding.mentionsButton.setText(String.valueOf(mentionCount));
                binding.mentionsButton.setVisibility(View.VISIBLE);
            } else {
                binding.mentionsButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves the mentions badge up or down so that it does not overlap the scroll-to-bottom button.
     * The bottom margin is given in dp.
     */
    private void changeMentionsButtonPosition(int destPosition) {
        // Don't change the position if the button is not visible
        if(binding.mentionsButton.getVisibility() == View.GONE) return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.mentionsButton.getLayoutParams();
        // Only the bottom margin is converted from dp; the right margin of 18 is passed as raw
        // pixels.
        layoutParams.setMargins(0, 0, 18, dpToPx(destPosition));
        binding.mentionsButton.setLayoutParams(layoutParams);
    }

    /**
     * Rounds dp times display density to the nearest pixel. For example, 70 dp at density 2.75
     * gives 192.5, which rounds to 193 px.
     */
    public int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    private void init() {
        binding.chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Replaces the empty list created in the field initializer. From here on the adapter and
        // this activity share this list object.
        chatMessages = chatDB.getAllMessages();

        adapter = new ChatAdapter(this, chatMessages);
        adapter.setReplyListener(this);
        // Tapping a reply preview in the adapter calls navigateToRepliedMessage with the replying
        // message.
        adapter.setNavigationListener(this::navigateToRepliedMessage);

        binding.chatRecyclerView.setAdapter(adapter);

        binding.chatRecyclerView.scrollToPosition(chatMessages.size() - 1);

        binding.sendButton.setOnClickListener((view) -> {
            // Input is trimmed here; sendMessage ignores the result when it is empty, so
            // whitespace-only text sends nothing.
            String message = binding.messageInput.getText().toString().trim();

            sendMessage(message);

            // Reset text
            binding.messageInput.setText("");
        });

        binding.btnCancelReply.setOnClickListener((view) -> {
            cancelReplyAction();
        });

        binding.chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateScrollToBottomButton();
            }
        });

        binding.scrollToBottomButton.setOnClickListener((view) -> {
            binding.chatRecyclerView.scrollToPosition(chatMessages.size() - 1); // the last position on the chat
        });

        binding.messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enable send button when there's text
                int length = s.length();
                // The button is enabled for any non-empty text, including spaces only. The trim in
                // the send path filters those cases out.
                binding.sendButton.setEnabled(length > 0);

                // Change button color
                int inactiveColor = ContextCompat.getColor(ChatActivity.this, R.color.primaryColorDark);
                int activeColor = ContextCompat.getColor(ChatActivity.this, R.color.primaryColor);
                int startColor = inactiveColor;
                int endColor = length > 0 ? activeColor : inactiveColor;

                // The animation starts from the current tint when one exists, and from the
                // inactive color otherwise.
                ColorStateList backgroundTintList = binding.sendButton.getBackgroundTintList();
                if(backgroundTintList != null)
                    startColor = backgroundTintList.getDefaultColor();

                // Animate change of color
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
                colorAnimation.setDuration(300); // Duration of the animation in milliseconds

                colorAnimation.addUpdateListener(animator -> {
                    int animatedValue = (int) animator.getAnimatedValue();
                    binding.sendButton.setBackgroundTintList(ColorStateList.valueOf(animatedValue));
                });

                colorAnimation.start();

                binding.sendButton.setBackgroundTintList(ColorStateList.valueOf(length > 0 ? activeColor : inactiveColor));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No-op
            }
        });

        // Set a listener on EditText to detect when the user presses Send or Done
        binding.messageInput.setOnEditorActionListener((v, actionId, event) -> {
            // Both the Done and Send keyboard actions send. Returning true marks the action as
            // handled; other actions fall through to the default behavior.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                String message = binding.messageInput.getText().toString().trim();

                sendMessage(message);

                // Reset text
                binding.messageInput.setText("");
                return true;
            }
            return false;
        });

        ItemTouchHelper itemTouchHelper = getItemTouchHelper();
        itemTouchHelper.attachToRecyclerView(binding.chatRecyclerView);

        // Update bottom text
        updateUsername(myUsername);
    }

    private void updateScrollToBottomButton() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) binding.chatRecyclerView.getLayoutManager());
        if (layoutManager != null) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // The button is shown whenever the newest message is not visible. The mentions badge
            // is then moved up to 70 dp so it sits above the button.
            if (lastVisibleItemPosition < chatMessages.size() - 1) {
                // Show scroll to bottom btn
                binding.scrollToBottomButton.setVisibility(View.VISIBLE);
                changeMentionsButtonPosition(70);
            } else {
                // Hide scroll to bottom btn
                binding.scrollToBottomButton.setVisibility(View.GONE);
                changeMentionsButtonPosition(18);
                // Reaching the bottom counts as having seen all mentions, so the counter is
                // cleared and the badge is hidden.
                mentionCount = 0;
                showHideMentionsButton(mentionCount);
            }
        }
    }

    private void navigateToRepliedMessage(ChatMessage replyMessage) {
        // Finds the first message whose sender and text both equal the reply target. If the same
        // text from the same user appears more than once, the earliest one is chosen.
        int position = -1;
        for (int i = 0; i < chatMessages.size(); i++) {
            ChatMessage message = chatMessages.get(i);
            if (message.getName().equals(replyMessage.getReplyToUsername()) &&
                    message.getMessage().equals(replyMessage.getReplyToMessage())) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            binding.chatRecyclerView.smoothScrollToPosition(position);
            // Add a delay to ensure that the scroll has completed before applying the animation
            int finalPosition = position;

            // The 500 ms delay gives the smooth scroll time to bring the row on screen. If its
            // view holder is still not laid out, the row is not highlighted. The highlight fades
            // the row background from the primary color to the dark primary color over 2 seconds.
            binding.chatRecyclerView.postDelayed(() -> {
                RecyclerView.ViewHolder viewHolder = binding.chatRecyclerView.findViewHolderForAdapterPosition(finalPosition);
                if (viewHolder != null) {
                    View itemView = viewHolder.itemView;
                    ObjectAnimator animator = ObjectAnimator.ofArgb(itemView, "backgroundColor",
                            ContextCompat.getColor(this, R.color.primaryColor),
                            ContextCompat.getColor(this,  R.color.primaryColorDark));
                    animator.setDuration(2000);
                    animator.start();
                }
            }, 500);
        } else {
            Toast.makeText(this, "Message not found", Toast.LENGTH_SHORT).show();
        }

        // Restart mentions count
        mentionCount = 0;
        // Runs whether or not the message was found.
        showHideMentionsButton(mentionCount);
    }

    /**
     * Builds a swipe handler with no drag directions and only the right swipe enabled. A right
     * swipe starts a reply to the swiped message and draws a labelled reply background while the
     * row moves.
     */
    private ItemTouchHelper getItemTouchHelper() {
        // Create ItemTouchHelper callback
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // No-op
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position indexes chatMessages directly, since the adapter shows that
                // same list.
                int position = viewHolder.getAdapterPosition();
                ChatMessage message = chatMessages.get(position);

                switch (direction) {
                    case ItemTouchHelper.RIGHT:
                        onReply(message);
                        break;
                }

                // ItemTouchHelper leaves a swiped row off screen. Rebinding the item brings it
                // back, so a swipe starts a reply without removing the message.
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // Paints the reply background, icon and label under the row, then lets the default
                // drawing translate the row by dX.
                new RecyclerViewSwipeDecorator.Builder(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                        .addSwipeRightBackgroundColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.primaryColorDark))
                        .addSwipeRightActionIcon(R.drawable.ic_reply_24)
                        .addSwipeRightLabel("Reply")
                        .setSwipeRightLabelColor(Color.WHITE)
                        .create()
                        .decorate();

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        return new ItemTouchHelper(simpleCallback);
    }

    /**
     * Shows a dialog to edit the chat name. Saving stores the name in preferences and updates the
     * field and the footer text; Cancel changes nothing.
     */
    private void showChangeUsernameDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_chat_username, null);

        // Create dialog
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
            .setTitle("Change name")
            .setView(dialogView)
            .setPositiveButton("Save", (d, whichButton) -> {
                EditText etName = dialogView.findViewById(R.id.etName);
                String newUsername = etName.getText().toString();
                // An empty entry falls back to "Anonymous". The text is not trimmed, so
                // spaces-only names are stored as typed.
                if(newUsername.isEmpty())
                    newUsername = "Anonymous";
                preferenceManager.putString("chat_username", newUsername);
                updateUsername(newUsername);
            })
            .setNegativeButton("Cancel", null)
        .create();

        dialog.setOnShowListener(dialogInterface -> {
            // Change the text color for the positive button
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Buttons exist only after the dialog is shown, so they are styled in the show
            // listener.
            positiveButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorLight));
            // Change the text color for the negative button
            Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.primaryColorLight));

            // Prefill the current username and stretch the input field
            EditText etName = dialogView.findViewById(R.id.etName);
            // Prefilled on every show, so the field always starts with the current name.
            etName.setText(myUsername);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            etName.setLayoutParams(layoutParams);
        });

        dialog.show();
    }

    private void updateUsername(String username) {
        // Later sends and mention checks use this field. The preference is written separately by
        // the callers.
        myUsername = username;
        binding.tvUsernameMessage.setText("You're chatting as " + myUsername);
    }

    private void sendMessage(String messageInput) {
        // Empty input returns at once, with no network call, no storage and no sound.
        if (!messageInput.isEmpty()) {
            String formattedMessage = formatMessageWithSpaces(messageInput);

            String username = myUsername;
            // The timestamp is in seconds since the epoch, not milliseconds.
            long timestamp = System.currentTimeMillis() / 1000;

            JSONObject data = new JSONObject();
            try {
                if (isReplying) {
                    data.put("username", username);
                    data.put("message", formattedMessage);
                    data.put("replyTo", true);
                    data.put("replyToUsername", replyToUsername);
                    data.put("replyToMessage", replyToMessage);
                } else {
                    data.put("username", username);
                    data.put("message", formattedMessage);
                    data.put("replyTo", false);
                }

                data.put("timestamp", timestamp);

                // A socket that is not connected yet has no id. In that case the prepared JSON is
                // dropped, nothing is stored locally, and the reply state is kept.
                if (mSocket == null || mSocket.id() == null) {
                    showToast("Failed to send");
                    return;
                }

                // The id goes into the payload so that this client's listener can recognise and
                // skip its own message.
                data.put("socketId", mSocket.id());

                mSocket.emit("chat message", data);

                // The local copy keeps the raw input, while the emitted payload carries the
                // formatted text. It must be built before cancelReplyAction clears the reply
                // fields it reads.
                ChatMessage chatMessage = new ChatMessage(
                        username,
                        messageInput,
                        timestamp,
                        true,
                        isReplying,
                        replyToUsername,
                        replyToMessage
                );

                // The message is appended and shown before it is stored, so a failed save only
                // logs and the message stays visible.
                chatMessages.add(chatMessage);
                adapter.updateMessages(chatMessages);
                // If chatDB.saveMessage() returns -1, it means an error ocurred
                if (!chatDB.isMessageSaved(chatMessage) && chatDB.saveMessage(chatMessage) == -1) {
                    Log.d(TAG, "Error saving message. Skipping...");
                }

                // Cancel reply
                cancelReplyAction();

                playSound(R.raw.sent_bubble_sound);

                // Jumps to the newest message so the sender always sees what was just sent.
                binding.chatRecyclerView.scrollToPosition(chatMessages.size() - 1);
            } catch (JSONException e) {
                showToast("Failed to send");
                Log.d(TAG, "Error sending message: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private String formatMessageWithSpaces(String message) {
        // Match all text after "@"
        Pattern pattern = Pattern.compile("@(\\w+)");
        Matcher matcher = pattern.matcher(message);

        // Retrieve all saved usernames from the database
        List<String> savedUsernames = chatDB.getAllUsernames();

        StringBuilder modifiedMessage = new StringBuilder();
        int lastEnd = 0;

        while (matcher.find()) {
            // Append text before the mention
            modifiedMessage.append(message, lastEnd, matcher.start());

            String mention = matcher.group();
            String mentionedText = matcher.group(1);
            String matchedUsername = null;

            // Check if the mentioned text matches any saved username
            for (String username : savedUsernames) {
                // An exact match leaves nothing remaining, so the mention is rewritten only to the
                // saved spelling and gets no extra space.
                if (mentionedText != null && mentionedText.toLowerCase().startsWith(username.toLowerCase())) {
                    matchedUsername = username;
                    break;
                }
            }

            if (matchedUsername != null) {
                // Separate the username from any trailing text with a space
                String remainingMention = mentionedText.substring(matchedUsername.length());
                String modifiedMention = "@" + matchedUsername;
                if (!remainingMention.isEmpty()) {
                    modifiedMention += " " + remainingMention;
                }
                modifiedMessage.append(modifiedMention);
            } else {
                // Append the original mention if no match is found
                modifiedMessage.append(mention);
            }

            lastEnd = matcher.end();
        }

        // Append the remaining text after the last mention
        modifiedMessage.append(message.substring(lastEnd));

        // Text with no @word mentions comes back unchanged.
        return modifiedMessage.toString();
    }


    private void vibrate() {
        // Vibration happens only when the chat_vibrate_on_mention preference is on. It lasts 100
        // ms.
        boolean vibrateOnMention = preferenceManager.getBoolean("chat_vibrate_on_mention");

        if(vibrateOnMention) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

            if (vibrator != null) {
                vibrator.vibrate(100);
            }
        }
    }

    private void playSound(int soundResId) {
        boolean mute = preferenceManager.getBoolean("mute_chat_sounds");
        if (!mute) {
            // Each call creates a new player. create returns null if the resource cannot be
            // prepared, and in that case nothing plays.
            final MediaPlayer mp = MediaPlayer.create(this, soundResId);
            if (mp != null) {
                // Each player releases itself when playback ends, so overlapping sounds do not
                // share a player.
                mp.setOnCompletionListener(mediaPlayer -> mediaPlayer.release());
                mp.start();
            }
        }
    }

    private void cancelReplyAction() {
        // Calling this when no reply is active does nothing, so sendMessage can call it every
        // time.
        if(isReplying) {
            isReplying = false;
            replyToUsername = "";
            replyToMessage = "";
            binding.messageInput.setHint("Message");
            binding.btnCancelReply.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReply(ChatMessage message) {
        // A new reply replaces any reply already in progress. Only the sender name and the text
        // are kept as the reply target.
        isReplying = true;
        replyToUsername = message.getName();
        replyToMessage = message.getMessage();
        binding.messageInput.setHint("Replying to: @" + replyToUsername);
        binding.messageInput.requestFocus();
        binding.btnCancelReply.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The socket is disconnected and its listener removed, so no further events post work to
        // this activity.
        super.onDestroy();

        mSocket.disconnect();
        mSocket.off("chat message", onNewMessage);

        // Sends "decr" to match the "incr" sent on the first onResume.
        ChatOnlineCounterManager.updateCounter("decr", new ChatOnlineCounterManager.ChatCounterCallback() {
            @Override
            public void onSuccess(int counter) {
                Log.d(TAG, "Error updating online count: " + counter);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Error updating online count: " + e.getMessage());
                // Hide users online #
                binding.toolbar.setSubtitle("");
            }
        });

        // Removes any pending runs of both 5 second loops so they stop after destroy.
        onlineCountHandler.removeCallbacks(onlineCountRunnable);
        connectionChecker.removeCallbacks(connectionCheckerRunnable);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The play/pause item is shown only when the radio service exists and the
        // chat_control_playback preference is on. Its title and icon follow the current playback
        // state.
        boolean radioControl = preferenceManager.getBoolean("chat_control_playback");

        MenuItem playPause = menu.findItem(R.id.miPlayPause);

        if (MainActivity.radioPlayerService != null) {
            playPause.setVisible(radioControl);

            if (MainActivity.radioPlayerService.isPlaying()) {
                playPause.setTitle("Pause");
                playPause.setIcon(R.drawable.ic_pause_24);
            } else {
                playPause.setTitle("Play");
                playPause.setIcon(R.drawable.ic_play_24);
            }
        } else {
            playPause.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);

        // By default, dividers are shown above and below of each group of menu items.
        // When you call setGroupDividerEnabled(true), the menu inserts dividers between groups.
        MenuCompat.setGroupDividerEnabled(menu, true);

        return super.onCreateOptionsMenu(menu);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle back press
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up arrow acts the same as the system back button.
            this.onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.miPlayPause) {
            // Check connection
            if(!Network.isNetworkConnected()) {
                // When there is no network, playback is marked stopped and paused, and the click
                // is consumed.
                MainActivity.isConnected = false;
                MainActivity.radioPlayerService.setPlaying(false);
                MainActivity.radioPlayerService.pausePlayback();

                showToast("Connection failed");
                return true;
            }

            // While this flag is set, play starts the last station through MainActivity instead of
            // toggling the current stream. The connection checker sets the flag again when the
            // network drops.
            if(Globals.appJustOpened) {
                // If app was just opened and the play btn was clicked play last station
                MainActivity main = MainActivitySingleton.getInstance();
                main.startPlayingLastStationIfAvailable();
            } else {
                if(MainActivity.radioPlayerService != null) {
                    // Toggles playback: the flag is set before the pause or resume call, so both
                    // stay in step.
                    if (MainActivity.radioPlayerService.isPlaying()) {
                        MainActivity.radioPlayerService.setPlaying(false);
                        MainActivity.radioPlayerService.pausePlayback();
                    } else {
                        MainActivity.radioPlayerService.setPlaying(true);
                        MainActivity.radioPlayerService.resumePlayback();
                    }
                }
            }
        } else if (item.getItemId() == R.id.miChangeName) {
            showChangeUsernameDialog();
        } else if (item.getItemId() == R.id.miChatOptions) {
            startActivity(new Intent(ChatActivity.this, ChatOptionsActivity.class));
        } else if (item.getItemId() == R.id.miChatHelp) {
            // Navigate to help section
            Intent helpIntent = new Intent(ChatActivity.this, HelpActivity.class);
            helpIntent.putExtra("helpSection", "chat_help");
            startActivity(helpIntent);
        } else if (item.getItemId() == R.id.miChatBlockedUsers) {
            BlockedUsersBottomSheetFragment bottomSheetFrag = BlockedUsersBottomSheetFragment.newInstance(blockedUsersDB);
            bottomSheetFrag.show(getSupportFragmentManager(), bottomSheetFrag.getTag());
        }
        // All branches except Up and a failed connection check fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set by the first resume, so that only that resume counts this user; onDestroy sends "decr".
     */
    private boolean onlineCounted = false;

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume counts this user with "incr"; later resumes send "heartbeat", so
        // returning from another screen does not count the user twice.
        ChatOnlineCounterManager.updateCounter(onlineCounted ? "heartbeat" : "incr", new ChatOnlineCounterManager.ChatCounterCallback() {
            @Override
            public void onSuccess(int counter) {
                Log.d(TAG, "Error updating online count: " + counter);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.d(TAG, "Error updating online count: " + e.getMessage());
                // Hide users online #
                binding.toolbar.setSubtitle("");
            }
        });

        onlineCounted = true;
        // Both loops start at once. onPause removed any pending run, so a resume does not stack a
        // second loop.
        onlineCountHandler.post(onlineCountRunnable);
        connectionChecker.post(connectionCheckerRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The polls stop while another screen is on top; onResume starts them again.
        onlineCountHandler.removeCallbacks(onlineCountRunnable);
        connectionChecker.removeCallbacks(connectionCheckerRunnable);
    }

    /**
     * Both handlers run on the main looper, so their runnables can update views directly.
     */
    private final Handler onlineCountHandler = new Handler(Looper.getMainLooper());
    private final Runnable onlineCountRunnable = new Runnable() {
        // Sends a heartbeat every 5 seconds and shows the returned count in the toolbar subtitle.
        // An error clears the subtitle. The next run is scheduled whether or not the request
        // succeeds.
        @Override
        public void run() {

            ChatOnlineCounterManager.updateCounter("heartbeat", new ChatOnlineCounterManager.ChatCounterCallback() {
                @Override
                public void onSuccess(int counter) {

                    // Show users online
                    binding.toolbar.setSubtitle(counter + " online");
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "Error updating online count: " + e.getMessage());
                    // Hide users online #
                    binding.toolbar.setSubtitle("");
                }
            });

            // Run every 5 seconds
            onlineCountHandler.postDelayed(this, 5000);
        }
    };

    // Checks every 5 seconds whether there is an active connection and
    // enables or disables the chat input accordingly
    private final Handler connectionChecker = new Handler(Looper.getMainLooper());
    /**
     * When the network is down, it stops the online-count loop, shows "No connection" in the
     * subtitle and disables the input layout. When the network is up, it starts the online-count
     * loop again if no run of it is pending, and enables the input. The hasCallbacks check keeps a
     * second heartbeat loop from starting.
     */
    private final Runnable connectionCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            // The result is also written to MainActivity.isConnected, so the rest of the app sees
            // the latest state.
            boolean connected = Network.isNetworkConnected();
            MainActivity.isConnected = connected;
            // Enable/disable input and show connection message if connection fails
            if(!connected) {
                // Makes the next play press restart the last station, since the old stream is
                // likely dead after a drop.
                Globals.appJustOpened = true;

                onlineCountHandler.removeCallbacks(onlineCountRunnable);
                binding.toolbar.setSubtitle("No connection");

                binding.layoutChatInput.setEnabled(false);
            } else {
                // Restart runnable, unless it is still running
                if (!HandlerCompat.hasCallbacks(onlineCountHandler, onlineCountRunnable)) onlineCountHandler.post(onlineCountRunnable);

                // Enables the input only when it is disabled, so the view is not set again every 5
                // seconds.
                if (!binding.layoutChatInput.isEnabled())
                    binding.layoutChatInput.setEnabled(true);
            }

            // Call this Runnable again after 5 seconds
            connectionChecker.postDelayed(this, 5000);
        }
    };
}
