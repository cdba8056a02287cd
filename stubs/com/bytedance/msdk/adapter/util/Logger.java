/*
 * Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which no registry serves: a plain
 * stand-in with the members the app calls. Its logger writes to the Android log.
 */
package com.bytedance.msdk.adapter.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
