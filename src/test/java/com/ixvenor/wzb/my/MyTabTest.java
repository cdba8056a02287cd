/*
 * Drives the my tab of MainActivity and the profile, identity check, login, about and web screens
 * it leads to, against the test backend. Several tests cross screens: an edit made in MyIdCheck or
 * MyinfoSetVar must appear when the tab or profile list is shown again. The avatar tests route a
 * file through a Gallery media provider and the Matisse picker, back into MyinfoSet as an activity
 * result. The stored avatar is then read back over HTTP with OkHttp. Other tests check the logout
 * cache flags, the login cancel event and how Webapp rewrites whttp links.
 */
package com.ixvenor.wzb.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.wzb.AppTest;
import com.ixvenor.wzb.Login;
import com.ixvenor.wzb.MainActivity;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.Webapp;
import com.ixvenor.wzb.api.ActionEvent;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.CacheManager;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyTabTest extends AppTest {

    /**
     * Starts the app and switches to MyInfoFragment, returning the activity for view lookups.
     */
    private MainActivity openMyTab() {
        MainActivity main = startApp().get();
        openTab(main, MyInfoFragment.class);
        return main;
    }

    @Test
    public void myTabShowsTheUserAndTheIdentityTip() {
        MainActivity main = openMyTab();
        assertEquals("农友", ((TextView) main.findViewById(R.id.item_username)).getText().toString());
        // The id line shows the value with its middle four digits masked by asterisks.
        assertEquals("1380****8000", ((TextView) main.findViewById(R.id.item_userid)).getText().toString());
        assertTrue(screen(main.findViewById(R.id.listview)).contains("身份认证\n未认证"));
        main.findViewById(R.id.go_vip).performClick();
        assertEquals(BuyVip.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void identityCheckIsSentAndShownAsChecked() {
        MainActivity main = openMyTab();
        MyIdCheck check = Robolectric.buildActivity(MyIdCheck.class).setup().get();
        ((TextView) check.findViewById(R.id.reply_sent_ed)).setText("张三");
        ((TextView) check.findViewById(R.id.idcard)).setText("11010519491231002X");
        check.findViewById(R.id.reply_submit_btn).performClick();
        settle();
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        // No captured log message may contain the submitted identity number.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("11010519491231002X")));
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
        ((LinearLayout) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
        settle();
        assertTrue(screen(main.findViewById(R.id.listview)).contains("身份认证\n已认证"));
    }

    @Test
    public void nicknameEditedIsReadBackAndShownOnTheMyTab() {
        ActivityController<MainActivity> app = startApp();
        openTab(app.get(), MyInfoFragment.class);
        MyinfoSet profile = Robolectric.buildActivity(MyinfoSet.class).setup().get();
        settle();
        ListView rows = profile.findViewById(R.id.list_view);
        MyinfoSetVar editor = nicknameEditor(profile);
        assertEquals("农友", ((TextView) editor.findViewById(R.id.reply_sent_ed)).getText().toString());
        ((TextView) editor.findViewById(R.id.reply_sent_ed)).setText("稻田守望者");
        editor.findViewById(R.id.reply_submit_btn).performClick();
        settle();
        assertTrue(editor.isFinishing());
        // A second MyinfoSet is built and settled, then the first one is resumed, so its rows must
        // show the saved nickname.
        Robolectric.buildActivity(MyinfoSet.class).setup();
        settle();
        profile.onResume();
        settle();
        assertTrue(screen(rows).contains("稻田守望者"));
        // Pausing and resuming the main app must make the my tab show the new name.
        app.pause().resume();
        assertEquals("稻田守望者", ((TextView) app.get().findViewById(R.id.item_username)).getText().toString());
    }

    private MyinfoSetVar nicknameEditor(MyinfoSet profile) {
        ((ListView) profile.findViewById(R.id.list_view)).performItemClick(null, 3, 3);
        return Robolectric.buildActivity(MyinfoSetVar.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    @Test
    public void nicknameEditThatFailsIsNotReportedAsSaved() {
        MyinfoSet profile = Robolectric.buildActivity(MyinfoSet.class).setup().get();
        settle();
        MyinfoSetVar editor = nicknameEditor(profile);
        ((TextView) editor.findViewById(R.id.reply_sent_ed)).setText("稻田守望者");
        // Pointed at down/, the submit fails. The failure toast shows and the editor stays open.
        editor.baseUrl = backend.baseUrl() + "down/";
        editor.findViewById(R.id.reply_submit_btn).performClick();
        settle();
        assertEquals("提交失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void myTabLeftBeforeItsInfoArrives() {
        ActivityController<MainActivity> app = startApp();
        openTab(app.get(), MyInfoFragment.class);
        // Has no assertions; it passes if the tab survives a resume, completed requests and full
        // destruction without throwing.
        app.pause().resume();
        awaitRequests();
        app.pause().stop().destroy();
        settle();
    }

    /** Picks the photo as avatar on the profile screen, from the device's gallery. */
    private void pickAvatar(File photo) {
        // Registers a Gallery built from the file as the media provider that the picker queries.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(photo));
        MyinfoSet profile = Robolectric.buildActivity(MyinfoSet.class).setup().get();
        settle();
        ((ListView) profile.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        find(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // Feeds the picker's result code and intent back to the profile screen, as if the picker
        // had returned.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    @Test
    public void avatarPickedIsUploaded() throws Exception {
        pickAvatar(Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg").toPath(), "face".getBytes()).toFile());
        assertEquals(1, backend.calls("Member/updateAvator"));
        // Reads the member record directly from the backend, then fetches its avator URL; the body
        // must be the file's bytes.
        Request getMember = new Request.Builder().url(backend.baseUrl() + "Xapi/Member/getMember")
                .post(new FormBody.Builder().add("v", "{}").build()).build();
        String avatar = new JSONObject(new OkHttpClient().newCall(getMember).execute().body().string()).getString("avator");
        assertEquals("face", new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().string());
    }

    @Test
    public void largeAvatarIsUploadedWithoutChangingThePhoto() throws Exception {
        // 900 KB of zeros. The upload must happen once and the picked file on disk must stay
        // byte-for-byte unchanged.
        byte[] photo = new byte[900 * 1024];
        File large = Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "large.jpg").toPath(), photo).toFile();
        pickAvatar(large);
        assertEquals(1, backend.calls("Member/updateAvator"));
        assertArrayEquals(photo, Files.readAllBytes(large.toPath()));
    }

    @Test
    public void logoutSetsTheCacheFlags() {
        MyinfoSet profile = Robolectric.buildActivity(MyinfoSet.class).setup().get();
        settle();
        // btn_submit logs out: the cache flags are set, ssoId is emptied and the screen finishes.
        profile.findViewById(R.id.btn_submit).performClick();
        settle();
        CacheManager cache = CacheManager.get(profile);
        assertEquals("yes", cache.getAsString("need_login"));
        assertEquals("yes", cache.getAsString("logout"));
        assertEquals("no", cache.getAsString("authLoginType"));
        assertEquals("", UserBean.instance.getSsoId());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void loginClosesOnCancel() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        settle();
        // The action string must match as written; posting it must finish Login.
        EventBus.getDefault().post(ActionEvent.create("cancle"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aboutOpensTheAgreementInWebapp() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.go_xieyi).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        // The agreement URL ends with the yhxy type, the os and the user's uuid.
        assertTrue(page.getStringExtra("url").endsWith("/type/yhxy/os/android/uuid/" + UserBean.instance.getUuId()));
        Webapp webapp = Robolectric.buildActivity(Webapp.class, page).setup().get();
        assertEquals("查看", ((TextView) webapp.findViewById(R.id.header_title)).getText().toString());
        WebView web = webapp.findViewById(R.id.user_webview);
        assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // Webapp must load the started URL and refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // A page's whttp links open in Webapp; only the app's own hosts get the uuid.
        for (String host : new String[]{"app.example", "www.partner.example"}) {
            // Returning true means the client handled the whttp link itself by starting Webapp
            // with an http URL.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "whttp://" + host + "/news"));
            assertEquals("http://" + host + "/news" + (host.equals("app.example") ? "/os/android/uuid/" + UserBean.instance.getUuId() : ""),
                    shadowOf(webapp).getNextStartedActivity().getStringExtra("url"));
        }
    }
}
