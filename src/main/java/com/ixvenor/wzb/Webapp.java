/*
 * Shows one web page in a WebView inside an activity with a header bar. onCreate reads the target
 * URL, an optional serializable info map and a title from the launching intent, sets up the header
 * and opens a progress dialog. It then calls loadWebPage, which configures the WebView and starts
 * the load. ProgressChromeClient closes the dialog once loading completes. JsWebViewClient
 * reroutes links prefixed "whttp" into a new instance of this activity, hands .apk links to the
 * system, and answers js and css requests under a fixed asset prefix from the app's bundled
 * assets.
 */
package com.ixvenor.wzb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.AppState;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util.DisplayUtil;
import com.ixvenor.wzb.widget.BasePopupWindow;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Webapp extends ConnectionManager {
    private static final String WEB_CACHE_DIR = "/webcache";
    /**
     * Static, so it is shared by every instance; each onCreate reassigns it from
     * CacheManager.get(this).
     */
    protected static CacheManager mcache;
    private static final String TAG = Webapp.class.getSimpleName();
    // The app's own hosts: those of its pages opened here (About, the My tab, the goods links)
    // and the asset host below.
    private static final List<String> APP_HOSTS = Arrays.asList("app.example", "www.app-host.example", "www.service.example");
    protected String logTag = "Webapp";
    /**
     * Set at construction, so it already refers to this activity before onCreate runs.
     */
    protected Context mContext = this;
    /**
     * Stays null when the launching intent has no "url" extra.
     */
    private String url;
    private WebView webView;
    protected BasePopupWindow sharePopup;
    public static Timer refreshTimer = new Timer();
    public RefreshTask refreshTask2 = new RefreshTask();
    public BaseWebViewClient webViewClient;
    /**
     * Starts as an empty map and is replaced only when the intent bundle carries an "info" key.
     */
    HashMap<String, Object> info = new HashMap<>();
    private String webTitle;
    public static Webapp instance = null;
    public void initInstance() {
        instance = new Webapp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcache = CacheManager.get(this);
        setContentView(R.layout.activity_home_webapp);

        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }
        Intent intent = getIntent();
        if (!intent.equals(null)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("info")) {
                    // Unchecked cast: a value under "info" that is not a HashMap throws
                    // ClassCastException here.
                    info = (HashMap<String, Object>) bundle.getSerializable("info");
                }
                if (bundle.containsKey("web_title")) {
                    webTitle = bundle.getString("web_title");
                }
            }
        }
        TextView textView = (TextView) findViewById(R.id.header_title);
        // Falls back to a fixed header label when no "web_title" extra was given.
        if (webTitle != null) {
            textView.setText(webTitle);
        } else {
            textView.setText("查看");
        }
        Button button = (Button) findViewById(R.id.header_left_btn);
        button.setVisibility(View.VISIBLE);
        // The header's left button closes the activity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView rightIv = (ImageView) findViewById(R.id.header_right_img);
        // INVISIBLE hides the right image but keeps its layout space; its click listener does
        // nothing.
        rightIv.setVisibility(View.INVISIBLE);
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The dialog is created before the load starts, so hud is already set when
        // ProgressChromeClient sees progress 100.
        hud = DialogHelper.showProgress(mContext, "", true, true, null);
        loadWebPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void loadWebPage() {
        // The view is looked up and configured before loadUrl, so JavaScript, storage and both
        // clients apply from the first page on.
        webView = (WebView) findViewById(R.id.user_webview);
        configWebView();
        webView.loadUrl(url);
    }

    protected void configWebView() {
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        try {
            webView.getSettings().setJavaScriptEnabled(true);
        }catch (Exception e){
            System.out.println(e);
        }

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_DEFAULT lets the WebView use its HTTP cache as the response headers allow. DOM
        // storage and database support are enabled for pages that use web storage.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // setMixedContentMode exists from API 21. The strict comparison applies it only above 21,
        // so API 21 keeps the platform default, and newer releases stop HTTPS pages from loading
        // HTTP subresources.
        if (Build.VERSION.SDK_INT > 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        // The chrome client only tracks load progress to close the loading dialog.
        webView.setWebChromeClient(new ProgressChromeClient());

        webViewClient = new JsWebViewClient(webView);
        webViewClient.setup();
        webView.setWebViewClient(webViewClient);
    }

    protected void initSharePopup() {
        // 计算分享控件的尺寸
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        // The popup spans the full width and is 100 dp tall, converted to pixels for the current
        // display.
        int sharePopupHeight = DisplayUtil.dp2px(this, 100);
        sharePopup = new BasePopupWindow(this, R.layout.act_share_pop, ViewGroup.LayoutParams.MATCH_PARENT, sharePopupHeight) {
            @Override
            protected void initData() {

            }

            @Override
            protected void initView() {
                View view = getContentView();
                LinearLayout wechatLl = (LinearLayout) view.findViewById(R.id.share_wechat);
                LinearLayout wxCircleLl = (LinearLayout) view.findViewById(R.id.share_wxcircle);
                LinearLayout qqLl = (LinearLayout) view.findViewById(R.id.share_qq);
                LinearLayout qzoneBtn = (LinearLayout) view.findViewById(R.id.share_qzone);
            }


            @Override
            protected void initEvent() {
                super.initEvent();
                // When the popup closes, this restores full opacity and clears FLAG_DIM_BEHIND on
                // the activity window, so the page is no longer dimmed.
                getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = Webapp.this.getWindow().getAttributes();
                        lp.alpha = 1f;
                        Webapp.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        Webapp.this.getWindow().setAttributes(lp);
                    }
                });
            }
        };
    }

    protected void onShareReady() {

    }

    private void onPopupDismissed() {

    }

    private void onShareResult(String title, String message, String thumbData) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only the final value 100 matters and intermediate progress is ignored. The isShowing
            // check stops later reports of 100, such as from following page loads, from dismissing
            // the dialog again.
            if (newProgress == 100) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    class JsWebViewClient extends BaseWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("whttp")) {
                Intent intent = new Intent();
                intent.setClass(Webapp.this, Webapp.class);
                Bundle bundle = new Bundle();
                url = url.replace("whttp", "http");
                // Only the app's own hosts get the user's uuid.
                if (APP_HOSTS.contains(Uri.parse(url).getHost())) {
                    url = url + "/os/android/uuid/" + UserBean.instance.getUuId();
                }
                bundle.putString("url", url);
                bundle.putString("web_title", "查看");
                intent.putExtras(bundle);
                startActivity(intent);
                // Returning true stops this WebView from loading the link itself.
                return true;
            }

            // The test runs on the whole URL, so a query or fragment after ".apk" makes the link
            // fall through. Otherwise the system picks an app to view the link.
            if (url.endsWith(".apk") ) {
                Uri file = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, file);
                startActivity(intent);
                return true;
            }
            // Every other URL goes to BaseWebViewClient's handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 从 assets 读取本地的 js/css 资源
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request){
            String modifiedUrl = request.getUrl().toString();
            if (modifiedUrl.contains("https://www.app-host.example/android_asset/")) {
                modifiedUrl = modifiedUrl.replace("https://www.app-host.example/android_asset/", "");
                try {
                    InputStream stream = Webapp.this.getAssets().open(modifiedUrl);
                    if (modifiedUrl.endsWith(".js")) {
                        return new WebResourceResponse("application/x-javascript", "UTF-8", stream);
                    }
                    if (modifiedUrl.endsWith(".css")) {
                        return new WebResourceResponse("text/css", "UTF-8", stream);
                    }
                    // Assets of any other type are closed and null is returned, so the WebView
                    // fetches that URL over the network.
                    stream.close();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return super.shouldInterceptRequest(view, request);
        }


        public JsWebViewClient(WebView webView) {
            // The handler only logs each message from the page, together with this activity's
            // logTag.
            super(webView, new BaseWebViewClient.MessageHandler() {
                @Override
                public void handle(Object data, BaseWebViewClient.ResponseCallback callback) {
                    Log.i("----=======", "data:" + Webapp.this.logTag + ",,,,," + data.toString());
                }
            });
            setup();
        }
    }

    /**
     * When run, it clears AppState's refreshing flag. A Timer runs it on the timer's own thread,
     * not the UI thread.
     */
    public class RefreshTask extends TimerTask {
        @Override
        public void run() {
            AppState.setRefreshing(false);
        }
    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getStringExtra("act");
            if (act.equals("play_progress")) {
            } else if (act.equals("download")) {
            }

        }
    }
}
