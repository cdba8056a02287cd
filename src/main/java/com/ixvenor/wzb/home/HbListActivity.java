/*
 * Activity showing a grid of red-packet slots that unlock by hour, and claiming a slot when it is
 * tapped. loadHbList posts a limit/offset page to hb/gethblist, parses the reply into the
 * inherited dataListTmp and sends message 0 to HbHandler, which copies those rows into hbDataList
 * for HbAdapter. Tapping a slot whose is_can is "can" posts its id to hb/gethb; the reply text is
 * shown as a toast and, unless success is "no", the list is reloaded. postToBaseUrl, the progress
 * dialog hud, dataList, dataListTmp, limit, offset and parseJsonArray come from the
 * ConnectionManager superclass.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.my.RedPacketAdapter;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class HbListActivity extends ConnectionManager {
    private LinearLayout lineMoney;
    private LinearLayout listLayout;
    private MyListView mListView;
    private RedPacketAdapter redPacketAdapter;
    private HbAdapter hbAdapter;
    private XRefreshView xRefreshView;
    /**
     * Static, so one flag is shared by every instance of this activity; loadHbList sets it before
     * each message and HbHandler clears it after handling one.
     */
    private static boolean flushPending = true;
    public ArrayList<HashMap<String, Object>> hbDataList = new ArrayList<>();

    private String from = "index";
    private String type = "wechat";
    /**
     * Screen mode: "record" makes the back button return to the money grid instead of closing the
     * activity.
     */
    private String stype = "index";
    private int selectedIndex = -1;
    private GridView moneyGrid;

    private final HbHandler handler = new HbHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hb_list);
        // initView must run first because the reply of loadHbList is applied to hbAdapter, which
        // initView creates.
        initView();
        loadHbList();
    }

    /**
     * Grid adapter whose cells show a slot's lock state from is_can and its unlock hour from hour.
     */
    public class HbAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;

        public HbAdapter(Context context) {
            this.mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setList(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            if(list==null){
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the row map; the click listener reads hbDataList directly
            // instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // is_can and hour are both read with toString, so a row lacking either key throws
            // here.
            HashMap<String, Object> info = list.get(position);
            if (view == null) {
                view = mInflater.inflate(R.layout.act_hb_list_item, null);
            }
            ImageView bgimg = (ImageView) view.findViewById(R.id.bgimg);
            ImageView img_suo = (ImageView) view.findViewById(R.id.img_suo);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView desc = (TextView) view.findViewById(R.id.desc);

            String is_can = info.get("is_can").toString();
            desc.setText(info.get("hour").toString() + "点解锁");
            // The lock shows as in the layout unless "can" hides it, also on a recycled cell.
            img_suo.setVisibility(View.VISIBLE);

            // have shows a grey claimed cell with come-back-tomorrow text, wait a waiting cell,
            // not a grey expired cell, and can a claimable cell without the lock; any other value
            // keeps the name and background of a recycled view.
            if (is_can.equals("have")) {
                name.setText("已领取");
                bgimg.setImageResource(R.drawable.hb_bg_gray);
                desc.setText("明日再来");
            } else if (is_can.equals("wait")) {
                name.setText("等待中");
                bgimg.setImageResource(R.drawable.hb_bg);
            } else if (is_can.equals("not")) {
                name.setText("已过期");
                bgimg.setImageResource(R.drawable.hb_bg_gray);
            } else if (is_can.equals("can")) {
                name.setText("点击领取");
                img_suo.setVisibility(View.GONE);
                bgimg.setImageResource(R.drawable.hb_bg);
            }

            return view;
        }

        private class HbViewHolder {
            ImageView lockIcon;
        }
    }

    /**
     * Holds the activity weakly; message 0 refreshes the grid and messages 1 and 2 the inherited
     * dataList, each given the shared flag, which is then cleared so a second message before the
     * next response gets false.
     */
    private static class HbHandler extends Handler {
        private final WeakReference<HbListActivity> activityRef;

        public HbHandler(HbListActivity activity) {
            activityRef = new WeakReference<HbListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HbListActivity activity = activityRef.get();
            if(activity != null) {
                if (msg.what == 0) {
                    activity.flushHbData(msg, flushPending);
                    flushPending = false;
                } else if (msg.what == 1) {
                    activity.flushDataList(msg, flushPending);
                    flushPending = false;
                } else if (msg.what == 2) {
                    activity.flushDataList(msg, flushPending);
                    flushPending = false;
                }
            }
        }
    }

    //刷新hb数据
    public void flushHbData(Message msg,boolean flushPending){
        // Reads rows from dataListTmp, not from msg, and applies them whatever flushPending says;
        // after a failed parse that list is empty, so the grid empties.
        hbDataList.clear();
        hbDataList.addAll(dataListTmp);
        hbAdapter.setList(hbDataList);
        hbAdapter.notifyDataSetChanged();
        // hbDataList already holds the row references, so clearing the temp list leaves the grid's
        // rows intact.
        dataListTmp.clear();
        if(null!=hud&&hud.isShowing()){
            hud.dismiss();
        }
    }

    /**
     * Same replace (1) and append (2) scheme as the goods list, applied to the inherited dataList
     * through redPacketAdapter; each branch closes hud if it is showing and ends the matching pull
     * gesture.
     */
    public void flushDataList(Message msg,boolean flushPending){
        if (msg.what == 1&&flushPending) {
            dataList.clear();
            dataList.addAll(dataListTmp);
            redPacketAdapter.setList(dataList);
            redPacketAdapter.notifyDataSetChanged();
            dataListTmp.clear();
            if(null!=hud&&hud.isShowing()){
                hud.dismiss();
            }

            xRefreshView.stopRefresh();

        } else if (msg.what == 2&&flushPending) {
            // An empty later page leaves dataList unchanged but still ends the load-more gesture.
            if (dataListTmp.size() == 0) {
                redPacketAdapter.setList(dataList);
                redPacketAdapter.notifyDataSetChanged();
            } else {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                redPacketAdapter.setList(dataList);
                redPacketAdapter.notifyDataSetChanged();
            }
            if(null!=hud&&hud.isShowing()){
                hud.dismiss();
            }
            xRefreshView.stopLoadMore();
        }
    }

    private void initView() {
        lineMoney = (LinearLayout) findViewById(R.id.line_money);
        listLayout = (LinearLayout) findViewById(R.id.xlist);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText("红包雨");
        Button topLeftBtn = (Button) findViewById(R.id.header_left_btn);
        topLeftBtn.setVisibility(View.VISIBLE);
        topLeftBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In record mode back hides the list and shows the money grid again, resetting the
            // mode to index; in any other mode it closes the activity.
            if (stype.equals("record")) {
                lineMoney.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.INVISIBLE);
                stype = "index";
            } else {
                finish();
            }

        }
        });
        type = "wechat";
        moneyGrid = (GridView) findViewById(R.id.money_list);
        hbAdapter = new HbAdapter(this);
        moneyGrid.setAdapter(hbAdapter);
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Grid positions match hbDataList because hbAdapter is always given hbDataList
                // itself.
                HashMap<String, Object> info = hbDataList.get(i);
                Log.e("info.toString()", info.toString());
                String is_can = info.get("is_can").toString();
                // Only claimable slots send a request; taps on slots in any other state do
                // nothing.
                if (is_can.equals("can")) {
                    receiveHb(info.get("id").toString());
                    Log.e("info.toString()", "-------------v");
                }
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

    //点击领取红包
    public void receiveHb(String tid) {
        // The dialog is shown before posting and closed in the response callback, whatever the
        // reply holds.
        hud = DialogHelper.createDialog(mContext, "", true, true, null);
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            // The body carries only the tapped slot's id, e.g. {"tid":"12"}.
            mJson2.key("tid").value(tid);
            mJson2.endObject();
            Log.i("mmm", "mmm:" + mJson2.toString());
            postToBaseUrl(mJson2.toString(), "hb/gethb", new StringCallback() {
                @Override
                public void onResponse(String response) {
                    onResult(response);
                }

                public void onResult(String response) {
                    Log.i("gethb", response);
                    if (null != hud && hud.isShowing()) {
                        hud.dismiss();
                    }
                    try {
                        JSONObject jj = new JSONObject(response);
                        // getString throws when success or str is absent; the catch below only
                        // logs, so no toast appears and no reload happens then.
                        String success = jj.getString("success");
                        if (success != null) {
                            ToastUtils.showCentered(HbListActivity.this, jj.getString("str"), 2);
                            // Any value other than "no" counts as a claim and reloads the list so
                            // the slot shows its new state.
                            if (!success.equals("no")) {
                                loadHbList();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("getAll", e.toString());
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

    }
    /**
     * Posts the inherited limit and offset; it runs from onCreate and again after each claim whose
     * success is not "no".
     */
    private void loadHbList() {
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.endObject();
            Log.e("mJson2.toString()", mJson2.toString());
            postToBaseUrl(mJson2.toString(), "hb/gethblist", new StringCallback() {

                @Override
                public void onResponse(String response) {
                    onResult(response);
                }

                public void onResult(String response) {
                    Log.e("response", response);
                    // Closes a dialog left open by receiveHb; the null check covers loads that ran
                    // without one, such as the first load from onCreate.
                    if (null != hud && hud.isShowing()) {
                        hud.dismiss();
                    }
                    try {
                        // Cleared before parsing, so a JSONException leaves an empty list and
                        // message 0 then empties the grid.
                        dataListTmp.clear();
                        JSONArray jjarr = new JSONArray(response);
                        dataListTmp = parseJsonArray(jjarr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Set just before sending so that HbHandler passes true along with this
                    // message.
                    flushPending = true;
                    handler.sendEmptyMessage(0);


                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }
}
