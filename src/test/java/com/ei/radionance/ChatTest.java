/*
 * Robolectric tests of the chat screen against the server named by the radionance.server property.
 * A second socket.io client, other, joins that server, records every "chat message" it receives
 * and emits messages posing as other users. openChat reaches ChatActivity through the main toolbar
 * and waits for the activity's own socket to connect. Assertions read the message RecyclerView,
 * the ChatDB and BlockedUsersDB stores, the stub server's /stub/received tallies and the JSON the
 * other client captured. connectOther must run before otherSays, because otherSays reads
 * other.id(); closeOther disconnects after every test.
 */
package com.ei.radionance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.radionance.fragments.BlockedUsersBottomSheetFragment;
import com.ei.radionance.models.ChatMessage;
import com.ei.radionance.preferences.PreferenceManager;
import com.ei.radionance.sqlite.BlockedUsersDB;
import com.ei.radionance.sqlite.ChatDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.socket.client.IO;
import io.socket.client.Socket;

public class ChatTest extends AppTest {
    /**
     * Stays null in tests that never call connectOther, such as the name-change test, so
     * closeOther checks for null.
     */
    private Socket other;
    /**
     * The socket.io listener adds from its own thread while the test thread reads inside
     * Host.waitFor, so a concurrent list is used.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();

    @After
    public void closeOther() {
        if (other != null) other.disconnect();
    }

    /** Another chat user, connected to the same stub chat server. */
    private void connectOther() throws Exception {
        other = IO.socket(System.getProperty("radionance.server"));
        // Each payload is expected as a single JSONObject in args[0]; anything else fails the cast
        // on the socket's thread.
        other.on("chat message", args -> received.add((JSONObject) args[0]));
        other.connect();
        // Host.waitFor pumps the main looper in 2 ms slices with 5 ms sleeps for up to 10 s, then
        // gives the condition one last check.
        assertTrue(Host.waitFor(other::connected, 10000));
    }

    private void otherSays(String username, String message) throws Exception {
        JSONObject data = new JSONObject();
        data.put("username", username);
        data.put("message", message);
        // Carries the same fields the reply test reads from the app's own messages, with replyTo
        // false for a plain message.
        data.put("replyTo", false);
        data.put("timestamp", System.nanoTime());
        // Needs a connected socket; before connectOther, other is null and this line throws.
        data.put("socketId", other.id());
        other.emit("chat message", data);
    }

    private ChatActivity openChat() throws Exception {
        // Reuses a MainActivity a test already started, so the playback test opens the chat on top
        // of the activity that is playing.
        MainActivity activity = main == null ? startMain() : main.get();
        toolbarItem(activity, activity.findViewById(R.id.toolbar), R.id.miToolbarChat);
        ChatActivity chat = startNext(activity, ChatActivity.class);
        // mSocket is private, so reflection reads it; renaming that field breaks every test that
        // opens the chat.
        java.lang.reflect.Field socket = ChatActivity.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        Socket mine = (Socket) socket.get(chat);
        // Waiting for the connection ensures later sends leave from a connected socket instead of
        // racing the handshake.
        assertTrue(Host.waitFor(mine::connected, 10000));
        return chat;
    }

    private static RecyclerView messages(ChatActivity chat) {
        return chat.findViewById(R.id.chatRecyclerView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void send(ChatActivity chat, String message) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(message);
        chat.findViewById(R.id.sendButton).performClick();
    }

    private static int received(String what) throws Exception {
        // Expects the reply to be an object keyed by tally kind ("counters" or "heartbeats") whose
        // "chat" entry is an int; a missing key throws JSONException.
        return new JSONObject(StubServer.get("/stub/received")).getJSONObject(what).getInt("chat");
    }

    private int count(ChatActivity chat) {
        return messages(chat).getAdapter().getItemCount();
    }

    /**
     * Long-clicking the row's messageContainer opens the options dialog; the option is clicked in
     * the latest dialog, and 50 ms of looper time lets the work it posts run.
     */
    private void longPress(ChatActivity chat, int position, int option) {
        row(messages(chat), position).findViewById(R.id.messageContainer).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        Host.run(50);
    }

    @Test
    public void messagesAreSentReceivedKeptAndMentionsCounted() throws Exception {
        connectOther();
        ChatActivity chat = openChat();
        // With no stored name the user chats as Anonymous.
        assertEquals("You're chatting as Anonymous", text(chat.getWindow().getDecorView(), R.id.tvUsernameMessage));

        send(chat, "hello everyone");
        // The own message is counted without waiting, so it is added locally before any server
        // round trip, and it is labelled "You".
        assertEquals(1, count(chat));
        assertEquals("You", text(row(messages(chat), 0), R.id.textName));
        assertTrue(Host.waitFor(() -> !received.isEmpty(), 10000));
        assertEquals("Anonymous", received.get(0).getString("username"));
        assertEquals("hello everyone", received.get(0).getString("message"));

        otherSays("bob", "hi there");
        // Remote messages arrive through the socket thread and the main looper, so the count is
        // polled.
        assertTrue(Host.waitFor(() -> count(chat) == 2, 10000));
        assertEquals("bob", text(row(messages(chat), 1), R.id.textName));

        // Read further up, a message that mentions the user raises the mentions count.
        for (int i = 0; i < 20; i++) otherSays("bob", "line " + i);
        // 22 rows: the own message, "hi there" and bob's 20 numbered lines.
        assertTrue(Host.waitFor(() -> count(chat) == 22, 10000));
        // Scrolling to the top puts the user away from the newest row, which is the state in which
        // a mention should raise the count.
        messages(chat).scrollToPosition(0);
        Host.run(100);
        otherSays("carol", "hey @Anonymous look");
        TextView mentions = chat.findViewById(R.id.mentionsButton);
        assertTrue(Host.waitFor(() -> mentions.getVisibility() == View.VISIBLE, 10000));
        assertEquals("1", mentions.getText().toString());

        Toolbar toolbar = chat.findViewById(R.id.toolbar);
        // The subtitle takes the form "<digits> online" once the online counter has answered.
        assertTrue(Host.waitFor(() -> String.valueOf(toolbar.getSubtitle()).matches("\\d+ online"), 10000));
        // Another screen on top and back, twice: counted once, and one heartbeat loop.
        Host.run(500);
        // Snapshot of the chat "counters" tally before the screen is paused and resumed twice; it
        // must not grow afterwards.
        int online = received("counters");
        ActivityController<?> screen = lastStarted();
        for (int i = 0; i < 2; i++) screen.pause().resume();
        Host.run(500);
        int beats = received("heartbeats");
        // 20 s of looper time plus 1.5 s of real time for answers; no more than 6 new heartbeats
        // are allowed, so repeated resumes must not start extra loops.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Host.run(1500);
        assertTrue(received("counters") <= online);
        assertTrue(received("heartbeats") - beats <= 6);

        List<ChatMessage> kept = new ChatDB(chat).getAllMessages();
        // 23 stored messages: the 22 counted above plus carol's mention.
        assertEquals(23, kept.size());
        ChatActivity reopened = openChat();
        assertEquals(23, count(reopened));
        // Row 22 is the last one, so stored messages reload in arrival order.
        assertEquals("hey @Anonymous look", text(row(messages(reopened), 22), R.id.textMessage));
    }

    @Test
    public void longPressRepliesCopiesDeletesAndBlocks() throws Exception {
        connectOther();
        ChatActivity chat = openChat();
        otherSays("bob", "first from bob");
        assertTrue(Host.waitFor(() -> count(chat) == 1, 10000));

        longPress(chat, 0, R.id.tvReply);
        assertEquals("Replying to: @bob", ((EditText) chat.findViewById(R.id.messageInput)).getHint().toString());
        send(chat, "my reply");
        // The other client's list holds bob's own message echoed back plus the reply, so the reply
        // sits at index 1.
        assertTrue(Host.waitFor(() -> received.size() == 2, 10000));
        JSONObject reply = received.get(1);
        assertTrue(reply.getBoolean("replyTo"));
        assertEquals("bob", reply.getString("replyToUsername"));
        assertEquals("first from bob", reply.getString("replyToMessage"));
        // The reply row shows the quoted message under tvReplyMessage.
        assertEquals("first from bob", text(row(messages(chat), 1), R.id.tvReplyMessage));

        longPress(chat, 0, R.id.tvCopy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("first from bob", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Row 1 is the own reply; deleting it removes it from both the list and ChatDB.
        longPress(chat, 1, R.id.tvDelete);
        assertEquals(1, count(chat));
        assertEquals(1, new ChatDB(chat).getAllMessages().size());

        longPress(chat, 0, R.id.tvBlockUser);
        assertTrue(new BlockedUsersDB(chat).isUserBlocked("bob"));
        otherSays("bob", "are you there?");
        otherSays("carol", "hello");
        // Two rows: bob's earlier message stays visible, his new one is dropped and carol's is
        // added at row 1.
        assertTrue(Host.waitFor(() -> count(chat) == 2, 10000));
        assertEquals("carol", text(row(messages(chat), 1), R.id.textName));
    }

    @Test
    public void changeNameStoresItAndEmptyBecomesAnonymous() throws Exception {
        // No second client is needed here, so other stays null.
        ChatActivity chat = openChat();
        Toolbar toolbar = chat.findViewById(R.id.toolbar);
        toolbarItem(chat, toolbar, R.id.miChangeName);
        Host.run(50);
        ((EditText) dialog().findViewById(R.id.etName)).setText("alice");
        confirm();
        // The name is stored under the chat_username preference.
        assertEquals("alice", new PreferenceManager(chat).getString("chat_username"));
        assertEquals("You're chatting as alice", text(chat.getWindow().getDecorView(), R.id.tvUsernameMessage));

        toolbarItem(chat, toolbar, R.id.miChangeName);
        Host.run(50);
        ((EditText) dialog().findViewById(R.id.etName)).setText("");
        confirm();
        assertEquals("You're chatting as Anonymous", text(chat.getWindow().getDecorView(), R.id.tvUsernameMessage));
    }

    @Test
    public void withControlPlaybackOnTheChatMenuPausesAndPlays() throws Exception {
        MainActivity activity = startMain();
        // Tapping the first trending card starts playback; up to 15 s is allowed for the stream to
        // start.
        row(list(activity.getWindow().getDecorView(), R.id.recyclerView), 0).findViewById(R.id.cardView).performClick();
        assertTrue(Host.waitFor(() -> MainActivity.radioPlayerService.isPlaying(), 15000));

        ChatActivity chat = openChat();
        Toolbar toolbar = chat.findViewById(R.id.toolbar);
        // The wait's result is ignored; if the item never appears, the next line throws instead.
        Host.waitFor(() -> toolbar.getMenu().findItem(R.id.miPlayPause) != null, 2000);
        // The play/pause item is hidden until the control-playback option is turned on.
        assertFalse(toolbar.getMenu().findItem(R.id.miPlayPause).isVisible());

        // The option is toggled in a separately built ChatOptionsActivity, and the chat's menu
        // must be invalidated to pick up the new setting.
        ChatOptionsActivity options = Robolectric.buildActivity(ChatOptionsActivity.class).setup().get();
        options.findViewById(R.id.switchControlPlayback).performClick();
        chat.invalidateOptionsMenu();
        assertTrue(Host.waitFor(() -> toolbar.getMenu().findItem(R.id.miPlayPause).isVisible(), 2000));
        assertEquals("Pause", toolbar.getMenu().findItem(R.id.miPlayPause).getTitle().toString());
        toolbarItem(chat, toolbar, R.id.miPlayPause);
        // Pausing takes effect at once, while resuming is polled because the stream restarts
        // asynchronously.
        assertFalse(MainActivity.radioPlayerService.isPlaying());
        toolbarItem(chat, toolbar, R.id.miPlayPause);
        assertTrue(Host.waitFor(() -> MainActivity.radioPlayerService.isPlaying(), 10000));
    }

    /**
     * Opens the sheet from the toolbar, then scans the fragment manager for it and fails with an
     * AssertionError if it was never added.
     */
    private BlockedUsersBottomSheetFragment blockedSheet(ChatActivity chat) {
        toolbarItem(chat, chat.findViewById(R.id.toolbar), R.id.miChatBlockedUsers);
        Host.run(100);
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof BlockedUsersBottomSheetFragment) return (BlockedUsersBottomSheetFragment) f;
        }
        throw new AssertionError("no blocked users sheet");
    }

    @Test
    public void theBlockedUsersSheetUnblocksAndTheirMessagesShowAgain() throws Exception {
        connectOther();
        ChatActivity chat = openChat();
        // Users are blocked directly in the database before the sheet opens, so the sheet builds
        // its rows from stored entries.
        new BlockedUsersDB(chat).blockUser("bob");
        new BlockedUsersDB(chat).blockUser("eve");
        View sheet = blockedSheet(chat).requireView();
        android.widget.LinearLayout names = sheet.findViewById(R.id.blockedUsersList);
        assertEquals(2, names.getChildCount());
        // bob comes first, matching the order in which the users were blocked.
        assertEquals("bob", text(names.getChildAt(0), R.id.blocked_user_name));
        names.getChildAt(0).findViewById(R.id.btnUnblock).performClick();
        assertEquals(1, names.getChildCount());
        assertFalse(new BlockedUsersDB(chat).isUserBlocked("bob"));
        names.getChildAt(0).findViewById(R.id.btnUnblock).performClick();
        // Once both users are unblocked the sheet shows its empty-state text view.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.textView).getVisibility());

        otherSays("bob", "back again");
        assertTrue(Host.waitFor(() -> count(chat) == 1, 10000));
    }

    @Test
    public void chatOptionsPersistMuteSoundsAndClearChat() throws Exception {
        // Each MediaPlayer creation counts as a played sound.
        AtomicInteger sounds = new AtomicInteger();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.incrementAndGet());
        connectOther();
        ChatActivity chat = openChat();
        otherSays("bob", "ping");
        assertTrue(Host.waitFor(() -> count(chat) == 1, 10000));
        int heard = sounds.get();
        assertTrue(heard > 0);

        ChatOptionsActivity options = Robolectric.buildActivity(ChatOptionsActivity.class).setup().get();
        options.findViewById(R.id.switchMuteSounds).performClick();
        // Turning on vibrate-on-mention requests a runtime permission with request code 12.
        options.findViewById(R.id.switchVibrateOnMention).performClick();
        assertEquals(12, shadowOf(options).getLastRequestedPermission().requestCode);
        // A freshly built options activity shows that the switch states were saved, not just held
        // in the old instance.
        options = Robolectric.buildActivity(ChatOptionsActivity.class).setup().get();
        assertTrue(((android.widget.CompoundButton) options.findViewById(R.id.switchMuteSounds)).isChecked());
        assertFalse(((android.widget.CompoundButton) options.findViewById(R.id.switchControlPlayback)).isChecked());

        otherSays("bob", "pong");
        assertTrue(Host.waitFor(() -> count(chat) == 2, 10000));
        // With sounds muted, a new message creates no MediaPlayer, so the count is unchanged.
        assertEquals(heard, sounds.get());

        options.findViewById(R.id.btnClearChat).performClick();
        // Clearing asks for confirmation first; only after confirm are the messages deleted and
        // the toast shown.
        confirm();
        assertEquals("All messages deleted", toast());
        assertTrue(new ChatDB(options).getAllMessages().isEmpty());
    }
}
