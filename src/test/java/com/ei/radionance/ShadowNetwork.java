package com.ei.radionance;

import com.ei.radionance.utils.Network;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the machine's ping in the tests that need no connection. Tests that use it
 * instrument com.ei.radionance.utils and set connected.
 */
@Implements(Network.class)
public class ShadowNetwork {
    public static boolean connected = true;

    @Implementation
    public static boolean isNetworkConnected() {
        return connected;
    }
}
