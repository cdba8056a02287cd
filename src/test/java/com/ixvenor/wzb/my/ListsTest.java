/*
 * Opens the list screens under the "my" package against the test backend and checks row counts,
 * row text, paging and behaviour when a refresh fails. open builds a screen, settles its first
 * load and returns its listview. Failures are forced by pointing the screen's ConnectionManager
 * baseUrl at a down/ path. replyNext shapes single responses. loaded waits for Glide to finish a
 * row image, so later tests can check that refreshed rows drop or replace old pictures.
 */
package com.ixvenor.wzb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.home.FabuAdd;
import com.ixvenor.wzb.tools.ConnectionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ListsTest extends AppTest {

    /**
     * Each screen opened here must have an R.id.listview. Its first page has loaded by the time
     * this returns.
     */
    private <T extends Activity> ListView open(Class<T> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity.findViewById(R.id.listview);
    }

    @Test
    public void contributionListPagesOnPullUpAndRestartsOnPullDown() {
        // The first page is 20 rows. A pull-up (false) appends 4 for 24, and a pull-down (true)
        // reloads from page one, giving 20 rather than keeping 24.
        ListView list = open(DongList.class);
        assertEquals(20, list.getAdapter().getCount());
        pull(list.getRootView().findViewById(R.id.custom_view), false);
        assertEquals(24, list.getAdapter().getCount());
        pull(list.getRootView().findViewById(R.id.custom_view), true);
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void walletListsTheRecordsOfEachTab() {
        ListView list = open(ShouruActivity.class);
        assertEquals(20, list.getAdapter().getCount());
        // menu2 switches to the second tab, whose reply holds one record.
        list.getRootView().findViewById(R.id.menu2).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(screen(list).contains("钻石兑换"));
    }

    @Test
    public void teamListsTheDirectMembers() {
        ListView list = open(MemListActivity.class);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("4", ((TextView) list.getRootView().findViewById(R.id.num_tuan)).getText().toString());
    }

    @Test
    public void myPostsListWhatTheUserPosted() {
        // Posts through FabuAdd first so MyFabu has a record to list; the header's right text
        // submits.
        FabuAdd post = Robolectric.buildActivity(FabuAdd.class).setup().get();
        ((TextView) post.findViewById(R.id.content)).setText("今天给玉米追了肥");
        post.findViewById(R.id.header_right_text).performClick();
        settle();
        ListView list = open(MyFabu.class);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(screen(list).contains("今天给玉米追了肥"));
    }

    @Test
    public void exchangesAndMoneyRecordsAreListed() {
        assertTrue(screen(open(MyGoods.class)).contains("兑换玫瑰1.00支"));
        assertTrue(screen(open(MyMoneyActivity.class)).contains("提现到微信"));
    }

    @Test
    public void redPacketListShowsMoneyIn() {
        ListView list = open(MyHbActivity.class);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(screen(list).contains("+0.30"));
    }

    /** The image view of the list's first row, once Glide has finished loading into it. */
    private static ImageView loaded(ListView list, int id) throws InterruptedException {
        ImageView image = list.getChildAt(0).findViewById(id);
        // Up to 500 passes of 10 ms, about five seconds, checking the Glide request stored in the
        // view's tag. If the request is still incomplete at the end, the image is returned anyway.
        // The view must already carry that tag when this is called.
        for (int i = 0; i < 500 && !((Request) image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isComplete(); i++) {
            Thread.sleep(10);
            settle();
        }
        return image;
    }

    @Test
    public void myPostsKeepTheirRowsWhenARefreshFailsAndDropOldPictures() throws Exception {
        // One post whose images field holds pipe-separated URLs; %s is filled in per reply.
        String posts = "{\"list\":[{\"nickname\":\"春风\",\"content\":\"追肥\",\"tdate\":\"\",\"avator\":\"\",\"images\":\"%s\"}]}";
        backend.replyNext("Article/getlist", String.format(posts, backend.baseUrl() + "Uploads/p1.png|" + backend.baseUrl() + "Uploads/q1.png"));
        ListView list = open(MyFabu.class);
        View refresh = list.getRootView().findViewById(R.id.custom_view);
        // image2 shows the second picture, which loads only because the first reply listed two
        // URLs.
        assertTrue(loaded(list, R.id.image2).getDrawable() != null);
        ((ConnectionManager) list.getContext()).baseUrl = backend.baseUrl() + "down/";
        pull(refresh, true);
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        ((ConnectionManager) list.getContext()).baseUrl = backend.baseUrl() + "Xapi/";
        backend.replyNext("Article/getlist", String.format(posts, ""));
        pull(refresh, true);
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.image2)).getDrawable());
    }

    @Test
    public void teamAndContributionListsKeepTheirRowsWhenARefreshFails() {
        // The same failure check runs for both screens, each opened fresh on its pass.
        for (Class<? extends Activity> screen : Arrays.asList(MemListActivity.class, DongList.class)) {
            ListView list = open(screen);
            int rows = list.getAdapter().getCount();
            ((ConnectionManager) list.getContext()).baseUrl = backend.baseUrl() + "down/";
            pull(list.getRootView().findViewById(R.id.custom_view), true);
            assertEquals(rows, list.getAdapter().getCount());
        }
    }

    @Test
    public void teamRowRefreshedDropsTheOldAvatar() throws Exception {
        String team = "{\"num_tuan\":1,\"num_active\":0,\"list\":[{\"nickname\":\"春风\",\"reg_time\":\"\",\"status\":\"\",\"avator\":\"%s\"}]}";
        backend.replyNext("User/getTuanList", String.format(team, backend.baseUrl() + "Uploads/u1.png"));
        ListView list = open(MemListActivity.class);
        // The drawable is kept by identity. After a refresh with an empty avatar URL, the row must
        // hold a different object.
        Object avatar = loaded(list, R.id.avator).getDrawable();
        backend.replyNext("User/getTuanList", String.format(team, ""));
        pull(list.getRootView().findViewById(R.id.custom_view), true);
        assertNotSame(avatar, ((ImageView) list.getChildAt(0).findViewById(R.id.avator)).getDrawable());
    }

    @Test
    public void redPacketRefreshEndsOnAServerError() {
        ListView list = open(MyHbActivity.class);
        View refresh = list.getRootView().findViewById(R.id.custom_view);
        // An error reply carrying an e code. The code itself becomes the toast, and the earlier
        // single row stays.
        backend.replyNext("user_gethblist", "{\"e\":\"E0009\"}");
        pull(refresh, true);
        assertEquals("E0009", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        pull(refresh, true);
        // Three calls: the first load plus both pulls, so the error did not stop the next refresh
        // from reaching the server.
        assertEquals(3, backend.calls("user_gethblist"));
    }

    @Test
    public void walletKeepsItsTotalsAndRecordsWhenARefreshFails() {
        ListView list = open(ShouruActivity.class);
        ShouruActivity wallet = (ShouruActivity) list.getContext();
        // The working base is saved so it can be restored for the second pull.
        String up = wallet.baseUrl;
        wallet.baseUrl = backend.baseUrl() + "down/";
        pull(wallet.findViewById(R.id.custom_view), true);
        assertEquals(20, list.getAdapter().getCount());
        // The total from the first load stays shown after the failed refresh.
        assertEquals("120", ((TextView) wallet.findViewById(R.id.my_gongxian)).getText().toString());
        assertTrue(ShadowToast.shownToastCount() > 0);
        wallet.baseUrl = up;
        pull(wallet.findViewById(R.id.custom_view), true);
        // Two calls: the first load and the restored refresh, so the pull aimed at down/ is not
        // counted.
        assertEquals(2, backend.calls("User/getscorelist"));
    }
}
