package com.ei.radionance.utils;

public class Network {
    public static boolean isNetworkConnected() {
        try {
            // Counts as connected only if one ping is answered. waitFor blocks until ping exits.
            Process process = Runtime.getRuntime().exec("ping -c 1 " + Globals.remoteHost("google.com"));
            int returnVal = process.waitFor();
            return (returnVal == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
