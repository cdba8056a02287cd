/*
 * Exercises GoodsList and GoodsDetail, hosting the list in a bare FragmentActivity. The tests
 * share host and page, so showList must run before openFirst, which taps row 0 and builds
 * GoodsDetail from the intent that tap started. A reload is triggered by pausing and resuming the
 * host. The checks cover the join state surviving a reload, links routed to Webapp, overlapping
 * loads that must not duplicate goods, and the list leaving the EventBus on destroy.
 */
package com.ixvenor.wzb.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.Webapp;
import com.ixvenor.wzb.data.UserBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class GoodsTest extends AppTest {

    /**
     * Kept as a controller, not an activity, so tests can drive pause, resume and destroy on it.
     */
    private ActivityController<FragmentActivity> host;
    private GoodsList page;

    /** Hosts the list page (nothing in the app does yet) and lets it load. */
    private void showList() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        page = GoodsList.newInstance(0);
        // commitNow makes the fragment's view exist right away, before settle lets the first load
        // arrive.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
    }

    /** Opens GoodsDetail from the first row, as a tap does. */
    private GoodsDetail openFirst() {
        ListView list = page.getView().findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        return Robolectric.buildActivity(GoodsDetail.class, intent).setup().get();
    }

    @Test
    public void joiningIsRememberedOnTheButtonAndAfterAReload() {
        showList();
        // The first row shows the title, participants 37 of 100, and progress 4/10 rendered as
        // 40%.
        assertTrue(screen(page.getView()).contains("有机大米5斤 - 第一期\n参与人数:37/100\n4/10\n40%"));

        GoodsDetail detail = openFirst();
        Button join = detail.findViewById(R.id.btn_join_me);
        join.performClick();
        settle();
        assertEquals("已加入", join.getText().toString());
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());

        host.pause().resume();  // back from the detail: the page reloads
        settle();
        // The participant count has gone from 37 to 38 in the reloaded list, so the join reached
        // the backend.
        assertTrue(screen(page.getView()).contains("参与人数:38/100"));
        Button again = openFirst().findViewById(R.id.btn_join_me);
        assertEquals("已加入", again.getText().toString());
    }

    @Test
    public void detailShowsThePageAndOpensItsLinksInWebapp() {
        showList();
        GoodsDetail detail = openFirst();
        WebView web = detail.findViewById(R.id.user_webview);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("看满视频即可参与"));

        // The client must claim the custom whttp link and start Webapp itself. The expected url
        // drops the leading w and appends os/android and the user's uuid.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "whttp://app.example/Webapp/Goods/rule/id/1"));
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Webapp.class.getName(), link.getComponent().getClassName());
        assertEquals("http://app.example/Webapp/Goods/rule/id/1/os/android/uuid/" + UserBean.instance.getUuId(),
                link.getStringExtra("url"));
        assertEquals("查看", link.getStringExtra("web_title"));
    }

    @Test
    public void aReloadWhileMoreIsLoadingShowsEachGoodOnce() {
        showList();
        host.pause().resume();  // reloads the first page
        // A load-more pull (false) follows straight after the reload. Three rows means the
        // reload's answer and the load-more's answer together still show each good once.
        pull(page.getView().findViewById(R.id.custom_view), false);
        assertEquals(3, ((ListView) page.getView().findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void theListLeavesTheEventBusWithItsScreen() {
        showList();
        host.pause().stop().destroy();
        // Destroying the host must unregister the fragment from the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
