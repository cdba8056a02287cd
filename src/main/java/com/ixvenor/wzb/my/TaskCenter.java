/*
 * Shows the user's task list and reward counters, and plays a reward video when a task marked "go"
 * is tapped. onCreate registers listenAd with RewardVideoManager, starts an ad load and builds the
 * views. It then calls getNum, which posts to "Task/getnum" to fill the counters and afterwards
 * calls initShopData; that posts to "Task/getinfo" and passes the parsed rows through FlushHandler
 * to flushDataList, which redraws TaskAdapter. When the ad's landing page closes, a Timer counts
 * down in a popup through mHandlerT and reruns getNum midway. The static flushPending flag limits
 * each server reply to one list update.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.duoyou.task.openapi.DyAdApi;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.mobile.auth.gatewayauth.utils.ReflectionUtils;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.RewardVideoManager;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.listener.RewardVideoAdListener;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * The activity base is ConnectionManager, since setContentView and findViewById are called on it,
 * while network calls go through the separate static connectionManager instance.
 */
public class TaskCenter extends ConnectionManager {

    /**
     * limit and offset go into the "Task/getinfo" body; offset 0 makes the reply replace the list
     * (message 1), any other value makes it append (message 2).
     */
    public int limit = 10;
    public int offset = 0;

    /**
     * The adapter is given this same list object, so clearing and refilling it followed by
     * notifyDataSetChanged is what changes the rows on screen.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Rows waiting to be appended by a what == 2 flush; each flush that uses them empties it.
     */
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<>();
    public HashMap<String, Object> data_time = new HashMap<>();
    public HashMap<String, Object> hour_list = new HashMap<>();
    /**
     * Holds the latest parsed "Task/getinfo" rows; item taps read "status" from it by position,
     * and a what == 1 flush copies it into dataList in the same order.
     */
    public ArrayList<HashMap<String, Object>> dataListDay = new ArrayList<>();

    public UserBean userBean;
    protected DialogHelper hud;

    /**
     * Static, so one flag is shared by every TaskCenter instance: each reply sets it true and
     * FlushHandler sets it false after a single flush.
     */
    private static boolean flushPending = true;
    private static ConnectionManager connectionManager = new ConnectionManager();
    /**
     * Static, so the 3-second tap guard also carries over into a new instance of this screen.
     */
    private static long lastClickTime;
    private Context ctx;
    protected CacheManager mcache;
    private TaskAdapter taskAdapter;
    private MyListView mListView;
    private View mView;
    private String use_ad = "csj";
    public boolean now_is_ready = false;
    public boolean now_is_success = false;
    /**
     * Time of the last onReward that got past the 10-second guard.
     */
    private long lastFinishTime;
    /**
     * The handler holds the activity only weakly, so queued flush messages do not keep a closed
     * screen reachable.
     */
    private final FlushHandler flushHandler = new FlushHandler(this);
    /**
     * 1 while an ad load is in flight, which makes loadAd return early; the listener callbacks put
     * it back to 0.
     */
    private int is_load_now=0;
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_task);

        // The listener and uuid are set before loadAd so that the load's callbacks reach listenAd.
        RewardVideoManager.getInstance().adListener = listenAd;
        RewardVideoManager.getInstance().uuid = UserBean.instance.getUuId();
        loadAd();

        ctx = this;
        mcache = CacheManager.get(this);
        initView();
        // offset 0 with limit 20 asks for the first 20 rows, and the reply replaces the list.
        offset=0;
        limit=20;
        getNum();
    }

    protected void initView() {
        ((TextView) findViewById(R.id.header_title)).setText("任务中心");
        Button headerBackBtn = (Button) findViewById(R.id.header_left_btn);
        headerBackBtn.setVisibility(View.VISIBLE);
        headerBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.go_shiwan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SSO id is turned into a string by concatenation before it is handed to
                // DyAdApi.
                String userId=userBean.instance.getSsoId()+"";
                DyAdApi.getDyAdApi().jumpAdList(ctx, userId, 0);
            }
        });
        findViewById(R.id.go_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showLong(ctx, "即将开通");
            }
        });
        findViewById(R.id.duihuanMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent();
                i.setClass(TaskCenter.this, DiamondToFlowerActivity.class);
                startActivity(i);
            }
        });


        mListView = (MyListView) findViewById(R.id.listview);
        // The adapter has no list until the first flush, so getCount returns 0 and the list starts
        // empty.
        this.taskAdapter = new TaskCenter.TaskAdapter(ctx);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String status = "" + dataListDay.get(position).get("status").toString();
                Log.i("----", "---:use_ad:"+use_ad);
                // Tapping an item clears the flag, so a download failure after this ad shows no
                // toast.
                is_bighb="no";
                // Only rows whose status is "go" start an ad; "finish", "no" and any other status
                // do nothing.
                if(status.equals("go")) {
                    // ignore repeated taps within 3 seconds
                    long now = System.currentTimeMillis();
                    if ( (now - lastClickTime) <= 3 * 1000) {
                        return;
                    }
                    lastClickTime = now;

                    // The progress dialog is dismissed by onLandingPageOpen, onLandingPageClose or
                    // onReward.
                    hud = DialogHelper.show(ctx, "", true, true, null);
                    RewardVideoManager.getInstance().showAd(ctx);
                }
            }
        });
        mListView.setDivider(null);
        mListView.setAdapter(taskAdapter);
    }

    /**
     * what == 1 replaces the shown list with dataListDay. what == 2 appends dataListTmp and
     * empties it. When pending is false nothing changes.
     */
    public void flushDataList(Message msg,boolean pending){
        if(msg.what==1){
            if(pending) {
                dataList.clear();
                dataList.addAll(dataListDay);
                taskAdapter.setList(dataList);
                taskAdapter.notifyDataSetChanged();
                Log.i("----dataList:", dataList.toString());
                dataListTmp.clear();
            }
        }else if(msg.what==2){
            if(pending) {
                // Even with nothing to append, the list is set again so the adapter redraws.
                if (dataListTmp.size() != 0) {
                    dataList.addAll(dataListTmp);
                    dataListTmp.clear();
                    taskAdapter.setList(dataList);
                    taskAdapter.notifyDataSetChanged();

                } else {
                    taskAdapter.setList(dataList);
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void getNum(){
        JSONStringer mJson = null;
        try {
            mJson = new JSONStringer();
            mJson.object();
            // The request body is {"ismy":1}.
            mJson.key("ismy").value(1);

            mJson.endObject();
            connectionManager.postJsonRequest(mJson.toString(), "Task/getnum", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap json, Exception error) {
                    Log.e("----", "...getNum..." + json.toString());
                    // The reply may come in off the UI thread, so the TextViews are updated
                    // through runOnUiThread on the activity that ReflectionUtils.getActivity()
                    // returns.
                    ReflectionUtils.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getString gives "" for a counter that a failed reply lacks.
                            ((TextView)findViewById(R.id.item_video_num)).setText(""+json.getString("num_video"));

                            ((TextView)findViewById(R.id.item_gongxian_num)).setText(""+json.getString("num_gongxian"));
                            ((TextView)findViewById(R.id.item_diamond_num)).setText(""+json.getString("num_diamond"));

                            ((TextView)findViewById(R.id.item_gongxian)).setText(""+json.getString("num_all_gongxian"));
                        }
                    });
                    // The task list is requested only after the counters reply arrives, and it is
                    // requested even when that reply carries an error.
                    initShopData();
                }
            });

        } catch (JSONException e) {
            // The two log tags tell a failure building the JSON apart from any other exception.
            Log.e("----", "rrr:77777");
            e.printStackTrace();
        }catch (Exception e) {
            Log.e("----", "rrr:88888");
        }
    }

    private void initShopData() {
        JSONStringer mJson = null;
        try {
            mJson = new JSONStringer();
            mJson.object();
            // Right after onCreate the body is {"limit":20,"offset":0,"stype":"all"}.
            mJson.key("limit").value(limit);
            mJson.key("offset").value(offset);
            mJson.key("stype").value("all");

            mJson.endObject();
            Log.e("----mJson2.toString()", mJson.toString());
            connectionManager.postJsonRequest(mJson.toString(), "Task/getinfo", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap json, Exception error) {
                    try {
                        // If "list" is missing or cannot be parsed, dataListDay keeps its old
                        // rows, but a flush message is still sent below.
                        dataListDay = connectionManager.parseJsonListToMaps(json.getList("list"));
                    }catch (Exception e){
                        Log.e("getAll",e.toString());
                    }
                    // The flag is raised before the message is sent, so the handler's flush for
                    // this reply goes ahead.
                    flushPending = true;
                    if (offset == 0) {
                        flushHandler.sendEmptyMessage(1);
                    } else {
                        flushHandler.sendEmptyMessage(2);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }


    /**
     * onAdSuccess, onAdFailed, onAdShow and onLandingPageOpen reset is_load_now so a later loadAd
     * can request again.
     */
    RewardVideoAdListener listenAd =new RewardVideoAdListener() {
        @Override
        public void onAdSuccess() {
            is_load_now = 0;
            Log.e("----", "loadAd-onAdSuccess:");
        }

        @Override
        public void onAdFailed(String s) {
            is_load_now = 0;
            Log.e("----", "视频onAdFailed:"+s);
        }

        @Override
        public void onAdShow() {
            is_load_now = 0;
        }

        @Override
        public void onAdClick(long l) {
            // down_status codes set by these callbacks: 2 ad clicked, 3 download started, 4
            // download failed, 5 download finished.
            down_status = 2;
            Log.e("----", "视频onAdClick.");
        }

        @Override
        public void onVideoPlayStart() {
            Log.e("----", "视频onVideoPlayStart.");
        }

        @Override
        public void onVideoPlayComplete() {
            Log.e("----", "视频onVideoPlayComplete.");
        }

        @Override
        public void onVideoPlayError(String s) {
            Log.e("----", "视频onVideoPlayError.");
        }

        @Override
        public void onVideoPlayClose(long l) {
            Log.e("----", "视频onVideoPlayClose.");
        }

        @Override
        public void onAdPreSuccess() {
            Log.e("----", "视频onAdPreSuccess.");
        }

        @Override
        public void onLandingPageOpen() {
            is_load_now = 0;
            if(hud!=null&&hud.isShowing()) {hud.dismiss();}
            Log.e("----", "视频onLandingPageOpen.");
        }

        @Override
        public void onLandingPageClose() {
            if(hud!=null&&hud.isShowing()) {hud.dismiss();}
            // Closing the landing page starts the countdown popup.
            showPopSec();
            Log.e("----", "视频onLandingPageClose.");
        }

        @Override
        public void onReward(HashMap map) {
            Log.e("----", "onReward.");
            if(hud!=null&&hud.isShowing()) {hud.dismiss();}
            long curTime = System.currentTimeMillis();
            // A reward within 10 s of the last accepted one returns here and leaves lastFinishTime
            // unchanged, so the 10 s window is measured from the accepted reward.
            if ((curTime - lastFinishTime) <= 10 * 1000) return;
            Log.e("----", "onReward2.");
            lastFinishTime = curTime;
        }

        @Override
        public void onDownloadStart(String s) {
            Log.e("----", "----DownloadStart:" + s);
            apkName = s;
            down_status = 3;
        }

        @Override
        public void onDownloadFinished(String s) {
            Log.e("----", "----DownloadFinished:" + s);
            apkName = s;
            down_status = 5;
        }

        @Override
        public void onDownloadFailed(String s) {
            Log.e("----", "----DownloadFaild:" + s);
            down_status = 4;
            // The toast shows only when is_bighb is "yes"; item taps set it to "no".
            if(is_bighb.equals("yes")){
                ToastUtils.showCentered(ctx, "下载失败！请重新再试。", 2);
            }
        }
    };

    private int down_status = 0;
    private String apkName = "";
    private String task_id="20";
    private String is_bighb="no";

    private void showPopSec(){
        // Starting at 5 and decrementing before each message, the popup shows 4, 3, 2, 1, 0 about
        // one second apart, then hides at 0.
        sec_dongli=5;
        final View dialogView = findViewById(R.id.pop_time_sec);
        dialogView.setVisibility(View.VISIBLE);

        // Any running countdown is cancelled first, so two timers never decrement sec_dongli at
        // the same time.
        destroyTimer();
        initTimer();
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Written by the timer thread and by the handler, and read by the timer task on every tick.
     */
    int sec_dongli=10;
    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * touch views.
     */
    Handler mHandlerT= new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == WHAT) {
                // The timer task boxes sec_dongli into msg.obj; the cast unboxes it.
                int sec = (int) msg.obj;
                ((TextView)findViewById(R.id.timer_sec)).setText(""+sec);
                if(sec<=0) {
                    findViewById(R.id.pop_time_sec).setVisibility(View.GONE);
                    // Cancelling stops further ticks; destroyTimer clears the references on the
                    // next showPopSec.
                    mTimer.cancel();
                    sec_dongli = 0;
                }
                // Three seconds into the countdown the counters and the task list are fetched
                // again through getNum.
                if(sec==3){ getNum();}
            }
        }
    };

    /**
     * The code of the timer task's messages, which mHandlerT checks.
     */
    private static final int WHAT = 101;

    private static final long MAX_TIME = 9* 1000;
    public void initTimer(){
        mTimerTask =new TimerTask(){
            public void run() {

                // Runs on the Timer's own thread, so it only posts the value to mHandlerT and
                // never touches views.
                sec_dongli--;
                Message message =new Message();
                message.what = WHAT;
                message.obj = sec_dongli;
                mHandlerT.sendMessage(message);
            }
        };
        // A fresh Timer is needed each time because a cancelled java.util.Timer throws
        // IllegalStateException when schedule is called again.
        mTimer =new Timer();
    }
    // 释放资源
    public  void destroyTimer(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer =null;
        }
        if (mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask =null;
        }
    }

    /**
     * While a load is in flight (is_load_now is 1) repeated calls do nothing, until a listener
     * callback sets it back to 0.
     */
    public void loadAd() {
        if(is_load_now!=0){return;}
        is_load_now=1;
        Log.e("----","loadAd");
        RewardVideoManager.getInstance().loadRewardAd(ReflectionUtils.getActivity());
    }


    /**
     * Static nested adapter with no reference to the activity; each row is built from the map keys
     * "name", "prize", "status" and "rule".
     */
    public static class TaskAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;

        ArrayList<HashMap<String, Object>> list;
        private String type;

        public TaskAdapter(Context ctx) {
            this.context = ctx;
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            type = "recommend";
        }

        /**
         * Keeps the caller's list object rather than a copy, so later changes to that list appear
         * after notifyDataSetChanged.
         */
        public void setList(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCount() {
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled convertView gets every text and background set again, so it shows nothing
         * left over from its old row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> tmpData = list.get(position);
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.act_my_task_list_item, null);
            }

            ImageView unit = ((ImageView) convertView.findViewById(R.id.unit));
            TextView name = ((TextView) convertView.findViewById(R.id.name));
            TextView status = ((TextView) convertView.findViewById(R.id.desc));
            Button btn_status = ((Button) convertView.findViewById(R.id.btn_status));

            // Concatenating with "" turns a missing key into "null"; a missing status therefore
            // falls through to the last branch and shows "明日再来".
            String prize_unit = tmpData.get("unit") + "";
            String btnStatus = tmpData.get("status") + "";
            String taskRule = tmpData.get("rule") + "";

            if(btnStatus.equals("finish")){
                btn_status.setText("已完成");
                btn_status.setBackgroundResource(R.drawable.rounded_btn_task_unable);
            }else if(btnStatus.equals("go")){
                btn_status.setText("去看看");
                btn_status.setBackgroundResource(R.drawable.rounded_btn_task_go);
            }else if(btnStatus.equals("no")){
                btn_status.setText("未完成");
                btn_status.setBackgroundResource(R.drawable.rounded_btn_task_unable);
            }else {
                btn_status.setText("明日再来");
                btn_status.setBackgroundResource(R.drawable.rounded_btn_task_unable);
            }

            name.setText(""+tmpData.get("name"));
            status.setText("+" + tmpData.get("prize") + "↗贡献");
            // A rule of "shifang" replaces the prize text.
            if (taskRule.equals("shifang")) {
                status.setText("释放贡献值");
            }
            convertView.setTag(position);

            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
        }
    }

    private static class FlushHandler extends Handler{
        private final WeakReference<TaskCenter> centerRef;

        public FlushHandler(TaskCenter center){
            centerRef =new WeakReference<TaskCenter>(center);
        }
        @Override
        public void handleMessage(Message msg) {
            // When the activity has been collected, the message is dropped.
            TaskCenter center =centerRef.get();
            if(center !=null){
                // Both codes flush and then lower the flag, so a second message without a new
                // reply changes nothing.
                if(msg.what == 1) {
                    center.flushDataList(msg,flushPending);
                    flushPending = false;
                }else if(msg.what == 2) {
                    center.flushDataList(msg,flushPending);
                    flushPending = false;
                }
            }
        }

    }
}
