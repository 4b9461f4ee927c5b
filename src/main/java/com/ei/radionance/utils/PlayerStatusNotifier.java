/*
 * A single shared instance, created lazily under a lock, passes play, pause, buffering and error
 * events to one listener. Each notify method calls its matching callback on the caller's thread
 * and does nothing while no listener is set.
 */
package com.ei.radionance.utils;

public class PlayerStatusNotifier {

    private static PlayerStatusNotifier instance;
    private PlayerStatusListener listener;

    private PlayerStatusNotifier() {
        // Private constructor to prevent external instantiation
    }

    public static synchronized PlayerStatusNotifier getInstance() {
        if (instance == null) {
            instance = new PlayerStatusNotifier();
        }
        return instance;
    }

    public void setListener(PlayerStatusListener listener) {
        // Only one listener is kept: a new one replaces the previous, and null silences all four
        // events.
        this.listener = listener;
    }

    public void notifyPlay() {
        if (listener != null) {
            listener.onPlayerPlay();
        }
    }

    public void notifyPause() {
        if (listener != null) {
            listener.onPlayerPause();
        }
    }

    public void notifyBuffering() {
        if (listener != null) {
            listener.onPlayerBuffering();
        }
    }

    public void notifyError() {
        if (listener != null) {
            listener.onPlayerError();
        }
    }

    public interface PlayerStatusListener {
        void onPlayerPlay();
        void onPlayerPause();
        void onPlayerBuffering();
        void onPlayerError();
    }
}
