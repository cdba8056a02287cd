/*
 * Shows the wallet screen: contribution, flower and money totals above a paged record list of type
 * "gongxian" or "gold", chosen by two tabs. loadScoreList posts type, limit and offset to
 * User/getscorelist. The response refreshes the totals on userBean, parses the rows into
 * dataListTmp and sends message 1 (first page) or 2 (later page) to ActivityHandler. The handler
 * calls flushDataList, which replaces dataList for message 1 or appends to it for message 2, then
 * refreshes the adapter. Pulling down resets offset to 0, while loading more advances it by 20,
 * and the static flushPending flag lets each response be flushed at most once.
 */
package com.ixvenor.wzb.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

public class ShouruActivity extends ConnectionManager {
    private MyListView mListView;
    private XRefreshView xRefreshView;
    private ShouruAdapter adapter;
    private TextView menu1;
    private TextView menu2;
    private LinearLayout lineMoney;
    private LinearLayout xList;
    public ArrayList<HashMap<String, Object>> records = new ArrayList<>();
    private String from = "index";
    /**
     * Sent as "type" on every list request; the tabs switch it between "gongxian" and "gold", and
     * the default matches the first tab.
     */
    private String stype = "gongxian";

    private int selectedIndex = -1;

    // 每次请求返回后只处理一次列表刷新消息
    private static boolean flushPending = true;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the UI thread where the views can be touched.
     */
    private final ActivityHandler messageHandler = new ActivityHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_shouru);
        initView();
    }

    private void initView() {
        lineMoney = findViewById(R.id.line_money);
        xList= findViewById(R.id.xlist);;
        TextView title =  (TextView)findViewById(R.id.header_title);
        title.setText("我的钱包");
        // 返回按钮
        final Button back = (Button)findViewById(R.id.header_left_btn);
        back.setVisibility(View.VISIBLE);

        TextView header_right_text = (TextView)findViewById(R.id.header_right_text);
        header_right_text.setText("收益说明");
        // The link is hidden, so its explanation dialog cannot be opened unless the view is made
        // visible elsewhere.
        header_right_text.setVisibility(View.GONE);
        header_right_text.setClickable(true);
        header_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShouruActivity.this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setTitle("收益说明");
                builder.setMessage(
                        "1.您可以通过完成各种任务来获取贡献值。\n" +
                        "2.贡献值可在每天完成任务情况下释放出钻石。\n"+
                        "3.钻石可兑换成玫瑰，玫瑰可参与打赏、也可兑换提现。\n"+
                        "4.我们应用先进的人工智能分析您的行为，如发现造假等违规操作，我们有权阻止您使用。"
                );
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        TextView  gongxian = (TextView) findViewById(R.id.my_gongxian);
        // The totals show the cached userBean values straight away; flushDataList rewrites them
        // after the first page arrives.
        gongxian.setText(""+userBean.instance.getContribution());
        TextView  flower = (TextView) findViewById(R.id.my_flower);
        flower.setText(""+userBean.instance.getFlowerCount());
        TextView  money = (TextView) findViewById(R.id.my_hbmoney);
        money.setText(userBean.instance.getMoney()+"元");
        findViewById(R.id.btn_tixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(ShouruActivity.this,TixianActivity.class);
                startActivity(intent);
            }
        });
        mListView = (MyListView) findViewById(R.id.listview);
        adapter = new ShouruAdapter(this);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
        //下拉刷新，与上拉加载更多
        xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(300);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A pull-down always restarts from the first page, so the response is sent as
                // message 1 and replaces the list.
                offset = 0;
                limit = 20;
                loadScoreList(stype);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Advances by the page size of 20, so the third page is requested with offset 40;
                // the response is sent as message 2 and appended.
                offset += 20;
                loadScoreList(stype);
            }
        });
        // First load runs with the default "gongxian" type and offset 0 before the tabs are wired.
        loadScoreList(stype);
        menu1 = findViewById(R.id.menu1);
        menu2 = findViewById(R.id.menu2);
        menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stype = "gongxian";
                adapter.setType(stype);
                menu1.setTextColor(Color.parseColor("#0d8028"));
                menu2.setTextColor(Color.parseColor("#999999"));
                // Switching type drops the shown rows and restarts paging at offset 0, so records
                // of the two types are never mixed in one list.
                adapter.setList(null);
                mListView.setAdapter(adapter);
                offset = 0;
                limit = 20;
                loadScoreList(stype);
            }
        });
        menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stype = "gold";
                adapter.setType(stype);
                menu1.setTextColor(Color.parseColor("#999999"));
                menu2.setTextColor(Color.parseColor("#d81e06"));
                adapter.setList(null);
                mListView.setAdapter(adapter);
                offset = 0;
                limit = 20;
                loadScoreList(stype);
            }
        });
    }


    /**
     * Does nothing unless isFirst is true. For what 1, dataList becomes exactly the new page; for
     * what 2, the page is appended, so 20 rows plus a 15-row page give 35.
     */
    public void flushDataList(Message message, final boolean isFirst) {
        if (message.what == 1 && isFirst) {
            dataList.clear();
            dataList.addAll(dataListTmp);
            adapter.setList(dataList);
            adapter.notifyDataSetChanged();
            dataListTmp.clear();
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            // Ends the pull-down animation; only first-page responses reach this branch.
            xRefreshView.stopRefresh();

            // Totals are re-read here because loadScoreList has just stored the server's values on
            // userBean.
            TextView  gongxian = (TextView) findViewById(R.id.my_gongxian);
            gongxian.setText(""+userBean.instance.getContribution());
            TextView  flower = (TextView) findViewById(R.id.my_flower);
            flower.setText(""+userBean.instance.getFlowerCount());
            TextView  money = (TextView) findViewById(R.id.my_hbmoney);
            money.setText(userBean.instance.getMoney()+"元");
        } else if (message.what == 2 && isFirst) {
            if (dataListTmp.size() != 0) {
                dataList.addAll(dataListTmp);                     //加入新探到的记录
                dataListTmp.clear();
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
            }
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            xRefreshView.stopLoadMore();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a closed screen in memory; if it is
     * gone, the message is dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<ShouruActivity> activityRef;

        public ActivityHandler(ShouruActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            ShouruActivity activity = activityRef.get();
            if (activity != null) {
                if (message.what == 1) {
                    activity.flushDataList(message, flushPending);
                    // Cleared after the flush so another message with the same code does nothing
                    // until the next response sets the flag again.
                    flushPending = false;
                } else if (message.what == 2) {
                    activity.flushDataList(message, flushPending);
                    flushPending = false;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts a body such as {"type":"gold","limit":20,"offset":40}. The current offset later
     * decides whether the result replaces the list or extends it.
     */
    private void loadScoreList(String type){
        try{
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("type").value(type);
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.endObject();
            Log.i("mJson2.toString()", mJson2.toString() );
            //POST请求收益记录列表
            postJsonRequest(mJson2.toString(), "User/getscorelist", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap jsonMap, Exception e) {
                    // Closed on every response, success or failure, before the result is examined.
                    if (hud != null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    // A failed request leaves the totals and the shown records as they are, and
                    // ends the pull.
                    if (e != null) {
                        ToastUtils.showCentered(ShouruActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG);
                        // Offset 0 means a first-page request was pending, so the pull-down is
                        // ended; otherwise a load-more was.
                        if (offset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
                        return;
                    }
                    // Totals are stored on userBean before the list message is sent, so
                    // flushDataList shows fresh values for first-page responses.
                    userBean.instance.setContribution(jsonMap.getInt("num_gongxian"));
                    userBean.instance.setFlowerCount(jsonMap.getDouble("num_flower"));
                    userBean.instance.setDiamondCount(jsonMap.getInt("num_diamond"));
                    userBean.instance.setMoney(jsonMap.getDouble("num_money"));
                    // dataListTmp and flushPending must be set before the message is sent, because
                    // the handler reads both.
                    dataListTmp = parseJsonListToMaps(jsonMap.getList("list"));
                    flushPending = true;
                    // Message 1 replaces the list for offset 0; any later offset sends message 2
                    // to append.
                    if(offset == 0){
                        messageHandler.sendEmptyMessage(1);
                    }else{
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            });

        }catch(JSONException e){
            // A failure while building the JSON body is only printed, and no request is sent.
            e.printStackTrace();
        }catch(Exception ex){

        }
    }

}
