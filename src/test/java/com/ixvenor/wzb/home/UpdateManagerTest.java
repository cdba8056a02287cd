/*
 * Checks that an update download runs under a progress dialog and ends in an install request.
 * UpdateManager is pointed at an APK path on the test backend and started. The main looper is then
 * polled until an activity start appears. The saved file must match the bytes of the bundled
 * placeholder.png resource, and the intent must carry the APK MIME type and the file's URI. The
 * dialog must have closed by then.
 */
package com.ixvenor.wzb.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.ixvenor.wzb.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import xapi.XapiServer;

public class UpdateManagerTest extends AppTest {

    @Test
    public void downloadsTheFileUnderItsProgressDialog() throws Exception {
        byte[] served;
        try (InputStream in = XapiServer.class.getResourceAsStream("placeholder.png")) {
            served = in.readAllBytes();  // what the stand-in serves under /Uploads/
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager update = new UpdateManager();
        update.init(activity, backend.baseUrl() + "Uploads/appview.apk");
        update.startUpdate();
        // The progress dialog must already be showing when startUpdate returns, before any looper
        // idling.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The download is expected under updatedemo/ in external storage, keeping the file name
        // from the URL.
        File apk = new File(Environment.getExternalStorageDirectory(), "updatedemo/appview.apk");
        // Polls for up to ten seconds in 20 ms steps. Each pass idles the main looper so posted
        // completion work runs, then looks for a started activity.
        long deadline = System.currentTimeMillis() + 10000;
        Intent install = null;
        while (install == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
