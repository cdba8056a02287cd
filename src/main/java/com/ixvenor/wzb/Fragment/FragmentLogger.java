/*
 * Writes fragment lifecycle events to logcat at debug level under the FragmentLifeCycle tag,
 * prefixed with the fragment's simple class name, which is captured once at construction.
 */
package com.ixvenor.wzb.Fragment;

import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * A helper class to log fragment life cycle
 */

public class FragmentLogger {

    private String className;

    public FragmentLogger(Fragment fragment) {
        className = fragment.getClass().getSimpleName();
    }

    public void logEvent(String event) {
        Log.d("FragmentLifeCycle",
                "name: " + className + " -> " + event);
    }
}
