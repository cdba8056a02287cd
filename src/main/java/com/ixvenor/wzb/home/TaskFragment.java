/*
 * Shows a task list under two counters and starts ad flows: the offer wall and a rewarded video.
 * Each time the fragment resumes, paging is reset to offset 0 and limit 20, and getNum runs.
 * getNum posts to Task/getnum, writes num_video and num_gongxian on the UI thread, then calls
 * initShopData. initShopData posts to Task/getinfo, stores the parsed "list" in dataListDay and
 * sends message 1 or 2 to TaskHandler, which has flushDataList fill TaskAdapter. Tapping a row
 * whose status is "go" plays the reward ad with listenAd; closing the ad's landing page starts a
 * short countdown that refetches the counters and the list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.duoyou.task.openapi.DyAdApi;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.Fragment.AbstractChatFragment;
import com.ixvenor.wzb.R;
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

public class TaskFragment extends AbstractChatFragment {
//    view等
    private View               mView;
    private MyListView mListView;
    private TaskAdapter mAdapter;
    //全局使用
    private Context         ctx;
    public UserBean userBean;   //用户基础数据
    protected CacheManager mcache; //数据缓存 json
    //传参
    public int           limit      = 10;
    public int           offset     = 0;
    public ArrayList<HashMap<String, Object>> dataList           = new ArrayList<HashMap<String, Object>>();
    public ArrayList<HashMap<String, Object>> dataListTmp           = new ArrayList<HashMap<String, Object>>();
    public HashMap<String, Object> data_time = new HashMap<String, Object>();
    public HashMap<String, Object> hour_list = new HashMap<String, Object>();
    public ArrayList<HashMap<String, Object>> dataListDay           = new ArrayList<HashMap<String, Object>>();
    /**
     * Static, so every TaskFragment sends both of its requests through the same ConnectionManager.
     */
    private              static ConnectionManager connectionManager = new ConnectionManager();
    private TimerTask mTimerTask;
    /**
     * Set to 1 by loadAd while a load is pending; onAdSuccess, onAdFailed, onAdShow and
     * onLandingPageOpen put it back to 0, which lets loadAd run again.
     */
    private int            is_load_now = 0;
    private Timer mTimer;
    private String use_ad = "csj";
    public boolean now_is_ready = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ctx is saved at attach time because the adapter, the ad calls and the toasts all need a
        // Context before any view exists.
        this.ctx = context;
        mcache = CacheManager.get(ctx);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e("----", "====TaskFragment:onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("----", "====TaskFragment:onResume");
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        Log.e("----", "====TaskFragment:onFragmentResume");
        // Each resume reloads from the first page with 20 rows, replacing the field default of 10;
        // getNum then chains into the list request.
        offset = 0;
        limit = 20;
        getNum();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.act_my_task;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.go_shiwan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // String concatenation turns the SSO id into text (including "null" when it is null); that
        // text is the user id passed to the ad list.
        String uuid_u = "" + UserBean.instance.getSsoId();

        DyAdApi dyAdApi = DyAdApi.getDyAdApi();
        dyAdApi.jumpAdList(ctx, uuid_u, 0);
            }
        });
        view.findViewById(R.id.go_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showLong(TaskFragment.this.ctx,"即将开通");
            }
        });

        mListView = (MyListView) mainView.findViewById(R.id.listview);
        mAdapter = new TaskAdapter(ctx);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                // The position indexes dataListDay, the latest response, not the adapter's
                // dataList; after a first-page load, message 1 copies dataListDay into dataList,
                // so the two match.
                String status = ""+dataListDay.get(position).get("status").toString();
                Log.i("----", "---:use_ad:"+use_ad);
                is_bighb = "no";
                if(status.equals("go")){
                    // A tap within 3000 ms of the last accepted one is ignored; for example, taps
                    // at 0 ms and 2500 ms play only one ad, while a tap at 3100 ms plays another.
                    // lastClickTime is static, so every instance shares this window.
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastClickTime <= 3000) {
                        return;
                    }
                    lastClickTime = curTime;

                    // The spinner stays up until listenAd dismisses it in onLandingPageOpen,
                    // onLandingPageClose or onReward.
                    hud = DialogHelper.show(ctx, "", true, true, null);
                    // RewardVideoManager is a shared singleton, so listenAd is set again just
                    // before showAd to send this ad's callbacks to this fragment.
                    RewardVideoManager.getInstance().adListener = listenAd;
                    RewardVideoManager.getInstance().showAd(TaskFragment.this.ctx);
                }
            }
        });
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
    }

    private static final int WHAT = 101;
    private static final long    MAX_TIME = 9000;
    int sec_dongli = 10;
    /**
     * Receives the WHAT messages sent by the TimerTask; msg.obj holds the seconds left, which are
     * shown in timer_sec.
     */
    Handler mHandlerT = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT) {
                int sec = (Integer)msg.obj;
                TextView tview = (TextView)mainView.findViewById(R.id.timer_sec);
                tview.setText(""+sec);
                // At 0 seconds the popup is hidden, the timer is cancelled and sec_dongli is set
                // to 0.
                if (sec<=0){
                    mainView.findViewById(R.id.pop_time_sec).setVisibility(View.GONE);
                    mTimer.cancel();
                    sec_dongli =0;
                }
                // With showPopSec starting at 5, the ticks carry 4, 3, 2, 1, 0 at 0, 1, 2, 3 and 4
                // seconds. The counters and the list are therefore refetched about 1 second in,
                // and the popup closes about 4 seconds in.
                if(sec==3) getNum();
            }
        }};



    @Override
    protected void onFragmentFirstVisible()
    {
        Log.e("----","====TaskFragment:onFragmentFirstVisible");

//加载广告
        RewardVideoManager.getInstance().adListener = listenAd;
        // The ad manager gets the user's uuid before the first load, and the ad is loaded only
        // once, on first visibility.
        RewardVideoManager.getInstance().uuid =  UserBean.instance.getUuId();
        loadAd();
    }

    RewardVideoAdListener listenAd = new RewardVideoAdListener() {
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
            // hud is only created when a row is tapped, so it can still be null here.
            if(hud!=null && hud.isShowing()){
                hud.dismiss();
            }
            Log.e("----", "视频onLandingPageOpen.");
        }

        @Override
        public void onLandingPageClose() {
            if(hud!=null && hud.isShowing()){
                hud.dismiss();
            }
            // Closing the landing page is what starts the countdown popup (see showPopSec).
            showPopSec();
            Log.e("----", "视频onLandingPageClose.");
        }

        @Override
        public void onReward(HashMap map) {
            Log.e("----", "onReward.");
           if(hud!=null && hud.isShowing()){
                hud.dismiss();
            }
            long curTime = System.currentTimeMillis();
            // After the spinner is hidden, a reward that comes within 10000 ms of the last
            // accepted one returns early; for example, rewards at 0 s and 8 s count once, and one
            // at 12 s counts again.
            if (curTime - lastFinishTime <= 10000) {
                return;
            }
            Log.e("----", "onReward2.");
            lastFinishTime = curTime;
        }

        @Override
        public void onDownloadStart(String name) {
            Log.e("----", "----DownloadStart:"+name);
            // apkName and down_status record the latest download reported by the ad.
            apkName = name;
            down_status = 3;
        }

        @Override
        public void onDownloadFinished(String name) {
            Log.e("----", "----DownloadFinished:"+name);
            apkName = name;
            down_status = 5;
        }

        @Override
        public void onDownloadFailed(String error) {
            Log.e("----", "----DownloadFaild:"+error);
            down_status = 4;
            // The failure toast appears only when is_bighb is "yes"; the row tap sets it to "no",
            // so a download that fails after a row tap shows no toast.
            if(is_bighb.equals("yes")) {
                ToastUtils.showCentered(TaskFragment.this.getContext(), "下载失败！请重新再试。", 2);
            }
        }
    };

    /**
     * TaskHandler holds the fragment through a WeakReference, so a queued message does not keep it
     * alive; once the fragment is collected, messages are dropped.
     */
    private final TaskHandler mHandler = new TaskHandler(this);

    /**
     * what 1 replaces the rows with dataListDay; what 2 appends dataListTmp. With flushPending
     * false, neither happens.
     */
    public void flushDataList(Message msg, boolean flushPending) {
        if(msg.what == 1 && flushPending)
        {
            // dataList is cleared and refilled in place rather than replaced, so the adapter,
            // which holds the same list through setList, always sees the current rows.
            dataList.clear();
            dataList.addAll(dataListDay);
            mAdapter.setList(dataList);
            mAdapter.notifyDataSetChanged();
            Log.i("----dataList:", dataList.toString());
            dataListTmp.clear();
        }
        else if(msg.what == 2&& flushPending)
        {
            // Both branches hand dataList to the adapter and redraw; the size check only decides
            // whether anything is appended first.
            if (dataListTmp.size() != 0) {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                 mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();
            }else{
                mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static, so the 3-second tap window is shared across instances; lastFinishTime, by contrast,
     * belongs to each instance.
     */
    private static long               lastClickTime;
    private long       lastFinishTime;
    /**
     * Posts {"ismy":1} to Task/getnum, sets both counters on the UI thread, then requests the
     * list; a reply that comes after the fragment is detached is dropped. initShopData is called
     * from the response callback, not from the UI thread.
     */
    private void getNum()
    {
        try {
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            mJson.key("ismy").value(1L);
            mJson.endObject();
            connectionManager.postJsonRequest(mJson.toString(), "Task/getnum", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap jsonMap, Exception e) {
                    Log.e("----", "...getNum..."+jsonMap.toString());
                    // Once the fragment is detached there is nothing to show the numbers on.
                    if (getActivity() == null) return;
                    // TextViews may only be touched on the UI thread, so the counter updates are
                    // posted to it.
                    TaskFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv = (TextView)mainView.findViewById(R.id.item_video_num);
                            tv.setText(""+jsonMap.get("num_video").toString());

                            tv = (TextView)mainView.findViewById(R.id.item_gongxian_num);
                            tv.setText(""+jsonMap.get("num_gongxian").toString());
                        }
                    });
                    // The list request is sent right after the post, so it may go out before the
                    // counters are drawn.
                    initShopData();
                }
            });
        } catch (JSONException e) {
            Log.e("----","rrr:77777");
            e.printStackTrace();
        }catch (Exception e){
            Log.e("----","rrr:88888");
        }
    }

    private void initShopData()
    {
        try {
            // After a resume the body is {"limit":20,"offset":0,"stype":"all"}.
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            mJson.key("limit").value(limit);
            mJson.key("offset").value(offset);
            mJson.key("stype").value("all");
            mJson.endObject();
            Log.e("----mJson2.toString()", mJson.toString());
            connectionManager.postJsonRequest(mJson.toString(), "Task/getinfo", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap jsonMap, Exception e) {
                    try {
                        // If parsing fails, dataListDay keeps its previous rows, and the flush
                        // below still runs and redraws them.
                        dataListDay = connectionManager.parseJsonListToMaps(jsonMap.getList("list"));
                    } catch (Exception ex) {
                        Log.e("getAll", ex.toString());
                    }
                    // flushPending is set before each message, so every response gets one flush.
                    flushPending = true;
                    // offset is 0 at its declaration and after every resume, and nothing here
                    // changes it, so the first-page message 1 is what gets sent; 2 would append.
                    if (offset == 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Static, so this flag is shared by all TaskFragment instances; TaskHandler sets it to false
     * after each flush, so a second message without a new response changes nothing.
     */
    private static boolean flushPending = true;

    private static class TaskHandler extends Handler {
        private final WeakReference<TaskFragment> fragmentRef;

        public TaskHandler(TaskFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Both codes take the same path; msg.what is passed through, and flushDataList
                // uses it to choose between replacing and appending.
                if (msg.what == 1) {
                    fragment.flushDataList(msg, TaskFragment.flushPending);
                    TaskFragment.flushPending = false;
                } else if (msg.what == 2) {
                    fragment.flushDataList(msg, TaskFragment.flushPending);
                    TaskFragment.flushPending = false;
                }
            }
        }
    }

    /**
     * Builds one row per map in the list given to setList; getCount is 0 until setList is called.
     */
    public class TaskAdapter extends BaseAdapter {

        ArrayList<HashMap<String, Object>> list;
        private String type;
        private LayoutInflater mInflater;

        Context context;

        public TaskAdapter(Context context) {
            this.context = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            type = "recommend";
        }

        public void setList(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HashMap<String, Object> itemData = list.get(position);
            // Recycled rows are safe to reuse because every branch below sets the text and the
            // background again, and the name and description are always rewritten.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.act_my_task_list_item,null);
            }
            TextView text_name = (TextView) convertView.findViewById(R.id.name);
            TextView text_desc = (TextView) convertView.findViewById(R.id.desc);
            Button btn_status = (Button) convertView.findViewById(R.id.btn_status);
//            获取当前信息
            String status = "" + itemData.get("status");
            String rule = "" + itemData.get("rule");
            // Status mapping: "finish" shows done, "go" shows the active button, and "no" shows
            // unfinished. Any other value, including "null" for a missing key, shows "come back
            // tomorrow".
            if(status.equals("finish")) {
                btn_status.setText("已完成");
                btn_status.setBackgroundResource(R.drawable.rounded_btn_task_unable);
            }else if(status.equals("go")) {
                btn_status.setText("去看看");
                btn_status.setBackgroundResource(R.drawable.rounded_btn_task_go);
            }else if(status.equals("no")) {
                btn_status.setText("未完成");
                btn_status.setBackgroundResource(R.drawable.rounded_btn_task_unable);
            }else {
                btn_status.setText("明日再来");
                btn_status.setBackgroundResource(R.drawable.rounded_btn_task_unable);
            }

            text_name.setText(""+itemData.get("name"));
            // For example, prize 5 gives "+5↗贡献"; a row whose rule is "shifang" shows a fixed
            // release label instead.
            text_desc.setText("+"+itemData.get("prize")+"↗贡献");
            if(rule.equals("shifang")) {
                text_desc.setText("释放贡献值");
            }

            convertView.setTag(position);
            return convertView;
        }

        private class ViewHolder {
            ImageView icon;
        }
    }

    /**
     * Both objects are cancelled and cleared because a cancelled Timer or TimerTask cannot be
     * scheduled again; initTimer must then create new ones.
     */
    public void destroyTimer() {
        if (null != this.mTimer) {
            this.mTimer.cancel();
            this.mTimer = null;
        }
        if (null != this.mTimerTask) {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }
    }
    private String   apkName       = "";
    /** 创建计时器 **/
    public void initTimer() {
        // The task runs on the Timer's background thread, so it only decrements the count and
        // hands the value to mHandlerT, which updates the views.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                sec_dongli -= 1;

                Message message = new Message();
                message.what = WHAT;
                message.obj = sec_dongli;
                mHandlerT.sendMessage(message);
            }
        };
        mTimer = new Timer();
    }

    public boolean now_is_success = false;

    /**
     * Written only by listenAd: 2 after an ad click, 3 when a download starts, 4 when it fails and
     * 5 when it finishes.
     */
    private int            down_status     = 0;      // 广告下载状态

    private void showPopSec(){
        // The order matters: reset the count to 5, show the popup, drop any running timer, create
        // a new one, then tick at once and every 1000 ms after.
        sec_dongli = 5;
        mainView.findViewById(R.id.pop_time_sec).setVisibility(View.VISIBLE);
        destroyTimer();
        initTimer();
        mTimer.schedule(mTimerTask, 0, 1000);
    }
    private String task_id = "20";

    private String is_bighb = "no";


    public void loadAd() {
        // Returns while a load is pending (is_load_now 1), so a second call cannot start a
        // concurrent load.
        if(is_load_now!=0) return;
        is_load_now=1;
        Log.e("----", "loadAd");
        RewardVideoManager.getInstance().loadRewardAd(getActivity());
    }


    protected DialogHelper hud;    //加载小动画
}
