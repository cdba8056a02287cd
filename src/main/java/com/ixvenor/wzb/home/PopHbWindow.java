/*
 * Fullscreen popup that plays a reward video and, once the video grants its reward, fetches a
 * red-packet result and shows it. The button first calls showAD, which hands listenAd to
 * RewardVideoManager. onReward then calls requestHbData, whose reply fills in the title, amount
 * and description and turns the same button into a close button. Request sending, parseResponse
 * and the hud are inherited from ConnectionManager.
 */
package com.ixvenor.wzb.home;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixvenor.wzb.R;
import com.ixvenor.wzb.RewardVideoManager;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.listener.RewardVideoAdListener;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util.DisplayUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PopHbWindow extends ConnectionManager {
    private static final String TAG = "RewardVideoActivity";
    private boolean isRewardReady;
    private boolean isRewardShown;
    private HashMap<String, Object> rewardMap;
    private HashMap<String, Object> responseMap;
    private String rewardTitle;
    private int width;
    private int height;
    public  boolean now_is_ready=false;
    public  boolean now_is_success=false;

    public interface ResultCallback {
        void onResult(String result);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or the framework throws. The window
        // flag and the decor view's UI flag both hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.act_pop_hb);



        // Example: on a 1080 by 1920 screen where dp2px gives 120 for 40 and 600 for 200, the
        // window becomes 960 by 1320 pixels. setLayout runs after setContentView.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        // The window is narrowed by 40dp and shortened by 200dp, each converted to pixels by
        // DisplayUtil.dp2px.
        getWindow().setLayout(width-DisplayUtil.dp2px(this,40.0f),height-DisplayUtil.dp2px(this,200.0f));
        // The buttons are wired after setContentView, since findViewById needs the inflated
        // layout.
        initView();
        setupViews();

    }
    private void initView() {
        View btnClose = findViewById(R.id.close_pop);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWindow();
            }
        });
        // Before any reward this button starts the ad; requestHbData later swaps its listener for
        // one that finishes the window.
        Button btnShowAD = findViewById(R.id.pop_hb_btn);
        btnShowAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAD();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    private void setupViews() {
    }

    private void requestHbData(){
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            // The request body is {"tid":0}, posted under "user_getHb", the same key the reply is
            // read under.
            mJson2.key("tid").value(0L);
            mJson2.endObject();
            postToBaseUrl(mJson2.toString(), "user_getHb", new StringCallback(){
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    Log.i("----", "response:" + response.toString());
                    parseResponse(response, "user_getHb");

                    // The hud is dismissed before the JSON is read, so it closes even when the
                    // parsing below fails.
                    if (hud != null && hud.isShowing() == true) {
                        hud.dismiss();
                    }
                    try {
                        // title, money and desc are required: a missing one throws JSONException,
                        // which is printed and leaves the views unchanged. hb_money is optional
                        // and is stored in UserBean as a float.
                        JSONObject root = new JSONObject(response);
                        JSONObject hb = root.getJSONObject("user_getHb");

                        final String title = hb.getString("title");
                        final String money = hb.getString("money");
                        final String desc = hb.getString("desc");
                        if(hb.has("hb_money")){
                            UserBean.instance.setHbMoney(Float.valueOf(hb.getString("hb_money")));
                        }

                        // The view changes are posted with runOnUiThread, which runs them at once
                        // if already on the UI thread. After this, pressing the button closes the
                        // window instead of playing another ad.
                        PopHbWindow.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView)findViewById(R.id.pop_title)).setText("" + title);
                                ((TextView)findViewById(R.id.money)).setText("" + money);
                                ((TextView)findViewById(R.id.desc)).setText("" + desc);
                                ((Button)findViewById(R.id.pop_hb_btn)).setText("快去发红包吧");
                                findViewById(R.id.pop_hb_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            }
                        });
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                }

            });

        }catch (JSONException e1) {
            e1.printStackTrace();
        }catch (Exception e) {

        }
    }

    private void showAD() {
        // The listener and uuid are set on the shared manager before showAd, so this window's
        // callbacks and the user id are in place when the video plays; a later caller replaces
        // both.
        RewardVideoManager.getInstance().adListener = listenAd;
        RewardVideoManager.getInstance().uuid = UserBean.instance.getUuId();
        RewardVideoManager.getInstance().showAd(this);
    }

    /** Only the reward matters here: it fetches the red packet that the video earned. */
    RewardVideoAdListener listenAd = new RewardVideoAdListener() {
        @Override
        public void onAdSuccess() {
        }

        @Override
        public void onAdFailed(String s) {
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick(long l) {
        }

        @Override
        public void onVideoPlayStart() {
        }

        @Override
        public void onVideoPlayComplete() {
        }

        @Override
        public void onVideoPlayError(String s) {
        }

        @Override
        public void onVideoPlayClose(long l) {
        }

        @Override
        public void onAdPreSuccess() {
        }

        @Override
        public void onLandingPageOpen() {
        }

        @Override
        public void onLandingPageClose() {
        }

        @Override
        public void onReward(HashMap<String, String> map) {
            // Each reward callback sends one request, so a repeated onReward requests again.
            requestHbData();
        }

        @Override
        public void onDownloadStart(String name) {
        }

        @Override
        public void onDownloadFinished(String name) {
        }

        @Override
        public void onDownloadFailed(String name) {
        }
    };

    private void finishWindow() {
        finish();
    }


}
