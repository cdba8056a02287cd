package com.ixvenor.wzb.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.MainActivity;
import com.ixvenor.wzb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareGoTest extends AppTest {

    @Test
    public void showsTheInviteCodeAndCopiesTheLink() {
        MainActivity main = startApp().get();
        ShareGo share = Robolectric.buildActivity(ShareGo.class, new Intent(main, ShareGo.class)).setup().get();
        settle();
        assertEquals("推广码:880001", ((TextView) share.findViewById(R.id.my_ycode)).getText().toString());

        share.findViewById(R.id.btn_share_11).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example/Webapp/Chatxy/auth/?ycode=880001",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.btn_share_12).performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(share.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
