package com.ixvenor.wzb;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvenor.wzb.data.UserBean;
import com.kongzue.baseokhttp.HttpRequest;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Dispatcher;
import xapi.XapiServer;

/** Runs each test against the backend stand-in, from its seeded state, as a fresh install. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected XapiServer backend;

    /**
     * Screens have Glide load images from the app's own hosts (ShareGo's QR code from
     * share.example), and Glide under Robolectric does fetch them. Every connection that is not
     * to 127.0.0.1 goes to a closed local port instead, so nothing leaves the machine.
     */
    @BeforeClass
    public static void keepConnectionsLocal() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    @Before
    public void startBackend() {
        backend = XapiServer.start();
        backend.reset();
    }

    @After
    public void forgetUser() {
        UserBean.instance = null;
    }

    private static boolean busy(Dispatcher dispatcher) {
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
    }

    /** Runs the main thread until no request is under way and nothing is left to run. */
    public static void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (busy(OkHttpUtils.client.dispatcher()) || busy(HttpRequest.client.dispatcher())) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            } else if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
        throw new AssertionError("requests still under way");
    }

    /** Waits until no request is under way, without running the main thread: replies stay queued. */
    public static void awaitRequests() {
        long deadline = System.currentTimeMillis() + 20000;
        while (busy(OkHttpUtils.client.dispatcher()) || busy(HttpRequest.client.dispatcher())) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("requests still under way");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The app's start: its launcher, once the first requests are answered. */
    public static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main;
    }

    /** Taps the launcher's tab of that page, and returns the page. */
    public static <T extends Fragment> T openTab(MainActivity activity, Class<T> type) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            if (type.isInstance(pages.getItem(i))) {
                ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(i).performClick();
                settle();
                return type.cast(pages.getItem(i));
            }
        }
        throw new AssertionError("no tab for " + type);
    }

    /**
     * Drags a pull-to-refresh view as a finger would: down at the top of its content to refresh,
     * or up at its end to load more; then settles.
     */
    public static void pull(View refreshView, boolean down) {
        ((ViewGroup) refreshView).getChildAt(0).scrollTo(0, down ? 0 : 1 << 20);
        long t = SystemClock.uptimeMillis();
        float[] ys = down ? new float[]{100, 300, 600} : new float[]{600, 400, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, actions[i], 50, ys[Math.min(i, 2)], 0);
            refreshView.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** The device's gallery: MediaStore's image table over these files. */
    public static class Gallery extends ContentProvider {
        final List<File> files;

        public Gallery(File... files) {
            this.files = Arrays.asList(files);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) cursor.addRow(new Object[]{i + 1});
                else if (uri.getLastPathSegment().equals("" + (i + 1))) cursor.addRow(new Object[]{files.get(i).getPath()});
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The first view of that type in a view tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts a view tree shows, one a line. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
