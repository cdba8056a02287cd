package com.ixvenor.wzb.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.home.FabuAdd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTest {

    private <T extends Activity> ListView open(Class<T> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity.findViewById(R.id.listview);
    }

    @Test
    public void contributionListPagesOnPullUpAndRestartsOnPullDown() {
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

    @Test
    public void walletKeepsItsTotalsAndRecordsWhenARefreshFails() {
        ListView list = open(ShouruActivity.class);
        ShouruActivity wallet = (ShouruActivity) list.getContext();
        String up = wallet.baseUrl;
        wallet.baseUrl = backend.baseUrl() + "down/";
        pull(wallet.findViewById(R.id.custom_view), true);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("120", ((TextView) wallet.findViewById(R.id.my_gongxian)).getText().toString());
        assertTrue(ShadowToast.shownToastCount() > 0);
        wallet.baseUrl = up;
        pull(wallet.findViewById(R.id.custom_view), true);
        assertEquals(2, backend.calls("User/getscorelist"));
    }
}
