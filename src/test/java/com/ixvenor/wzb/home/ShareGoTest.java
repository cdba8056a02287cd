/*
 * Opens ShareGo after the app has logged in, so the invite code comes from the logged-in user.
 * Tapping btn_share_11 copies the invite link to the clipboard, and tapping btn_share_12 saves the
 * code image to MediaStore. The second test forces SDK_INT to P to take the older-phone path,
 * where saving waits for storage permission, and restores the real value in finally so later tests
 * see the true SDK.
 */
package com.ixvenor.wzb.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.MainActivity;
import com.ixvenor.wzb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ShareGoTest extends AppTest {

    @Test
    public void showsTheInviteCodeAndCopiesTheLink() {
        // startApp runs the silent login first, which is where 880001 comes from.
        MainActivity main = startApp().get();
        ShareGo share = Robolectric.buildActivity(ShareGo.class, new Intent(main, ShareGo.class)).setup().get();
        settle();
        assertEquals("推广码:880001", ((TextView) share.findViewById(R.id.my_ycode)).getText().toString());

        share.findViewById(R.id.btn_share_11).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link carries the same ycode that is shown on screen.
        assertEquals("https://share.example/Webapp/Chatxy/auth/?ycode=880001",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.btn_share_12).performClick();
        // The first insert must go to external images, followed by a saved toast.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(share.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onAnOlderPhoneTheCodeIsSavedOnceStorageIsAllowed() {
        ShareGo share = Robolectric.buildActivity(ShareGo.class, new Intent(startApp().get(), ShareGo.class)).setup().get();
        settle();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by the whole test JVM, hence the restore in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            share.findViewById(R.id.btn_share_12).performClick();
            // On P, a tap before permission is granted must not insert anything.
            assertEquals(0, shadowOf(share.getContentResolver()).getInsertStatements().size());

            ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
            shadowOf(share.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The results contain one denied and one granted entry; once WRITE_EXTERNAL_STORAGE is
            // granted to the app, the save must run exactly once.
            share.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
            assertEquals(1, shadowOf(share.getContentResolver()).getInsertStatements().size());
            assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
