/*
 * Shows a pull-to-refresh, paged list of user entries fetched from "Index/getinfo", and opens
 * UserDetail with the tapped entry. initDatas posts limit, offset and an optional cid. Its
 * callback parses the "list" array and posts it to FlushHandler as message 1 for the first page,
 * which replaces the rows, or message 2 for a later page, which appends them. flushDataList then
 * updates dataList, points TodayAdapter at it and stops the matching refresh or load-more
 * animation. offset goes back to 0 on pull-down and on activity creation, and grows by 20 with
 * each load-more.
 */
package com.ixvenor.wzb.home;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.hyphenate.easeui.ui.base.EaseBaseFragment;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.home.widget.SwipeLayoutSecondTracker;
import com.ixvenor.wzb.my.UserDetail;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

public class TodayFragment extends EaseBaseFragment {

    /**
     * One static connection manager is shared by every instance of this fragment.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    // 是否有新取回的数据待刷新到列表
    private boolean refreshing = true;

    private Context ctx;
    private XRefreshView xRefreshView;

    private MyListView gListView1;
    private TodayAdapter mAdapter;

    /**
     * Page size and start index sent with each request; after two load-mores offset is 40, so rows
     * 40 to 59 are asked for.
     */
    public int limit = 20;
    public int offset = 0;
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Carries the latest reply from the network callback to the handler; flushDataList empties it
     * after copying it into dataList.
     */
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<>();
    public UserBean userBean;
    /**
     * When it holds an "id", the request adds it as "cid"; it starts empty, so by default no cid
     * is sent.
     */
    private HashMap<String, Object> info = new HashMap();
    public String stype = "ya";
    protected CacheManager mcache;

    /**
     * The handler binds to the thread that builds the fragment, normally the main thread, so
     * flushDataList runs where views may be changed.
     */
    private final FlushHandler mHandler = new FlushHandler(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
        // The cache handle is fetched once the fragment has a context.
        mcache = CacheManager.get(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id comes from getLayoutId and is inflated without a parent.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here after the views exist, always from page 0 with 20 rows.
        offset = 0;
        limit = 20;
        initDatas();
    }

    public void initView(Bundle savedInstanceState) {
        xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
        // Pull-up loading is enabled but only starts on a user gesture, not automatically at the
        // end of the list.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        //设置上拉刷新时头部回弹到原来位置的时间
        xRefreshView.setScrollBackDuration(300);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Resetting offset makes the reply arrive as message 1, which replaces the list
                // instead of appending.
                offset = 0;
                limit = 20;
                initDatas();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Each load-more advances by a fixed 20, matching the default limit.
                offset += 20;
                initDatas();
            }
        });
        xRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("----", "----click222");
                // Tapping the refresh container closes any row that is currently swiped open.
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
            }
        });

        gListView1 = (MyListView) findViewById(R.id.listview);
        dataList.clear();
        mAdapter = new TodayAdapter(ctx);
        gListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes dataList directly, which matches the rows because the adapter is
                // given this same list object.
                HashMap<String, Object> user = dataList.get(pos);
                Intent intent = new Intent();
                intent.setClass(ctx, UserDetail.class);
                Bundle bundle = new Bundle();
                // The whole row map is passed under "info" as a Serializable extra.
                bundle.putSerializable("info", user);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // With no list, getCount returns 0 until the first reply arrives.
        mAdapter.setList(null);
        gListView1.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initDatas() {
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();

            // cid is added only when a filter id is present.
            if (info.containsKey("id")) {
                mJson2.key("cid").value("" + info.get("id").toString());
            }
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.endObject();
            Log.i("mJson2.toString()", mJson2.toString());
            // 本次请求的页，回调里用它而不是回调时的 offset
            final int pageOffset = offset;
            connectionManager.postJsonRequest(mJson2.toString(), "Index/getinfo", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap jsonMap, Exception e) {
                    try {
                        // 每次回复的数据放在自己的列表里，随消息送到 handler；
                        // 请求或解析失败时提示，保留当前列表，结束刷新/加载
                        if (e != null) throw e;
                        // Each reply gets a fresh list, which then travels to the handler as the
                        // message object.
                        dataListTmp = connectionManager.parseJsonListToMaps(jsonMap.getList("list"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(ctx, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        // pageOffset 0 means a refresh and anything else a load-more, so only the
                        // matching animation is stopped.
                        if (pageOffset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
                        return;
                    }
                    // Raising the flag before posting lets the handler apply this reply.
                    refreshing = true;
                    // 刷新列表
                    if (pageOffset == 0) {
                        // For example, a reply to offset 0 posts message 1 to replace the rows,
                        // and a reply to offset 20 posts message 2 to append them.
                        mHandler.obtainMessage(1, dataListTmp).sendToTarget();
                    } else {
                        mHandler.obtainMessage(2, dataListTmp).sendToTarget();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    /**
     * Applies a posted reply only while refreshing is true. Message 1 replaces the rows and stops
     * the refresh. Message 2 appends the rows, re-notifies the adapter even for an empty page, and
     * stops the load-more.
     */
    public void flushDataList(Message msg, boolean refreshing) {
        dataListTmp = (ArrayList<HashMap<String, Object>>) msg.obj;
        if (msg.what == 1 && refreshing) {
            // dataList is cleared in place rather than replaced, so the adapter and the click
            // listener keep sharing one list.
            dataList.clear();
            dataList.addAll(dataListTmp);
            mAdapter.setList(dataList);
            mAdapter.notifyDataSetChanged();
            // msg.obj is this same temp list, so after the copy its rows live only in dataList.
            dataListTmp.clear();
            xRefreshView.stopRefresh();
        } else if (msg.what == 2 && refreshing) {
            // An empty later page appends nothing; dataList keeps its earlier rows.
            if (dataListTmp.size() != 0) {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();
            }
            xRefreshView.stopLoadMore();
        }
        Log.i("----", "----dataList333==" + dataList.toString());
    }

    /**
     * Inner adapter that reads rows from the list given to setList and inflates the row layout
     * only when no recycled view is offered.
     */
    public class TodayAdapter extends BaseAdapter {
        private Context context;
        ArrayList<HashMap<String, Object>> list;

        public TodayAdapter(Context context) {
            this.context = context;
            this.list = list;
        }

        public void setList(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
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
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.act_frag_today_list_item, null);
            }
            HashMap<String, Object> json = list.get(position);
            // A new holder is built on each bind, looking up the five child views again.
            ItemHolder holder = new ItemHolder(convertView);
            // Concatenation turns missing nickname, age or tag_tips values into the text "null".
            holder.name.setText(json.get("nickname") + "");
            holder.ageView.setText(json.get("age") + "");
            holder.tagTipsView.setText(json.get("tag_tips") + "");
            // 缺少的字段显示为空，不抛异常
            holder.onlineStatusView.setText((String) json.get("online_status"));
            String imageUrl = (String) json.get("image");
            // The fragment's ctx is used for loading rather than the adapter's own context field.
            GlideFacade.with(ctx).load(imageUrl).into(holder.imageView);

            return convertView;
        }

        private class ItemHolder {
            private TextView name;
            private TextView ageView;
            private TextView tagTipsView;
            private TextView onlineStatusView;
            private ImageView imageView;

            public ItemHolder(View v) {
                name = (TextView) v.findViewById(R.id.name);
                ageView = (TextView) v.findViewById(R.id.age);
                tagTipsView = (TextView) v.findViewById(R.id.tag_tips);
                onlineStatusView = (TextView) v.findViewById(R.id.online_status);
                imageView = (ImageView) v.findViewById(R.id.image);
            }

            /**
             * Reuses a holder stored in the view's tag, creating and tagging one the first time.
             */
            public ItemHolder from(View v) {
                ItemHolder holder = (ItemHolder) v.getTag();
                if (holder == null) {
                    holder = new ItemHolder(v);
                    v.setTag(holder);
                }
                return holder;
            }
        }
    }

    public int getLayoutId() {
        return R.layout.act_frag_today;
    }

    /**
     * 使用静态内部Handler避免内存泄漏
     */
    private static class FlushHandler extends Handler {
        /**
         * A weak reference keeps a queued message from holding a destroyed fragment; once the
         * fragment is collected, messages are dropped.
         */
        private final WeakReference<TodayFragment> fragmentRef;

        public FlushHandler(TodayFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TodayFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.flushDataList(msg, fragment.refreshing);
                // 还有回复的消息在排队时保留标志
                fragment.refreshing = hasMessages(1) || hasMessages(2);
            }
        }
    }

}
