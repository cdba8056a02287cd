/*
 * Shows the user's wallet entries page by page in a pull-to-refresh list, fetching them from
 * user/getmoneylist. initDatas posts the current limit and offset, and the reply is parsed into
 * dataListTmp. A message to MoneyHandler then decides what happens to those rows: message 1, sent
 * when offset is 0, replaces dataList, and message 2 appends to it. postToBaseUrl, parseJsonArray
 * and the progress dialog hud come from the ConnectionManager superclass.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.home.widget.SwipeLayoutSecondTracker;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.AppUtils2;
import com.ixvenor.wzb.widget.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * @Description  我的钱包
 */
public class MyMoneyActivity extends ConnectionManager {
    private Context ctx;
    private MyListView mListView;
    private MoneyAdapter adapter;
    /**
     * Starts at 10, but initView sets it to 20 before the first request and onRefresh sets it to
     * 20 again, so every request sends 20.
     */
    public int limit = 10;
    /**
     * Row index the next request starts from; 0 means a fresh load whose reply replaces the list.
     */
    public int offset = 0;
    private XRefreshView xRefreshView;
    public ArrayList<HashMap<String,Object>> dataList = new ArrayList<HashMap<String,Object>>();//当前的内容列表
    public ArrayList<HashMap<String,Object>> dataListTmp = new ArrayList<HashMap<String,Object>>();//本次请求返回的列表
    /**
     * Static, so it is shared by all instances of this activity; it is set when a reply arrives
     * and cleared after MoneyHandler delivers the message.
     */
    private static boolean flushPending = true;
    private final MoneyHandler handler = new MoneyHandler(this);
    private XScrollView xscrollview;
    public UserBean userBean;
    protected CacheManager mcache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_money_list);

        ctx = this;

        initView();

    }


    private void initView() {
        AppUtils2.getToday();
        TextView headerTitle =findViewById(R.id.header_title);
        headerTitle.setText("我的钱包");
        Button headerLeftBtn = findViewById(R.id.header_left_btn);
        headerLeftBtn.setVisibility(View.VISIBLE);
        headerLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mListView = (MyListView) findViewById(R.id.listview);
        adapter = new MoneyAdapter(ctx);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Starting a drag closes any open swipe row.
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    Log.i("----","----click1");
                    SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        xRefreshView = findViewById(R.id.custom_view);
        // Pull-up loading is on but automatic loading at the bottom is off, so more rows are
        // fetched only when the user pulls.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(300);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){

            @Override
            public void onRefresh(boolean isUp) {

                // A refresh restarts paging: with offset 0, the reply replaces the whole list.
                offset = 0;
                limit = 20;
                initDatas();
            }

            @Override
            public void onLoadMore(boolean isUp) {

                // Each load-more steps 20 rows further; after a refresh and two load-mores the
                // request is {"limit":20,"offset":40}.
                offset = offset + 20;
                initDatas();
            }
        });


        // A tap on the refresh container also closes an open swipe row.
        xRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("----","----click222");
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
            }
        });

        offset = 0;
        limit = 20;
        initDatas();
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i("----","----planlistfragment==");
    }


    /**
     * Sends {"limit":…,"offset":…} to user/getmoneylist; exceptions while building or sending are
     * caught and leave the shown list as it was.
     */
    private void initDatas() {

        try {
            JSONStringer mJson2= new JSONStringer();
            mJson2.object();
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.endObject();
            Log.i("mJson2.toString()", mJson2.toString());

            postToBaseUrl(mJson2.toString(), "user/getmoneylist",new StringCallback() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }
                public void handleResponse(String response) {
                    // The progress dialog is dismissed only if it exists and is showing.
                    if(hud!=null&&hud.isShowing()){
                        hud.dismiss();
                    }

                    Log.i("response", response);
                    try {
                        // dataListTmp is cleared first, so a reply that is not a JSON array leaves
                        // it empty. A refresh then empties the list, while a load-more only stops
                        // its spinner.
                        dataListTmp.clear();
                        JSONArray mArray = new JSONArray(response);
                        dataListTmp = parseJsonArray(mArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    flushPending = true;
                    // offset is read when the reply arrives, not when the request was sent.
                    if(offset==0){
                        handler.sendEmptyMessage(1);
                    }else{
                        handler.sendEmptyMessage(2);
                    }
                }
            });



        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e1){

        }

    }



    /**
     * Does nothing unless pending is true. A message that arrives without a new response in
     * between therefore changes nothing.
     */
    public void flushDataList(Message msg,boolean pending) {


        if(msg.what == 1 && pending){

            // dataList is refilled in place rather than replaced, then handed to the adapter
            // again.
            dataList.clear();
            dataList.addAll(dataListTmp);
            adapter.setList(dataList);
            adapter.notifyDataSetChanged();
            dataListTmp.clear();

            xRefreshView.stopRefresh();
        }else if(msg.what == 2 && pending){
            // An empty page adds nothing but still stops the load-more spinner.
            if(dataListTmp.size()!=0){
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
            }else{
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
            }
            xRefreshView.stopLoadMore();

        }

        Log.i("----","----dataList333=="+dataList.toString());
    }



    /**
     * Reads "name1", "name2" and "name3" from each row map into three text views.
     */
    public class MoneyAdapter extends BaseAdapter {

        ArrayList<HashMap<String, Object>> list;
        private Context context;

        public MoneyAdapter(Context context) {
            this.context = context;
        }


        public void setList(ArrayList<HashMap<String, Object>> l) {
            list = l;
        }

        @Override
        public int getCount() {
            if(list==null){
                return 0;
            }
            return this.list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = View.inflate(context, R.layout.act_my_money_list_item, null);
            }

            HashMap<String,Object> info = list.get(position);

            TextView name1 =  convertView.findViewById(R.id.name1);
            TextView name2 =  convertView.findViewById(R.id.name2);
            TextView name3 =  convertView.findViewById(R.id.name3);
            // Concatenating with "" turns a missing key into the text "null".
            name1.setText(""+info.get("name1"));
            name2.setText(""+info.get("name2"));
            name3.setText(""+info.get("name3")) ;

            convertView.setTag(position);

            return convertView;
        }


    }



    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity in memory;
     * once the activity has been collected, the message is dropped.
     */
    private static class MoneyHandler extends Handler {
        private final WeakReference<MyMoneyActivity> activityRef;

        public MoneyHandler(MyMoneyActivity activity) {
            super();
            this.activityRef = new WeakReference<MyMoneyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyMoneyActivity activity = activityRef.get();
            if (activity != null) {
                activity.flushDataList(msg,flushPending);
                flushPending = false;
            }
        }
    }

}
