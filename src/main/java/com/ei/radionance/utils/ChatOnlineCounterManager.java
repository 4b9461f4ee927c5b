package com.ei.radionance.utils;

import com.ei.radionance.player.CounterManager;

/**
 * Reports this chat user to the chat server's online counter, through CounterManager: "incr" on
 * open, "decr" on close and "heartbeat" while open. Callbacks run on the main thread.
 */
public class ChatOnlineCounterManager {
    private static final String COUNTER_URL = "https://server.example/apps/android/radionance/chat/online_counter.php";

    public interface ChatCounterCallback {
        void onSuccess(int counter);
        void onError(Exception e);
    }

    public static void updateCounter(String action, ChatCounterCallback callback) {
        CounterManager.updateCounter(COUNTER_URL, action, new CounterManager.CounterCallback() {
            @Override
            public void onSuccess(int users) {
                callback.onSuccess(users);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
