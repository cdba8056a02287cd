/*
 * Shows a pageable list of goods in a lazily loaded fragment and opens a detail screen for a
 * tapped row. Each load posts a JSON page request (limit, offset, and a cid when info holds an id)
 * to goods/getgoodslist through a ConnectionManager that every instance shares. The callback
 * parses the reply into row maps and hands them to FlushHandler as message 1 (first page, replace)
 * or message 2 (later page, append). flushDataList then updates dataList, rebinds GoodsAdapter and
 * ends the pull gesture. The fragment registers with EventBus in onAttach and unregisters in
 * onDetach, so the two calls stay paired.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.ixvenor.wzb.Fragment.AbstractSimpleLazyLifeCycleFragment;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.PositionEvent;
import com.ixvenor.wzb.api.UserApi;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class GoodsList extends AbstractSimpleLazyLifeCycleFragment {
    /**
     * Static, so one ConnectionManager is created with the class and carries the requests of every
     * GoodsList instance.
     */
    private static ConnectionManager connectionManager = new ConnectionManager ();
    private Context ctx;
    /**
     * Each response sets this flag true and the handler clears it once no response message is
     * queued, so every response queued before the handler runs changes the list.
     */
    private boolean flushPending = true;
    private MyListView gListView1;
    private GoodsAdapter mAdapter;
    private XScrollView xscrollview;
    private XRefreshView xRefreshView;

    /**
     * Page size sent with each request; initView, onFragmentResume and onRefresh all set it to 20
     * before they load, and initView runs before any load more, so every request sends 20 rather
     * than this starting 10.
     */
    public int limit=10;
    /**
     * Start row of the next request; the reply is routed by the value captured when the request
     * was sent, not by this field at reply time.
     */
    public int offset=0;
    /**
     * Rows the adapter shows; flushDataList replaces or extends it, and item clicks index it by
     * list position.
     */
    public ArrayList<HashMap<String,Object>> dataList=new ArrayList<>();
    /**
     * Last parsed page; written by each response and again by flushDataList from the message
     * object, then cleared once its rows are copied into dataList.
     */
    public ArrayList<HashMap<String,Object>> dataListTmp=new ArrayList<>();
    /**
     * Request filter: when it holds "id", that value is sent as the string field "cid"; without it
     * the request has no cid.
     */
    private HashMap<String,Object> info=new HashMap<>();
    protected CacheManager mcache;
    public UserBean userBean;

    /**
     * Holds the fragment only through a WeakReference, so a queued page message does not keep the
     * fragment reachable.
     */
    private final FlushHandler mHandler = new FlushHandler(this);

    /**
     * Applies a queued page to the fragment, passing it the current flushPending flag and then
     * recomputing that flag from this handler's own queue.
     */
    private static class FlushHandler extends Handler {
        private final WeakReference<GoodsList> listRef;

        public FlushHandler(GoodsList fragment) {
            listRef = new WeakReference<GoodsList>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been collected; the message is then dropped without
            // touching any view.
            GoodsList fragment = listRef.get();
            if (fragment != null) {
                fragment.flushDataList(msg, fragment.flushPending);
                fragment.flushPending = hasMessages(1) || hasMessages(2);
            }
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.ctx=context;
        // EventBus throws if the same subscriber registers twice, so this relies on the unregister
        // in onDetach before the next attach.
        EventBus.getDefault().register(this); //注册事件
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the index in the arguments Bundle under "index", which the framework keeps when it
     * recreates the fragment.
     */
    public static GoodsList newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        GoodsList fragment = new GoodsList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View contentView) {
        AppUtils2.getToday();
        xRefreshView=(XRefreshView)contentView.findViewById(R.id.custom_view);
        // Pull-down refresh and pull-up load more are both on; load more waits for the user's pull
        // instead of firing on its own.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(300);
        // Refresh restarts at offset 0 with limit 20; load more adds 20 and keeps the limit. E.g.
        // a refresh sends offset 0, then two load-mores send offsets 20 and 40.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
            @Override
            public void onRefresh(boolean isRefresh) {
                offset=0;
                limit=20;
                initDatas();
            }

            @Override
            public void onLoadMore(boolean b) {
                offset+=20;
                initDatas();
            }
        });

        // A tap on the refresh area asks SwipeLayoutSecondTracker to close its open layout before
        // anything else.
        xRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("----","----click222");
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
            }
        });

        gListView1=(MyListView) contentView.findViewById(R.id.listview);
        // dataList is a field that outlives the view, so it is emptied here before a new adapter
        // is attached.
        dataList.clear();
        mAdapter = new GoodsAdapter(ctx);
        gListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int item, long id) {

                // Positions match dataList because each flush hands dataList itself to the
                // adapter; the row map goes to GoodsDetail as a Serializable extra under "info".
                HashMap<String,Object> info = dataList.get(item);
                Intent ii = new Intent();
                ii.setClass(ctx,GoodsDetail.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("info",  info);
                ii.putExtras(bundle);
                startActivity(ii);

            }
        });
        // A null list makes getCount return 0 until the first page arrives.
        mAdapter.setList(null);
        gListView1.setAdapter(mAdapter);
        offset=0;limit=20;
        initDatas();
    }

    /**
     * Each time the fragment becomes visible the list is reloaded from the first page, so the
     * reply replaces what was shown.
     */
    @Override
    protected void onFragmentResume(){
        super.onFragmentResume();
        offset=0;limit=20;
        initDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("----","----planlistfragment==");
    }

    /**
     * Builds a body such as {"cid":"5","limit":20,"offset":40}; a JSONException while building is
     * printed and any other exception is swallowed, so no request goes out then.
     */
    private void initDatas(){
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            if(info.containsKey("id")){
                mJson2.key("cid").value(""+info.get("id").toString());
            }
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.endObject();
            Log.i("mJson2.toString()", mJson2.toString());
            // Captured now because offset can change before the reply arrives; a refresh started
            // while a load more is pending still lets each reply be routed by its own offset.
            final int pageOffset = offset;
            connectionManager.postToBaseUrl(mJson2.toString(), "goods/getgoodslist", new StringCallback() {

                @Override
                public void onResponse(String response) {
                    onResult(response);
                }

                public void onResult(String response) {
                    Log.i("response",response);
                    try {
                        // Each response's rows go in a list of their own, which its message
                        // carries. If parsing fails, the shown list stays and the pull ends.
                        JSONArray jjarr=new JSONArray(response);
                        dataListTmp = UserApi.toMapList(jjarr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ctx, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        if (pageOffset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
                        return;
                    }
                    flushPending = true;
                    // The offset the request was sent with: 0 replaces the list (message 1), and
                    // any other offset appends to it (message 2).
                    if (pageOffset == 0) {
                        mHandler.obtainMessage(1, dataListTmp).sendToTarget();
                    } else {
                        mHandler.obtainMessage(2, dataListTmp).sendToTarget();
                    }
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e){}
    }

    /**
     * Runs on the handler's thread with the page in message.obj. Message 1 replaces dataList and
     * message 2 appends to it, each only while flushPending is true; otherwise nothing changes and
     * the pull indicator is left as it is.
     */
    public void flushDataList(Message message,boolean flushPending) {
        dataListTmp = (ArrayList<HashMap<String,Object>>) message.obj;
        if (message.what == 1 && flushPending) {
            dataList.clear();
            dataList.addAll(dataListTmp);
            mAdapter.setList(dataList);
            mAdapter.notifyDataSetChanged();
            // dataList already holds the row references, so clearing the message's list leaves the
            // shown rows intact.
            dataListTmp.clear();
            xRefreshView.stopRefresh();
        } else if (message.what == 2 && flushPending) {
            // An empty later page leaves dataList unchanged but still ends the load-more gesture
            // below.
            if (dataListTmp.size() == 0) {
                mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();
            } else {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();
            }
            xRefreshView.stopLoadMore();
        }
        Log.i("----","----dataList333=="+dataList.toString());
    }

    /**
     * Adapter over the list given to setList; rows are read from the keys title, num_mem_now,
     * num_mem, num_video_now, num_video, video_bfb and image.
     */
    public class GoodsAdapter extends BaseAdapter {
        private Context context;
        ArrayList<HashMap<String,Object>> list;

        public GoodsAdapter(Context context) {
            this.context = context;
            this.list = list;
        }

        public void setList(ArrayList<HashMap<String,Object>> list){
            this.list=list;
        }

        @Override
        public int getCount() {
            // Null until setList receives a real list, e.g. right after initView.
            if(list==null){
                return 0;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids change when rows are replaced or reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, but a new ViewHolder is built on every call and looks
            // up the five child views again.
            View view = convertView;
            if (view == null) {
                view = View.inflate(context, R.layout.act_frag_goods_list_item, null);
            }
            HashMap<String,Object> info=list.get(position);
            ViewHolder holder = new ViewHolder(view);
            // Concatenation turns a missing key into the text "null", while video_bfb and image
            // call toString and throw if their key is absent.
            holder.name.setText(info.get("title") + " - 第一期");
            holder.joinNum.setText("参与人数:"+info.get("num_mem_now")+"/"+info.get("num_mem"));
            holder.videoNum.setText(info.get("num_video_now") + "/" + info.get("num_video"));
            holder.videoPercent.setText(info.get("video_bfb").toString());
            String image = info.get("image").toString();
            // Glide loads through the fragment's Context, which is the same one the adapter was
            // built with in initView.
            GlideFacade.with(ctx).load(image).into(holder.image);
            return view;
        }

        private class ViewHolder {
            private TextView name;
            private TextView  joinNum;
            private TextView videoNum;
            private TextView videoPercent;
            private ImageView image;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.name);
                joinNum = (TextView) view.findViewById(R.id.join_num);
                videoNum = (TextView) view.findViewById(R.id.num_video);
                videoPercent = (TextView) view.findViewById(R.id.video_bfb);
                image = (ImageView) view.findViewById(R.id.image);
            }

            /**
             * Returns the holder kept in the view's tag, building and storing one only when the
             * tag is empty.
             */
            public ViewHolder obtainHolder(View view) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                }
                return holder;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PositionEvent event){
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.act_goods_list;
    }
}
