/*
 * A process-wide holder, created lazily under a lock, that forwards metadata strings to whichever
 * listener was set last; with no listener, updates are dropped.
 */
package com.ei.radionance.utils;

public class MetadataNotifier {
    private static MetadataNotifier instance;
    private MetadataListener listener;

    public static synchronized MetadataNotifier getInstance() {
        if (instance == null) {
            instance = new MetadataNotifier();
        }
        return instance;
    }

    public void setListener(MetadataListener listener) {
        // Replaces any earlier listener; passing null stops delivery.
        this.listener = listener;
    }

    public void notifyMetadataUpdate(String metadata) {
        if (listener != null) {
            listener.onMetadataUpdate(metadata);
        }
    }

    public interface MetadataListener {
        void onMetadataUpdate(String metadata);
    }
}
