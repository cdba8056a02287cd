/*
 * Starts MainActivity and checks two things: the tab strip has one child per pager page, and a
 * first start logs in through member_login exactly once. That login must store the returned ids in
 * UserBean and also persist them in the CacheManager.
 */
package com.ixvenor.wzb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.CacheManager;
import com.zalrotix.easynavigition.view.CustomViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

public class LauncherTest extends AppTest {

    @Test
    public void launcherShowsItsTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CustomViewPager pager = activity.findViewById(R.id.pager);
        LinearLayout tabs = activity.findViewById(R.id.tabs);
        // Tab count is tied to the pager adapter, so adding a page without adding a tab fails
        // here.
        assertEquals(pager.getAdapter().getCount(), tabs.getChildCount());
    }

    @Test
    public void firstStartLogsInSilently() {
        MainActivity activity = startApp().get();
        assertEquals(1, backend.calls("member_login"));
        assertEquals("10001", UserBean.instance.getUserId());
        assertEquals("880001", UserBean.instance.getSsoId());
        assertTrue(UserBean.instance.getUuId().length() > 0);
        CacheManager cache = CacheManager.get(activity);
        // need_login and the cached login_dictionary uid must agree with UserBean, which shows the
        // login was persisted as well as held in memory.
        assertEquals("no", cache.getAsString("need_login"));
        assertEquals("10001", ((HashMap<?, ?>) cache.getAsObject("login_dictionary")).get("uid"));
    }
}
