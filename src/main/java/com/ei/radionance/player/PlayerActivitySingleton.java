/*
 * Keeps one static PlayerActivity reference that setInstance overwrites and getInstance returns,
 * null until first set.
 */
package com.ei.radionance.player;

import com.ei.radionance.PlayerActivity;

public class PlayerActivitySingleton {
    private static PlayerActivity instance;

    public static void setInstance(PlayerActivity activity) {
        instance = activity;
    }

    public static PlayerActivity getInstance() {
        return instance;
    }
}
