/*
 * Holds the log directory as Download/logs/ under the external storage root, computed once when
 * the class loads.
 */
package com.ixvenor.wzb.log;

import android.os.Environment;

public final class LogPaths {
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    public static final String logDirPath = externalStoragePath + "/Download/logs/";
}
