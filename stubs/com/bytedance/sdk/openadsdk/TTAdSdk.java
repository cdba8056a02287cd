/*
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk), which no registry serves: a
 * plain stand-in with the members the app calls. No network; ads load at once.
 */
package com.bytedance.sdk.openadsdk;

/** Entry point: the one ad manager. */
public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
