/*
 * Shows the user's diamond, flower and gongxian counts and lets them submit an amount to one of
 * two diamond endpoints. getNum posts limit and offset to Diamond/getnum, keeps the reply in
 * numInfo and writes it into four TextViews. The minus and plus icons step the dui_gold amount by
 * 100, with the plus step capped by num_diamond from numInfo. The two action buttons send that
 * amount to Diamond/duihuan or Diamond/tixian, and each successful reply calls getNum again to
 * refresh the counts.
 */
package com.ixvenor.wzb.my;

import android.os.Bundle;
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
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Calls limit, offset, hud and mContext without declaring them here; they must be reachable
 * through ConnectionManager or its ancestors.
 */
public class DiamondToFlowerActivity extends ConnectionManager {
    private LinearLayout lineMoney;
    private LinearLayout xList;
    private MyListView mListView;
    private RedPacketAdapter adapter;
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    private XRefreshView xRefreshView;
    private String from = "index";
    private String type = "wechat";
    private String stype = "index";

    private int selectedIndex = -1;
    /**
     * Starts empty and is replaced by each successful getnum reply. The plus button reads
     * num_diamond from it to cap the amount.
     */
    private JsonMap numInfo = new JsonMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_diamond_to_flower);

        initView();
        getNum();
    }

    /**
     * The hud is dismissed here as well, so a refresh that follows an exchange or withdrawal also
     * closes any progress dialog still showing. Failures and empty replies are only logged, and
     * both the counts and numInfo keep their previous values.
     */
    private void getNum(){
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.endObject();
            Log.e("mJson2.toString()", mJson2.toString());
            postJsonRequest(mJson2.toString(), "Diamond/getnum", new JsonResponseListener() {
                public void onResponse(JsonMap data, Exception ex) {
                    if (hud != null && hud.isShowing()) hud.dismiss();
                    if (ex == null && !data.isEmpty()) {
                        numInfo = data;
                        runOnUiThread(new Runnable(){
                            public void run(){
                                TextView numDiamond = findViewById(R.id.num_diamond);
                                // The reply map is read inside runOnUiThread so the TextViews are
                                // updated on the main thread.
                                numDiamond.setText(data.getString("num_diamond")+"");

                                TextView numFlower = findViewById(R.id.num_flower);
                                numFlower.setText(data.getString("num_flower")+"");

                                TextView numGongxian = findViewById(R.id.num_gongxian);
                                numGongxian.setText(data.getString("num_gongxian")+"");

                                TextView vipContent = findViewById(R.id.vip_content);
                                vipContent.setText(data.getString("vip_content")+"");
                            }
                        });
                    } else {
                        Log.e("----", "error:" + (ex != null ? ex.getMessage() : null));
                    }
                }
            });
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {}
    }

    private void initView() {
        lineMoney = (LinearLayout) findViewById(R.id.line_money);
        xList = (LinearLayout) findViewById(R.id.xlist);
        TextView titleText = (TextView) findViewById(R.id.header_title);
        titleText.setText("钻石兑换");
        Button backBtn = (Button) findViewById(R.id.header_left_btn);
        backBtn.setVisibility(View.VISIBLE);

        // The right header text is set to GONE, so its listener can only fire if something makes
        // it visible again. When it fires, it switches to the xlist panel, resets offset to 0 and
        // enters "record" mode.
        TextView rightBtn = (TextView) findViewById(R.id.header_right_text);
        rightBtn.setText("提现记录");
        rightBtn.setVisibility(View.GONE);
        rightBtn.setClickable(true);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lineMoney.setVisibility(View.INVISIBLE);
                xList.setVisibility(View.VISIBLE);
                offset = 0;
                stype = "record";
            }
        });
        // In "record" mode, back returns to the money panel and resets stype to "index" instead of
        // closing the screen. In any other mode it finishes the activity.
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stype.equals("record")) {
                    lineMoney.setVisibility(View.VISIBLE);
                    xList.setVisibility(View.INVISIBLE);
                    stype = "index";
                }else finish();
            }
        });

        type = "wechat";

        // The amount is parsed from the dui_gold text, so non-numeric text makes Integer.valueOf
        // throw. Amounts of 100 or less are refused with a toast. For example, 300 becomes 200,
        // while 100 stays 100.
        findViewById(R.id.icon_jian).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView duiGold = (TextView)findViewById(R.id.dui_gold);
                int dGold = Integer.valueOf(duiGold.getText().toString());
                if (dGold <= 100) ToastUtils.showCentered(mContext, "最低兑换100", Toast.LENGTH_LONG);
                else duiGold.setText((dGold - 100)+"");
            }
        });
        // The next value is checked against the last known balance before it is shown. For
        // example, with num_diamond 250 and an amount of 200, the candidate 300 exceeds 250, so a
        // toast appears and the amount stays 200.
        findViewById(R.id.icon_jia).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView duiGold = (TextView)findViewById(R.id.dui_gold);
                int dGold = Integer.valueOf(duiGold.getText().toString());
                dGold += 100;
                if (numInfo.getInt("num_diamond") < dGold){
                    ToastUtils.showCentered(mContext, "您钻石不足", Toast.LENGTH_LONG);
                }
                else duiGold.setText(dGold+"");
            }
        });

        findViewById(R.id.btn_go_duihuan).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exchangeDiamond();
            }
        });
        findViewById(R.id.btn_go_tixian).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                withdrawDiamond();
            }
        });

    }

    /**
     * Re-entry guard for exchangeDiamond. It is 1 while a request is in flight and is reset in the
     * callback or on exceptions.
     */
    private int exchanging = 0;
    private void exchangeDiamond(){
        TextView duiGold = (TextView)findViewById(R.id.dui_gold);
        if(exchanging > 0) return;
        exchanging = 1;
        hud = DialogHelper.showProgress(mContext, "正在提交，请稍后……", true, true, null);
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            // The amount is sent exactly as the dui_gold text, as a JSON string rather than a
            // number.
            mJson2.key("dui_diamond").value(duiGold.getText().toString());
            mJson2.endObject();
            postJsonRequest(mJson2.toString(), "Diamond/duihuan", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap data, Exception ex) {
                    exchanging = 0;
                    if (hud != null && hud.isShowing()) hud.dismiss();
                    // An error or empty reply shows nothing to the user; only the hud and the
                    // guard are reset.
                    if (ex == null && !data.isEmpty()) {
                        final String success = data.getString("success");
                        final String tip = data.getString("str");
                        // Only a "yes" reply refreshes the counts, but the server's str message is
                        // shown as a toast in every reply that reaches this point.
                        if (success.equals("yes")){
                            getNum();
                        }
                        runOnUiThread(new Runnable(){
                            public void run(){
                                ToastUtils.showCentered(DiamondToFlowerActivity.this, tip, Toast.LENGTH_LONG);
                            }
                        });
                    }
                }
            });
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            exchanging = 0;
        } catch (Exception e) {exchanging = 0;}
    }

    private int withdrawing = 0;
    /**
     * Sends the same dui_diamond payload to Diamond/tixian. It has its own guard, so an exchange
     * and a withdrawal can be in flight together. Both store their progress dialog in the shared
     * hud field, so the later one replaces the reference.
     */
    private void withdrawDiamond(){
        TextView duiGold = (TextView)findViewById(R.id.dui_gold);
        if(withdrawing > 0) return;
        withdrawing = 1;
        hud = DialogHelper.showProgress(mContext, "正在提交，请稍后……", true, true, null);
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("dui_diamond").value(duiGold.getText().toString());
            mJson2.endObject();
            postJsonRequest(mJson2.toString(), "Diamond/tixian", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap data, Exception ex) {
                    withdrawing = 0;
                    if (hud != null && hud.isShowing()) hud.dismiss();
                    if (ex == null && !data.isEmpty()) {
                        final String success = data.getString("success");
                        final String tip = data.getString("str");
                        if (success.equals("yes")) getNum();
                        runOnUiThread(new Runnable(){
                            public void run(){
                                ToastUtils.showCentered(DiamondToFlowerActivity.this, tip, Toast.LENGTH_LONG);
                            }
                        });
                    }
                }
            });
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            withdrawing = 0;
        } catch (Exception e) {withdrawing = 0;}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
