package com.ei.radionance.utils;

import com.ei.radionance.MainActivity;

/**
 * Holds a single static MainActivity reference. It stays until setInstance replaces it.
 */
public class MainActivitySingleton {
    private static MainActivity instance;

    public static void setInstance(MainActivity activity) {
        instance = activity;
    }

    public static MainActivity getInstance() {
        return instance;
    }
}
