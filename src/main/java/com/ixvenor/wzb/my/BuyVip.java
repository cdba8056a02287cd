/*
 * Runs the VIP purchase screen. The user picks a period, the screen starts a WeChat payment for
 * it, and then it polls the server until the order is reported paid. onCreate reads an optional
 * "info" extra and fills the header from the cached userBean.instance. It then asks
 * Order/getvipinfo for the descriptive text, registers for RefreshEvent and starts the poll loop
 * on mHandler. The period boxes set selectedPeriod. The pay button runs submitOrder, which posts
 * order/getnew and stores the returned orderid in orderNo. pollOrderStatus waits until orderNo is
 * non-empty, then queries order/getinfo, reposting myTask until success is "yes". A RefreshEvent
 * of type "success" forces an immediate poll, and onDestroy stops the loop, the timer and the
 * event subscription.
 */
package com.ixvenor.wzb.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.RefreshEvent;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Calls postJsonRequest, postToBaseUrl, hud and mContext without declaring them here; they must be
 * reachable through ConnectionManager or its ancestors.
 */
public class BuyVip extends ConnectionManager {
    private LinearLayout lineMoney;
    private LinearLayout xList;
    private MyListView mListView;
    private RedPacketAdapter adapter;
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    private XRefreshView xRefreshView;
    /**
     * Replaced by the serializable "info" extra when the launching Intent carries one; otherwise
     * it stays an empty map.
     */
    private HashMap<String,Object> info = new HashMap<>();
    private String from = "index";
    private String stype = "index";
    /**
     * Starts as "week", and only the period listener changes it, to "month", "month4" or "year". A
     * pay tap before any box is chosen therefore submits select_money "week".
     */
    private String selectedPeriod = "week";
    /**
     * Not reassigned anywhere in this class, so submitOrder always takes its "wechat" branch.
     */
    private String type = "wechat";
    /**
     * The empty string means no order exists yet. pollOrderStatus treats it as "keep waiting", and
     * submitOrder sets it from the server's orderid.
     */
    private String orderNo = "";
    private String orderId;
    private String vipStatus;
    private Handler mHandler;
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        public void run() {
        }
    };
    private int payState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_buy_vip);
        orderId = "";
        vipStatus = "0";

        final Intent intent = getIntent();
        if (!intent.equals(null)) {
            final Bundle extras = intent.getExtras();
            // getExtras() returns null when the Intent has no extras, so the null check must come
            // before containsKey.
            if (extras != null && extras.containsKey("info")) {
                this.info = (HashMap<String,Object>)extras.getSerializable("info");
            }
        }

        initView();
        loadVipInfo();
        // The timer thread ticks every 3 s after an initial 100 ms delay, until onDestroy cancels
        // it.
        timer.schedule(task, 100, 3000);
        // Registration is what lets onGetMessage receive RefreshEvent, and it must be paired with
        // the unregister in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        mHandler = new Handler(Looper.getMainLooper());
        // First poll runs after 500 ms on the main looper. From then on pollOrderStatus reposts
        // myTask while no order is known or the order is still unpaid, until the screen is
        // destroyed.
        mHandler.postDelayed(myTask, 500);

    }

    /**
     * Sends {"ismy":1} to Order/getvipinfo and shows the returned vip_content in the vipContent
     * view. The view update is posted through runOnUiThread so it runs on the main thread whatever
     * thread the listener uses. Failures and empty replies are only logged, and the text keeps its
     * layout default.
     */
    private void loadVipInfo(){
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("ismy").value(1);
            mJson2.endObject();
            postJsonRequest(mJson2.toString(), "Order/getvipinfo", new JsonResponseListener() {
                public void onResponse(JsonMap data, Exception ex) {
                    if (ex == null && !data.isEmpty()) {
                        final String vipContent = data.getString("vip_content");
                        runOnUiThread(new Runnable(){
                            public void run(){
                                TextView vipContentView = findViewById(R.id.vipContent);
                                vipContentView.setText(vipContent);
                            }
                        });
                    } else {
                        Log.e("----", "error:" + (ex != null ? ex.getMessage() : null));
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
     * A single shared Runnable instance, so that removeCallbacks(myTask) in onDestroy clears every
     * pending post of it, including extra ones queued by event-triggered polls.
     */
    Runnable myTask = new Runnable(){
        public void run(){
            pollOrderStatus();
        }
    };

    /**
     * Delivered on the main thread. Only events whose type is "success" trigger a poll, which runs
     * at once instead of waiting for the next scheduled myTask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(RefreshEvent event) {
        if (event.type.equals("success")) {
            pollOrderStatus();
        }
    }

    /**
     * Fills the header and user panel from userBean.instance, then wires the back button, the
     * three period boxes and the pay button.
     */
    private void initView() {
        lineMoney = (LinearLayout) findViewById(R.id.line_money);
        xList = (LinearLayout) findViewById(R.id.xlist);
        TextView titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText("开通VIP");
        Button backBtn = (Button) findViewById(R.id.header_left_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView itemName = (TextView) findViewById(R.id.item_username);
        // String concatenation turns a null nickname into the text "null" rather than throwing.
        itemName.setText(userBean.instance.getNickName()+"");

        TextView itemId = (TextView) findViewById(R.id.item_userid);
        itemId.setText("ID:"+userBean.instance.getSsoId());

        TextView sumStone = (TextView) findViewById(R.id.my_num_dongli);
        sumStone.setText(userBean.instance.getContribution()+"");

        TextView myLevel = (TextView) findViewById(R.id.my_lev);
        myLevel.setText(userBean.instance.getLevel()+"");

        // The expiry line is written only for a non-null, non-empty date; otherwise the layout's
        // default text stays.
        if (userBean.instance.getVipEndDate() != null && ! userBean.instance.getVipEndDate().equals("")) {
            TextView vipDate = (TextView) findViewById(R.id.vip_date);
            vipDate.setText(userBean.instance.getVipEndDate() + "到期");
        }

        TextView stone = (TextView) findViewById(R.id.my_dongli);
        stone.setText(userBean.instance.getContribution()+"");

        TextView level_next_dongli = (TextView) findViewById(R.id.level_next_dongli);
        level_next_dongli.setText(" / "+userBean.instance.getNextLevelDongli());

        final LinearLayout vipMonth = (LinearLayout)findViewById(R.id.vip_month);
        final LinearLayout vipMonth4 = (LinearLayout)findViewById(R.id.vip_month4);
        final LinearLayout vipYear = (LinearLayout)findViewById(R.id.vip_year);
        // 创建点击监听函数对象
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipMonth.setBackgroundResource(R.drawable.border_vip_box_gray);
                vipMonth4.setBackgroundResource(R.drawable.border_vip_box_gray);
                vipYear.setBackgroundResource(R.drawable.border_vip_box_gray);

                vipMonth.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now_gray);
                vipMonth4.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now_gray);
                vipYear.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now_gray);

                TextView vipMonthText = (TextView)vipMonth.getChildAt(1);
                vipMonthText.setTextColor(Color.parseColor("#959595"));
                TextView vipMonth4Text = (TextView)vipMonth4.getChildAt(1);
                vipMonth4Text.setTextColor(Color.parseColor("#959595"));
                TextView vipYearText = (TextView)vipYear.getChildAt(1);
                vipYearText.setTextColor(Color.parseColor("#959595"));


                // Views are matched by id. A click from any other view leaves all three boxes gray
                // and selectedPeriod unchanged.
                if (v.getId() == vipMonth.getId()) {
                    selectedPeriod = "month";
                    vipMonth.setBackgroundResource(R.drawable.border_vip_box);
                    vipMonth.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now);
                    TextView vipMonthText1 = (TextView)vipMonth.getChildAt(1);
                    vipMonthText1.setTextColor(Color.parseColor("#f5af54"));
                }
                else if (v.getId() == vipMonth4.getId()) {
                    selectedPeriod = "month4";
                    vipMonth4.setBackgroundResource(R.drawable.border_vip_box);
                    vipMonth4.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now);
                    TextView vipMonthText1 = (TextView)vipMonth4.getChildAt(1);
                    vipMonthText1.setTextColor(Color.parseColor("#f5af54"));
                }else if (v.getId() == vipYear.getId()) {
                    selectedPeriod = "year";
                    vipYear.setBackgroundResource(R.drawable.border_vip_box);
                    vipYear.getChildAt(0).setBackgroundResource(R.drawable.border_vip_now);
                    TextView vipMonthText1 = (TextView)vipYear.getChildAt(1);
                    vipMonthText1.setTextColor(Color.parseColor("#f5af54"));
                }
            }
        };
        vipMonth.setOnClickListener(listener);
        vipMonth4.setOnClickListener(listener);
        vipYear.setOnClickListener(listener);

        findViewById(R.id.btn_pay_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

    }

    /**
     * Re-entry guard. A value of 1 means an order request is in flight, so repeated taps are
     * ignored until the callback or an exception resets it to 0.
     */
    private int submitting = 0;
    private void submitOrder(){
        if(submitting > 0) return;
        submitting = 1;
        hud = DialogHelper.showProgress(mContext, "正在提交，请稍后……", true, true, null);
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("type").value(type);
            mJson2.key("name").value("VIP");
            mJson2.key("select_money").value(selectedPeriod+"");
            mJson2.endObject();
            postJsonRequest(mJson2.toString(), "order/getnew", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap data, Exception ex) {
                    // The flag is cleared before any result handling, so the user can retry
                    // whatever the outcome.
                    submitting = 0;
                    if (hud != null && hud.isShowing()) hud.dismiss();
                    if (ex == null && !data.isEmpty()) {
                        // orderNo is stored even when need_pay is not "yes", so polling starts for
                        // orders that need no payment as well.
                        if (data.getString("success").equals("yes")){
                            String needPay = data.getString("need_pay");
                            orderNo = data.getString("orderid");
                            if (needPay.equals("yes")){
                                if (type.equals("wechat")) {
                                    // The payment request is built from the server's prepay
                                    // fields. packageValue is the fixed "Sign=WXPay" value used
                                    // for app payments in the WeChat SDK.
                                    PayReq request = new PayReq();
                                    request.appId = "YOUR_WECHAT_APP_ID";
                                    request.partnerId = data.getString("partnerid");
                                    request.prepayId = data.getString("prepayid");
                                    request.packageValue = "Sign=WXPay";
                                    request.nonceStr = data.getString("noncestr");
                                    request.timeStamp = data.getString("timestamp");
                                    request.sign = data.getString("sign");
                                    // The payment result does not come back here. Paid status is
                                    // picked up later by the order/getinfo poll.
                                    MspApp.getInstance().getWxApi().sendReq(request);
                                }else if (type.equals("alipay")) {
                                    final String alipaySign = data.getString("sign_info");
                                }
                            }
                        } else {
                            // When success is not "yes", the server's str message is shown as a
                            // centered toast on the main thread.
                            String tip = data.getString("str");
                            runOnUiThread(new Runnable(){
                                public void run(){
                                    ToastUtils.showCentered(BuyVip.this, tip, Toast.LENGTH_LONG);
                                }
                            });
                        }
                    } else {
                        Log.e("----", "error:" + (ex != null ? ex.getMessage() : null));
                    }
                }
            });
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            submitting = 0;
        } catch (Exception e) {submitting = 0;}
    }

    // Polls the current order until the server reports it as paid
    private void pollOrderStatus(){
        // With no order yet, no request is made and the check repeats every 3 s.
        if(orderNo.equals("")) {
            mHandler.postDelayed(myTask, 3000);
            return;
        }
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("orderid").value(orderNo);
            mJson2.endObject();
            Log.e("----mJson2.toString()vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv", mJson2.toString() + "");
            // postToBaseUrl hands back the raw response string, which parseResponse decodes by
            // hand instead of through JsonMap.
            postToBaseUrl(mJson2.toString(), "order/getinfo", new StringCallback() {
                @Override
                public void onResponse(String response) {
                    parseResponse(response);
                }

                // Both success and is_vip must be present. If either is missing, getString throws,
                // the catch only logs, and no further poll is posted, so the loop stops until a
                // RefreshEvent arrives.
                public void parseResponse(String response) {
                    Log.e("----", "rrr:" + response);
                    try {
                        JSONObject m_json = new JSONObject(response);
                        String success = m_json.getString("success");
                        final String isVip = m_json.getString("is_vip");
                        // success "yes" ends the reschedule chain and marks the cached user as
                        // VIP. Any other value polls again after 1 s, unless the screen is gone.
                        if (success.equals("yes")){
                            userBean.instance.setIsVip(1);
                            ToastUtils.showCentered(BuyVip.this, "支付成功", Toast.LENGTH_LONG);
                        }
                        else if (!isDestroyed()) mHandler.postDelayed(myTask, 1000);
                        // The button label follows is_vip whatever success says. The expiry text
                        // comes from the cached userBean.instance, not from this response.
                        runOnUiThread(new Runnable(){
                            public void run(){
                                if (isVip.equals("yes")) ((TextView)findViewById(R.id.btn_wechat)).setText("立即续费");
                                else ((TextView)findViewById(R.id.btn_wechat)).setText("立即开通");
                                TextView vipDate = (TextView)findViewById(R.id.vip_date);
                                vipDate.setText(userBean.instance.getVipEndDate() + "到期");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {

                        }
                    });
                }

                @Override
                public void onError(okhttp3.Call call, Exception e) {
                    Log.e("----", "eee：" + e.getMessage());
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
     * Unregistering, removing pending myTask posts and cancelling the timer before super.onDestroy
     * stops new work from starting after destruction. A response that is already in flight is
     * caught by the isDestroyed() check in parseResponse.
     */
    @Override
    protected void onDestroy() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(myTask);
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
