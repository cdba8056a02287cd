/*
 * Shows one goods entry passed in the "info" extra: header, picture, title, member and video
 * counts, a join button and an HTML body rendered in a WebView. Tapping the join button posts the
 * entry's id to "goods/joinme" and relabels the button when the server reports success. The
 * WebView's client sends "whttp" links to the in-app Webapp screen with the user's uuid appended,
 * and hands ".apk" links to another app. It also serves .js and .css requests under a fixed asset
 * URL prefix from the app's assets. loadPrizeData fetches member and type lists and then rebuilds
 * the view.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.Webapp;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.BaseWebViewClient;
import com.ixvenor.wzb.data.ResponseState;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GoodsDetail extends ConnectionManager {

    private Context mContext = this;
    /**
     * Entry map from the launching intent. initView reads image, title, num_mem_now, num_mem,
     * num_video_now, num_video, have_join and content from it, and joinMe reads id.
     */
    private HashMap<String, Object> info = new HashMap<>();
    private View contentView;

    public ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();
    private ArrayList<HomeItem> homeItems = new ArrayList<>();
    private HashMap<String, Object> params = new HashMap<>();
    private WebView webView;
    public BaseWebViewClient webClient;

    /**
     * Filled by loadPrizeData from the response's type_list and mem_list arrays; each call appends
     * to them without clearing.
     */
    ArrayList<String> typeList = new ArrayList<>();
    ArrayList<String> memList = new ArrayList<>();

    private HashMap<String, Object> tempMapA = new HashMap<>();
    private HashMap<String, Object> tempMapB = new HashMap<>();

    private static final String WEB_CACHE_DIR = "/webcache";

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(R.layout.act_goods_detail, null);
        setContentView(contentView);
        Intent intent = getIntent();
        if (!intent.equals(null)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("info")) {
                    // The extra must be a serialized HashMap; any other type fails this cast.
                    info = (HashMap<String, Object>) extras.getSerializable("info");
                }
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    private void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Returns the stored value as text, or an empty string when the key is absent.
     */
    private String getParam(String key) {
        if (params.containsKey(key)) {
            return params.get(key).toString();
        } else {
            return "";
        }
    }

    private void initView() {
        ((TextView) contentView.findViewById(R.id.header_title)).setText("详情");

        Button header_left_btn = (Button) contentView.findViewById(R.id.header_left_btn);
        header_left_btn.setVisibility(View.VISIBLE);
        header_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The join button sends its request on every tap, including after it already reads as
        // joined.
        findViewById(R.id.btn_join_me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinMe();
            }
        });

        ImageView image = ((ImageView) contentView.findViewById(R.id.image));
        // Every key read with toString in this method must be present, or initView throws.
        // num_mem_now alone is concatenated directly, so a missing value there shows as the text
        // null.
        GlideFacade.with(this).load(info.get("image").toString()).into(image);

        ((TextView) contentView.findViewById(R.id.goods_name)).setText(info.get("title").toString()+" - 第一期");

        ((TextView) contentView.findViewById(R.id.num_mem_max)).setText(info.get("num_mem_now")+"/"+info.get("num_mem").toString());
        ((TextView) contentView.findViewById(R.id.num_video)).setText("需视频数:"+info.get("num_video_now").toString()+"/"+info.get("num_video").toString());

        // Shows the joined label straight from the passed-in state, before any request is made.
        if(info.get("have_join").toString().equals("yes")){
            ((Button) findViewById(R.id.btn_join_me)).setText("已加入");
        }

        webView = findViewById(R.id.user_webview);
        initWebView();
        // Renders the content field as an HTML string with no base URL, giving the MIME type and
        // encoding explicitly.
        webView.loadDataWithBaseURL(null,""+info.get("content").toString(),"text/html",  "UTF-8",  null);
    }

    /**
     * Configures the settings and attaches both clients; initView loads the content only after
     * this returns.
     */
    private void initWebView(){
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        try {
            // Enabling JavaScript is wrapped so that a failure is printed and the rest of the
            // setup still runs.
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception settingsError) {
            System.out.println(settingsError);
        }

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        // LOAD_DEFAULT uses cached resources while they are valid and the network otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);//是否阻塞加载网络图片  协议http or https
        // The chrome client closes the progress dialog at full progress; the view client handles
        // link routing and asset interception.
        webView.setWebChromeClient(new GoodsDetail.GoodsChromeClient());
        webClient = new GoodsDetail.GoodsWebViewClient(webView);
        webClient.setup();
        webView.setWebViewClient(webClient);
    }
        /*
        {"success":"yes" ,"str":""}
         */
    private void joinMe() {
        try {
            JSONStringer mJson = new JSONStringer();
            mJson.object();

            mJson.key("good_id").value("" + info.get("id").toString());

            mJson.endObject();
            postJsonRequest(mJson.toString(), "goods/joinme", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap jsonMap, Exception e) {
                    // A transport error or an empty map skips both the label and the message, and
                    // only the error text is logged.
                    if(e==null&&!jsonMap.isEmpty()){
                        if(jsonMap.getString("success").equals("yes")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((Button) findViewById(R.id.btn_join_me)).setText("已加入");
                                }
                            });
                        }
                        ToastUtils.showCentered(GoodsDetail.this,jsonMap.getString("str"),Toast.LENGTH_LONG);
                    }else{
                        Log.e("----","error:"+(e != null ? e.getMessage() : null));
                    }
                }
            });
        } catch (JSONException e) {
            Log.e("----", "rrr:77777");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("----", "rrr:88888");
        }
    }

    /**
     * Maps "yes" to 1 and any other text to 0; a null status throws.
     */
    private Integer parseYesNo(String status) {
        if (status.equals("yes")) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts an empty JSON object to "user_prizeSel" and lets the inherited parseResponse handle
     * the body. It closes the progress dialog, then on a non-error reply copies two nested string
     * arrays into memList and typeList and rebuilds the view on the UI thread.
     */
    private void loadPrizeData(){
        try {
            JSONStringer mJson = new JSONStringer();
            mJson.object();

            mJson.endObject();
            Log.i("mJson2.toString()",mJson.toString());
            postToBaseUrl(mJson.toString(), "user_prizeSel", new StringCallback() {
                public void onResponse(String response) {
                    handleResponseBody(response);
                }
                public void handleResponseBody(String body) {
                    parseResponse(body, "user_prizeSel");

                    // The dialog is closed before the error check, so it also goes away on a
                    // failed reply.
                    if (hud != null && hud.isShowing()){
                        hud.dismiss();
                    }
                    Log.i("response",body);

                    if (!ResponseState.isError()){
                        ArrayList<HashMap<String, Object>> process = new ArrayList<>();
                        try {
                            if (!ResponseState.getResponseData().equals(null)) {
                                try {
                                    dataListTmp.clear();
                                    JSONObject root = new JSONObject(body);
                                    // The value under "user_prizeSel" is read as text and parsed
                                    // again. For
                                    // {"user_prizeSel":{"mem_list":["a"],"type_list":["b"]}},
                                    // memList gains a and typeList gains b.
                                    JSONObject prizeSel = new JSONObject(root.getString("user_prizeSel"));
                                    try {
                                        // Both loops share one try, so a missing mem_list also
                                        // skips type_list; entries added before the failure stay
                                        // in place.
                                        for (int i = 0; i < prizeSel.getJSONArray("mem_list").length(); i++) {
                                            String userinfo = prizeSel.getJSONArray("mem_list").getString(i);
                                            memList.add(userinfo);
                                        }
                                        for (int i = 0; i < prizeSel.getJSONArray("type_list").length(); i++) {
                                            String userinfo = prizeSel.getJSONArray("type_list").getString(i);
                                            typeList.add(userinfo);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs even when parsing failed, so the view is rebuilt with
                                // whatever the lists hold at that point.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // initView registers the listeners again and reloads the
                                        // image and the HTML from info.
                                        initView();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.e("getAll", e.toString());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

    }

    /**
     * Routes navigation and serves bundled scripts and styles for the detail page's WebView.
     */
    class GoodsWebViewClient extends BaseWebViewClient {
        public GoodsWebViewClient(WebView webView) {
            super(webView, new BaseWebViewClient.MessageHandler() {
                @Override
                public void handle(Object data, BaseWebViewClient.ResponseCallback callback) {

                }

            });
            setup();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("whttp")){
                Intent intent = new Intent();
                intent.setClass(GoodsDetail.this, Webapp.class);
                Bundle mBundle = new Bundle();
                String url2 = url.replace("whttp","http");
                mBundle.putString("url", url2+"/os/android/uuid/"+UserBean.instance.getUuId());
                mBundle.putString("web_title", "查看");
                intent.putExtras(mBundle);
                startActivity(intent);
                // Returning true stops the WebView from loading the original URL itself.
                return true;
            }else{
                // APK links go to whichever app handles ACTION_VIEW for that URI instead of
                // loading in the page.
                if (url.endsWith(".apk")){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                    return true;
                }else{
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A request whose URL contains the fixed asset prefix is answered from the app's
            // assets. The prefix is cut out and the rest is used as the asset path, so the prefix
            // plus js/app.js opens the asset js/app.js.
            String currentUrl = request.getUrl().toString();
            String url_buffer = "https://www.webhost.example/android_asset/";
            if (currentUrl.contains(url_buffer)){
                String fileNm = currentUrl.replace(url_buffer, "");
                try {
                    InputStream localCopy = getAssets().open(fileNm);
                    // Only .js and .css files are served locally, each with its matching MIME
                    // type.
                    if(fileNm.endsWith(".js")){
                        return new  WebResourceResponse("application/x-javascript", "UTF-8", localCopy);
                    }
                    if(fileNm.endsWith(".css")){
                        return new  WebResourceResponse("text/css", "UTF-8", localCopy);
                    }
                    // Other asset types are closed and null is returned, so the WebView fetches
                    // them normally.
                    localCopy.close();
                    return null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return super.shouldInterceptRequest(view, request);
        }
    }
    //加载完成时关闭进度框
    public  class GoodsChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At full progress the inherited progress dialog is closed if it is still showing.
            if(newProgress==100) {
                if (hud != null && hud.isShowing()){
                    hud.dismiss();
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    }
}
