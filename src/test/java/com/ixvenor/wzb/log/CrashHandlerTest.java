/*
 * Confirms that the app installs CrashHandler as the default uncaught-exception handler, and that
 * handing it an exception writes both the message and the stack frames to app.log under
 * LogPaths.logDirPath.
 */
package com.ixvenor.wzb.log;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void appsCrashHandlerLogsTheStackTrace() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String log = new String(Files.readAllBytes(Paths.get(LogPaths.logDirPath, "app.log")), "UTF-8");
        assertTrue(log.contains("6/GlobalExceptionHandler: java.lang.IllegalStateException: boom"));
        // A frame from this test class shows that the stack trace was written, not just the
        // message.
        assertTrue(log.contains("at com.ixvenor.wzb.log.CrashHandlerTest"));
    }
}
