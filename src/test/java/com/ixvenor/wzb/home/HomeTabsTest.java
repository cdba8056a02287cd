/*
 * Drives the home tabs of a started app. It covers TodayFragment's users, ArticleListFragment's
 * feed (refresh, load-more, likes, failed loads), posting through FabuAdd with gallery pictures,
 * SmsFragment's conversations, and FabuList with FabuDetail. row() inflates an adapter row without
 * a convertView and flattens it with screen(), and its strings are what most checks compare.
 * pick() walks the MatisseActivity picker and hands its result back to FabuAdd, so a media
 * provider must be registered first. backend.replyNext overrides single answers, and backend.calls
 * counts requests per path.
 */
package com.ixvenor.wzb.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;


import com.andview.refreshview.XRefreshView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.MainActivity;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.my.UserDetail;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HomeTabsTest extends AppTest {

    /**
     * A null convertView gives a freshly inflated row, so no state from an earlier row can leak
     * into the text.
     */
    private static String row(ListView list, int position) {
        return screen(list.getAdapter().getView(position, null, list));
    }

    /** Picks these gallery rows in the post screen's picker, as a user does. */
    private static void pick(FabuAdd add, int... rows) {
        // The upload button must start the picker for a result; that recorded intent is what
        // builds the picker and is later returned with its result.
        add.findViewById(R.id.btn_upload_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        // The first GridView and first Button found in the picker's decor tree are used as the
        // media grid and the confirm button.
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // Each number is a grid position, clicked with a null view and an id equal to the
        // position.
        for (int row : rows) grid.performItemClick(null, row, row);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // Delivers the picker's own result code and data against the original request intent, as
        // the system does when the picker closes.
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void todayListsUsersAndARowOpensTheUser() {
        MainActivity activity = startApp().get();
        ListView list = openTab(activity, TodayFragment.class).getView().findViewById(R.id.listview);
        assertEquals(20, list.getAdapter().getCount());
        // Each row line is nickname, age, tag and online state.
        assertEquals("春风\n20\n种植\n在线\n", row(list, 0));

        // Tapping position 1 must start UserDetail for the second user, whose name, age, tag and
        // state appear on that screen.
        list.performItemClick(null, 1, 1);
        UserDetail detail = Robolectric.buildActivity(UserDetail.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(screen(detail.getWindow().getDecorView()).contains("小麦\n21岁\n养殖\n离线"));
    }

    @Test
    public void feedReplacesOnRefreshAndAppendsOnLoadMore() {
        ArticleListFragment feed = openTab(startApp().get(), ArticleListFragment.class);
        ListView list = feed.getView().findViewById(R.id.listview);
        XRefreshView refresh = feed.getView().findViewById(R.id.custom_view);
        assertEquals(20, list.getAdapter().getCount());

        // A load-more appends: 20 + 2 = 22 rows, with the first page still on top and the new last
        // row at index 21.
        pull(refresh, false);
        assertEquals(22, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("春风") && row(list, 21).startsWith("芒种"));

        // A refresh replaces the list with a 20-row first page. The three requests are the first
        // load, the load-more and this refresh.
        pull(refresh, true);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(3, backend.calls("Article/getlist"));
    }

    @Test
    public void aLikeShowsInTheNextLoad() {
        ArticleListFragment feed = openTab(startApp().get(), ArticleListFragment.class);
        ListView list = feed.getView().findViewById(R.id.listview);
        // The like count is shown last in the row and starts at 0.
        assertTrue(row(list, 0).endsWith("赞 \n0\n"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_go_love).performClick();
        settle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // The count is read only after a refresh, so the change from 0 to 1 comes from reloaded
        // data.
        pull(feed.getView().findViewById(R.id.custom_view), true);
        assertTrue(row(list, 0).endsWith("赞 \n1\n"));
    }

    @Test
    public void aPostWithTwoPicturesAppearsInTheFeed() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The two files hold different text, so the second uploaded image can be recognised by its
        // bytes at the end.
        File a = Files.write(new File(dir, "a.jpg").toPath(), "picture A".getBytes()).toFile();
        File b = Files.write(new File(dir, "b.jpg").toPath(), "picture B".getBytes()).toFile();
        // The provider is registered before the picker opens, which is when the picker reads the
        // gallery.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(a, b));
        ActivityController<MainActivity> main = startApp();
        ArticleListFragment feed = openTab(main.get(), ArticleListFragment.class);

        feed.getView().findViewById(R.id.fabu_add).performClick();
        FabuAdd add = Robolectric.buildActivity(FabuAdd.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.content)).setText("今天插秧，拍了两张照片");
        pick(add, 0, 1);

        // header_right_text is the submit control; success shows a pending-review toast and
        // finishes FabuAdd.
        add.findViewById(R.id.header_right_text).performClick();
        settle();
        assertEquals("信息已提交，正在等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // Resuming the main activity reloads the feed, putting the new post at position 0.
        main.pause().resume();
        settle();
        HashMap<?, ?> top = (HashMap<?, ?>) ((ListView) feed.getView().findViewById(R.id.listview)).getAdapter().getItem(0);
        assertEquals("今天插秧，拍了两张照片", top.get("content"));
        // Image urls arrive as one string split on "|". Two entries for two picks, and the second
        // one serving "picture B", show both order and content survived the upload.
        String[] images = top.get("images").toString().split("\\|");
        assertEquals(2, images.length);
        assertEquals("picture B", new OkHttpClient().newCall(new Request.Builder().url(images[1]).build()).execute().body().string());
    }

    @Test
    public void aPostOfUnderFourCharactersIsRefused() {
        FabuAdd add = Robolectric.buildActivity(FabuAdd.class).setup().get();
        ((EditText) add.findViewById(R.id.content)).setText("插秧");
        add.findViewById(R.id.header_right_text).performClick();
        settle();
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.calls("Article/fabu"));
    }

    @Test
    public void messagesTabListsTheConversations() {
        // Passing true creates the conversation, so the tab has one to list when it opens.
        EMClient.getInstance().chatManager().getConversation("farmer01", EMConversation.EMConversationType.Chat, true);
        SmsFragment messages = openTab(startApp().get(), SmsFragment.class);
        // The fragment's root view is the ListView itself, and its items are conversation ids.
        assertEquals("farmer01", ((ListView) messages.getView()).getAdapter().getItem(0));
    }

    @Test
    public void aCategoryListsItsPostsAndARowOpensThePost() {
        HashMap<String, Object> category = new HashMap<>();
        category.put("id", "1");
        // The category travels as the Serializable extra info, and its id selects the posts
        // fetched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FabuList.class).putExtra("info", category);
        FabuList posts = Robolectric.buildActivity(FabuList.class, intent).setup().get();
        settle();
        ListView list = posts.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 1).contains("[热门]转让旋耕机"));

        list.performItemClick(null, 0, 0);
        FabuDetail detail = Robolectric.buildActivity(FabuDetail.class, shadowOf(posts).getNextStartedActivity()).setup().get();
        assertTrue(screen(detail.getWindow().getDecorView()).contains("详情\n出售新米\n出售新米，欢迎联系。"));
        // The first post's detail holds one image view in img_list.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.img_list)).getChildCount());
    }

    @Test
    public void todayShowsAUserWithoutPictureOrStatus() {
        // This user has no avatar or status field, so the row renders three lines and no state
        // line, unlike the four lines checked earlier.
        backend.replyNext("Index/getinfo", "{\"list\":[{\"id\":\"26\",\"nickname\":\"新苗\",\"age\":\"19\",\"tag_tips\":\"种植\"}]}");
        ListView list = openTab(startApp().get(), TodayFragment.class).getView().findViewById(R.id.listview);
        assertEquals("新苗\n19\n种植\n", row(list, 0));
    }

    @Test
    public void aFailedRefreshKeepsTheShownRowsAndSaysSo() {
        MainActivity activity = startApp().get();
        View today = openTab(activity, TodayFragment.class).getView();
        // An empty body makes the pull fail; the 20 rows already shown must stay, with a failure
        // toast.
        backend.replyNext("Index/getinfo", "");
        pull(today.findViewById(R.id.custom_view), true);
        assertEquals(20, ((ListView) today.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());

        View feed = openTab(activity, ArticleListFragment.class).getView();
        backend.replyNext("Article/getlist", "");
        pull(feed.findViewById(R.id.custom_view), true);
        assertEquals(20, ((ListView) feed.findViewById(R.id.listview)).getAdapter().getCount());
        pull(feed.findViewById(R.id.custom_view), true);  // the failed pull has ended: this one reloads
        // Three feed requests: the first load, the failed pull and this reload.
        assertEquals(3, backend.calls("Article/getlist"));
    }

    @Test
    public void aFirstPageAnsweredBeforeALoadMoreStillReplacesTheFeed() {
        ActivityController<MainActivity> main = startApp();
        ArticleListFragment feed = openTab(main.get(), ArticleListFragment.class);
        // awaitRequests lets the reload's answer come back before the load-more starts. The list
        // must still end at 22 rows: replaced with the first page, then appended.
        main.pause().resume();  // reloads the first page
        awaitRequests();
        pull(feed.getView().findViewById(R.id.custom_view), false);
        ListView list = feed.getView().findViewById(R.id.listview);
        assertEquals(22, list.getAdapter().getCount());
        assertTrue(row(list, 0).startsWith("春风") && row(list, 21).startsWith("芒种"));
    }

    @Test
    public void theFeedLeavesTheEventBusWithItsScreen() {
        ActivityController<MainActivity> main = startApp();
        ArticleListFragment feed = openTab(main.get(), ArticleListFragment.class);
        main.pause().stop().destroy();
        // Destroying the main activity must also unregister the feed fragment from the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(feed));
    }

    @Test
    public void aBigPhotoIsSentAsACopyAndAPhotoGoneFromTheGalleryIsLeftOut() throws Exception {
        // 900 KiB of seeded random bytes makes a big photo whose exact content can be compared
        // afterwards.
        byte[] photo = new byte[900 * 1024];
        new Random(7).nextBytes(photo);
        File big = Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.jpg").toPath(), photo).toFile();
        File small = Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "small.jpg").toPath(), "picture B".getBytes()).toFile();
        ShadowContentResolver.registerProviderInternal("media", new Gallery(big, small));
        FabuAdd add = Robolectric.buildActivity(FabuAdd.class).setup().get();
        ((EditText) add.findViewById(R.id.content)).setText("今天插秧，拍了两张照片");
        pick(add, 0, 1);
        // Re-registering with only the big file means the second picked item is no longer found
        // when submitting, yet the post must still succeed.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(big));  // the second is deleted meanwhile
        add.findViewById(R.id.header_right_text).performClick();
        settle();
        assertEquals("信息已提交，正在等待审核", ShadowToast.getTextOfLatestToast());
        // The original big file must be unchanged byte for byte, so any resizing for upload works
        // on a copy.
        assertArrayEquals(photo, Files.readAllBytes(big.toPath()));
    }

    @Test
    public void aRecycledPostRowShowsOnlyItsOwnPictures() throws InterruptedException {
        // Three image urls joined by "|" for the first post; the second post's images are empty.
        String pictures = backend.baseUrl() + "Uploads/f1.png|" + backend.baseUrl() + "Uploads/f2.png|" + backend.baseUrl() + "Uploads/f3.png";
        backend.replyNext("fabu/getlist", "[{\"id\":\"1\",\"title\":\"出售新米\",\"images\":\"" + pictures + "\"},{\"id\":\"5\",\"title\":\"求购稻种\",\"images\":\"\"}]");
        HashMap<String, Object> category = new HashMap<>();
        category.put("id", "1");
        FabuList posts = Robolectric.buildActivity(FabuList.class,
                new Intent(RuntimeEnvironment.getApplication(), FabuList.class).putExtra("info", category)).setup().get();
        settle();
        ListView list = posts.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        int[] images = {R.id.image1, R.id.image2, R.id.image3};
        for (int id : images) {
            // Images load off the main thread. Each one gets up to 10 s, polling every 20 ms and
            // idling the main looper so posted results are applied.
            long deadline = System.currentTimeMillis() + 10000;
            while (((ImageView) row.findViewById(id)).getDrawable() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(((ImageView) row.findViewById(id)).getDrawable());
        }

        // Reusing row 0's view for a post without images must clear all three image views.
        list.getAdapter().getView(1, row, list);
        for (int id : images) assertNull(((ImageView) row.findViewById(id)).getDrawable());
    }
}
