package com.ixvenor.wzb.log;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Turns any uncaught throwable into one log entry at priority 6 holding its full stack trace.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final static String TAG = "GlobalExceptionHandler";

    private Application mApplication;

    public CrashHandler(Application application) {
        mApplication = application;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        PrintStream localPrintStream = null;
        ByteArrayOutputStream localByteArrayOutputStream = null;
        try {
            localByteArrayOutputStream = new ByteArrayOutputStream();
            localPrintStream = new PrintStream(localByteArrayOutputStream);
            // printStackTrace also prints the cause chain, which getMessage alone would leave out.
            e.printStackTrace(localPrintStream);
            byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
            // Decodes with the platform default charset, the same one PrintStream used to encode.
            String result = new String(arrayOfByte);
            // 6 is the error priority
            AppLog.log(6, TAG, result);
        } catch (Exception localException) {
            // If building the trace fails, only that failure's message is logged, and it may be
            // null.
            AppLog.log(6, TAG, localException.getMessage());
        } finally {
            try {
                if (localPrintStream != null)
                    localPrintStream.close();
                if (localByteArrayOutputStream != null)
                    localByteArrayOutputStream.close();
            } catch (Exception ignored) {
            }
        }
    }
}
