/*
 * Turns an uncaught throwable's stack trace into one string and writes it at error priority
 * through AppLog. The Application passed in is stored when the handler is built. If building the
 * trace fails, the failure's own message is logged instead.
 */
package com.ixvenor.wzb.log;

import android.app.Application;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final static String TAG = "GlobalExceptionHandler";

    private Application mApplication;

    public CrashHandler(Application application) {
        mApplication = application;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        PrintStream printStream = null;
        ByteArrayOutputStream byteStream = null;
        try {
            // The trace is printed into an in-memory buffer so the whole trace can be logged as a
            // single string instead of going to standard error.
            byteStream = new ByteArrayOutputStream();
            printStream = new PrintStream(byteStream);
            e.printStackTrace(printStream);
            byte[] traceBytes = byteStream.toByteArray();
            // Decodes the buffered bytes with the platform default charset.
            String result = new String(traceBytes);
            // 6 is the error priority
            AppLog.log(Log.ERROR, TAG, result);
        } catch (Exception traceFailure) {
            // Only the message of the secondary failure is logged, and getMessage may return null.
            AppLog.log(Log.ERROR, TAG, traceFailure.getMessage());
        } finally {
            // Both streams are closed here whether or not logging succeeded, and a failure while
            // closing is swallowed so it does not escape the handler.
            try {
                if (printStream != null)
                    printStream.close();
                if (byteStream != null)
                    byteStream.close();
            } catch (Exception ignored) {
            }
        }
    }
}
