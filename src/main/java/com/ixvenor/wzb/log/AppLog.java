/*
 * Writes each message to logcat, then, while logEnabled is set, appends it as a timestamped line
 * to app.log, creating the log folder first.
 */
package com.ixvenor.wzb.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Logs a line to logcat and appends it to app.log under LogPaths.logDirPath. */
public class AppLog {
    public static boolean logEnabled = true;

    public static void log(int priority, String tag, String msg) {
        // Logcat gets the message even when logEnabled is false, and String.valueOf prints a null
        // message as "null".
        Log.println(priority, tag, String.valueOf(msg));
        if (!logEnabled) {
            return;
        }
        File dir = new File(LogPaths.logDirPath);
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // Append mode keeps earlier lines. A failed write is only reported as a logcat warning.
        try (FileWriter out = new FileWriter(new File(dir, "app.log"), true)) {
            out.write(time + " " + priority + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.w("AppLog", "cannot write " + LogPaths.logDirPath, e);
        }
    }
}
