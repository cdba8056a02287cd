/*
 * Runs the "buy roses" screen: it fetches flower packages and the user's counters from
 * "Order/getFlowerList", shows them in a selectable price grid, and polls "Order/getinfo" for
 * order status. A list response is parsed into the inherited dataListTmp. UpdateHandler is then
 * sent message 0, and refreshMoneyList copies those rows into moneyList for MoneyAdapter. Polling
 * starts when an EventBus RefreshEvent of type "success" arrives. It waits until orderId is set by
 * PayCallback, then re-queries until the server reports success or the activity is destroyed.
 * onDestroy unregisters from EventBus and cancels any queued poll.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.RefreshEvent;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyGridView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 购买玫瑰页面
 */
public class BuyFlower extends ConnectionManager {
    private MyGridView moneyGrid;
    /**
     * Static, so it is shared by every BuyFlower instance; each list response sets it to true, and
     * UpdateHandler sets it to false after handling a message of kind 0, 1 or 2.
     */
    private static boolean flushPending = true;

    private BuyFlower.MoneyAdapter moneyAdapter;
    /**
     * The same list object is handed to the adapter on every refresh and refilled in place.
     */
    public ArrayList<HashMap<String, Object>> moneyList = new ArrayList<HashMap<String, Object>>();
    private HashMap<String, Object> info = new HashMap<String, Object>();
    /**
     * PayCallback reads this to choose the payment branch: "wechat" or "alipay".
     */
    String type = "wechat";
    /**
     * Stays empty until PayCallback stores the server's orderid; pollOrderStatus only waits while
     * it is empty.
     */
    String orderId = "";
    /**
     * PayCallback resets this to 0 whenever an order reply arrives.
     */
    int requestState = 0;
    private int pendingCount = 0;
    /**
     * Runs myTask for delayed polls on the main thread; onDestroy removes any queued run.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    Runnable myTask = new Runnable() {

        @Override
        public void run() {
            pollOrderStatus();
        }
    };
    /**
     * Grid position drawn as selected; the first package is selected by default.
     */
    private int selectedIndex = 0;
    /**
     * Holds only a weak reference to the activity, so a message handled after the activity has
     * been collected does nothing.
     */
    private final UpdateHandler uiHandler = new UpdateHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_buy_flower);

        initView();
        loadFlowerList();

        // Needed for onGetMessage to receive events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Posts {"limit":…, "offset":…} built from inherited paging fields. On reply it dismisses the
     * progress dialog and parses the list and user counters. It updates the header views, then
     * sends uiHandler message 0 so the parsed rows reach the grid.
     */
    private void loadFlowerList() {
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.endObject();
            Log.e("----mJson2.toString()", mJson2.toString());

            postJsonRequest(mJson2.toString(), "Order/getFlowerList", new JsonResponseListener() {

                @Override
                public void onResponse(JsonMap reout, Exception e) {
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    Log.e("--------reout.toString()", reout.toString());
                    try {
                        dataListTmp.clear();

                        // Any missing key or parse error here jumps to the catch, which only logs;
                        // the steps after it still run.
                        dataListTmp = parseJsonListToMaps(reout.getList("list"));
                        userBean.instance.setContribution(reout.getInt("num_gongxian"));
                        userBean.instance.setFlowerCount(reout.getDouble("num_flower"));
                        userBean.instance.setDiamondCount(reout.getInt("num_diamond"));
                        userBean.instance.setMoney(reout.getDouble("num_money"));

                        final String vipContent = reout.getString("vip_content");

                        // View updates are posted to the UI thread; vipContent is copied to a
                        // final local so the Runnable can read it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TextView vipContentView = (TextView) findViewById(R.id.vipContent);
                                vipContentView.setText(vipContent);
                                TextView my_gongxian = (TextView) findViewById(R.id.my_gongxian);
                                my_gongxian.setText("" + reout.getInt("num_gongxian"));
                                TextView my_flower = (TextView) findViewById(R.id.my_flower);
                                my_flower.setText("" + reout.getDouble("num_flower"));
                            }
                        });
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Sent even when parsing failed, so the grid is rebuilt from whatever
                    // dataListTmp then holds.
                    flushPending = true;
                    uiHandler.sendEmptyMessage(0);
                }

            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
        }
    }

    /**
     * Delivered on the main thread; only the "success" type starts polling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(RefreshEvent r) {
        if (r.type.equals("success")) {
            pollOrderStatus();
        }
    }

    /**
     * Sets up the header and a back button that finishes the activity. It loads the avatar at
     * 180x180 center-cropped, shows the nickname and ID, and binds the price grid to its adapter.
     */
    private void initView() {
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("我的玫瑰");
        Button btn_back = (Button) findViewById(R.id.header_left_btn);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView icon = (ImageView) findViewById(R.id.image11);// 根据获取到ImageView组件对象
        GlideFacade.with(this).load(userBean.instance.getAvator()).override(180, 180).centerCrop().placeholder(R.mipmap.ic_launcher).into(icon);
        TextView my_name = (TextView) findViewById(R.id.item_username);
        my_name.setText("" + userBean.instance.getNickName());

        TextView my_id = (TextView) findViewById(R.id.item_userid);
        my_id.setText("ID:" + userBean.instance.getSsoId());

        // Tapping this button only shows the "not open yet" notice.
        View btn_pay_wechat = findViewById(R.id.btn_pay_wechat);
        btn_pay_wechat.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotOpenToast();
            }
        });

        moneyGrid = (MyGridView) findViewById(R.id.money_list);
        moneyAdapter = new BuyFlower.MoneyAdapter(this);
        moneyGrid.setAdapter(moneyAdapter);
        // A tap records the position and redraws the grid so getView highlights it.
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("info.toString()", moneyList.get(position).toString());
                selectedIndex = position;
                moneyAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showNotOpenToast() {
        ToastUtils.showCentered(this, "红娘入驻中，暂不开放", Toast.LENGTH_LONG);
    }

    /**
     * While orderId is empty, no request is sent and the check reschedules itself every 3000 ms.
     * Once set, {"orderid":…} is posted. For example, a reply with success "no" schedules the next
     * poll 1000 ms later, and "yes" ends polling.
     */
    private void pollOrderStatus() {
        if (orderId.equals("")) {
            handler.postDelayed(myTask, 3000);
            return;
        }
        try {
            JSONStringer mJson3 = new JSONStringer();
            mJson3.object();
            mJson3.key("orderid").value(orderId);
            mJson3.endObject();
            Log.e("----mJson2.toString()vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv", mJson3.toString());

            postToBaseUrl(mJson3.toString(), "Order/getinfo", new StringCallback() {

                @Override
                public void onResponse(String response) {
                    parseResponse(response);
                }

                public void parseResponse(String response) {
                    Log.e("----", "rrr:" + response);

                    try {
                        JSONObject reply = new JSONObject(response);
                        String success = reply.getString("success");
                        // If "success" or "is_vip" is missing, getString throws and the catch only
                        // logs, so no further poll is scheduled.
                        final String isVip = reply.getString("is_vip");
                        // Marks the user as VIP locally. Polling stops here because nothing is
                        // rescheduled, and also once the page is gone.
                        if (success.equals("yes")) {
                            userBean.instance.setIsVip(1);
                            ToastUtils.showCentered(BuyFlower.this, "支付成功", Toast.LENGTH_LONG);
                        } else if (!isDestroyed()) {
                            handler.postDelayed(myTask, 1000);
                        }

                        // "is_vip" of "yes" shows the renew label, any other value the open-now
                        // label; the expiry line comes from the locally stored VIP end date.
                        runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isVip.equals("yes")) {
                                TextView btnWechat = (TextView) findViewById(R.id.btn_wechat);
                                btnWechat.setText("立即续费");
                            } else {
                                TextView btnWechat = (TextView) findViewById(R.id.btn_wechat);
                                btnWechat.setText("立即开通");
                            }
                            TextView vipDate = (TextView) findViewById(R.id.vip_date);
                            vipDate.setText(userBean.instance.getVipEndDate() + "到期");
                        }
                    });

                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }

                // Errors are only logged and nothing is rescheduled, so a network failure ends
                // polling.
                @Override
                public void onError(okhttp3.Call call, java.lang.Exception e) {
                    Log.e("----", "eee：" +  e.getMessage());
                }

            });
        } catch (JSONException e1) {
            Log.e("----", "rrr:77777");
            e1.printStackTrace();
        } catch (Exception e) {
            Log.e("----", "rrr:88888");
        }
    }

    /**
     * Removing myTask here keeps a queued poll from running against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(myTask);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Renders each package map as a price card. setList swaps in the rows and the outer
     * selectedIndex decides which card is highlighted.
     */
    public class MoneyAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        public MoneyAdapter(Context context) {
            super();
            this.mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setList(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty grid.
            if (list == null) {
                return 0;
            }

            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row map must hold "money", "num_flower" and "num_flower_ex"; a missing key
            // makes toString throw.
            HashMap<String, Object> item = list.get(position);
            final ViewHolder holder = new ViewHolder();
            // A recycled view is reused as is; only a new row is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.act_my_buy_flower_item, null);
            }

            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView desc = (TextView) convertView.findViewById(R.id.desc);

            DisplayMetrics dm2 = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm2.widthPixels;

            LinearLayout bg_img = (LinearLayout) convertView.findViewById(R.id.bg_img);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The card keeps a 250:100 shape, e.g. a screen 1080 px wide gives (1080-40)/2-60 =
            // 460 px wide and 460*100/250 = 184 px high.
            layoutParams.width = (screenWidth - 40) / 2 - 60;
            layoutParams.height = layoutParams.width * 100 / 250;
            bg_img.setLayoutParams(layoutParams);
            // The selected card gets the highlighted background and red name text; all others use
            // the plain background and brown/grey text.
            if (position == selectedIndex) {
                bg_img.setBackgroundResource(R.drawable.border_tixian_moneybg_sel);
                name.setTextColor(Color.parseColor("#d81e06"));
                desc.setTextColor(Color.parseColor("#c6805b"));
            } else {
                bg_img.setBackgroundResource(R.drawable.border_tixian_moneybg);
                name.setTextColor(Color.parseColor("#8f5c27"));
                desc.setTextColor(Color.parseColor("#959595"));
            }
            name.setText("￥" + item.get("money").toString() + "元");
            desc.setText("兑换" + item.get("num_flower").toString() + "支玫瑰");

            TextView flower_ex = (TextView) convertView.findViewById(R.id.flower_ex);
            // The bonus label shows only for a positive count, e.g. "5" gives "送5支" and "0" hides
            // it; text that is not an integer makes Integer.valueOf throw.
            if (Integer.valueOf(item.get("num_flower_ex").toString()) > 0) {
                flower_ex.setVisibility(View.VISIBLE);
                flower_ex.setText("送" + item.get("num_flower_ex").toString() + "支");
            } else {
                flower_ex.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
        }
    }

    /**
     * Copies dataListTmp into moneyList before clearing it, so clearing the temporary list does
     * not empty the grid; it also closes the progress dialog.
     */
    public void refreshMoneyList(Message msg, boolean pending) {
        moneyList.clear();
        moneyList.addAll(dataListTmp);
        moneyAdapter.setList(moneyList);
        moneyAdapter.notifyDataSetChanged();

        dataListTmp.clear();
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    /**
     * Created on the activity's thread without a looper argument, so it handles messages on that
     * thread's looper. Message 0 triggers refreshMoneyList; messages 1 and 2 only reset
     * flushPending.
     */
    private static class UpdateHandler extends Handler {
        private final WeakReference<BuyFlower> flowerRef;

        public UpdateHandler(BuyFlower buyFlower) {
            flowerRef = new WeakReference<BuyFlower>(buyFlower);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is ignored.
            final BuyFlower buyFlower = flowerRef.get();
            if (buyFlower != null) {
                if (msg.what == 0) {
                    buyFlower.refreshMoneyList(msg, flushPending);
                    flushPending = false;
                } else if (msg.what == 1) {
                    flushPending = false;
                } else if (msg.what == 2) {
                    flushPending = false;
                }
            }
        }
    }
}
