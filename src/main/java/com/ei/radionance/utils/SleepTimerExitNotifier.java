/*
 * A lazily created, lock-guarded shared instance that passes an exit request to whichever listener
 * was set last; with no listener, the request is dropped.
 */
package com.ei.radionance.utils;

public class SleepTimerExitNotifier {

    private static SleepTimerExitNotifier instance;
    private ExitListener listener;

    public static synchronized SleepTimerExitNotifier getInstance() {
        if (instance == null) {
            instance = new SleepTimerExitNotifier();
        }
        return instance;
    }

    public void setListener(ExitListener listener) {
        // Replaces any earlier listener.
        this.listener = listener;
    }

    public void notifyExitRequested() {
        if (listener != null) {
            listener.onExitRequested();
        }
    }

    public interface ExitListener {
        void onExitRequested();
    }
}
