package com.ei.radionance.utils;

import android.widget.PopupMenu;

public class MenuManager {
    /**
     * Popup menus hide their items' icons by default; this makes them show.
     */
    public static void ForceIcons(PopupMenu popup) {
        popup.setForceShowIcon(true);
    }
}
