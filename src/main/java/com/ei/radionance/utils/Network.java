/*
 * Reports connectivity by running one ping to the host from Globals.remoteHost and waiting for it:
 * true only on exit code 0, false on any exception.
 */
package com.ei.radionance.utils;

public class Network {
    public static boolean isNetworkConnected() {
        try {
            Process process = Runtime.getRuntime().exec("ping -c 1 " + Globals.remoteHost("google.com"));
            int returnVal = process.waitFor();
            // Frees the finished process and its streams.
            process.destroy();
            return (returnVal == 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
