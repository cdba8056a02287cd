/*
 * Holds static process-wide flags: a public ignoreNetworkChange switch, and setters for the
 * refreshing and active states.
 */
package com.ixvenor.wzb.tools;

/** Process-wide flags. */
public class AppState {
    public static boolean ignoreNetworkChange = false;
    private static boolean refreshing = false;
    private static boolean active = true;

    public static void setRefreshing(boolean refreshing) {
        AppState.refreshing = refreshing;
    }

    public static void setActive(boolean active) {
        AppState.active = active;
    }
}
