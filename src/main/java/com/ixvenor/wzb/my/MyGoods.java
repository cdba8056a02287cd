/*
 * Shows the list that user/getgoodslist returns in pull-to-refresh pages of 20, each row giving
 * its name1, name2 and name3 fields. initView loads the first page. A pull-down sets offset to 0,
 * a pull-up adds 20, and initDatas posts limit and offset through postToBaseUrl. The callback
 * parses the raw reply as a JSON array into dataListTmp, sets flushPending and sends message 1 for
 * the first page or message 2 for a later one. GoodsHandler passes that message to flushDataList,
 * which updates dataList and GoodsAdapter and stops the pull animation.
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

public class MyGoods extends ConnectionManager {
    /**
     * Each response sets it and the handler clears it once no further response is queued, so only
     * one flush runs per response.
     */
    private boolean flushPending = true;
    private GoodsAdapter adapter;
    private Context ctx;
    private MyListView mListView;
    protected CacheManager mcache;
    public UserBean userBean;
    private XRefreshView xRefreshView;
    private XScrollView xscrollview;
    /**
     * Replaced by 20 in initView before any request goes out, so pages are 20 rows.
     */
    public int limit =10;
    /**
     * Start row of the next request. 0 means the reply replaces dataList, and any other value
     * appends to it.
     */
    public int offset=0;
    /**
     * Shown rows. The adapter holds this same object, so it is only cleared and refilled.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    /**
     * Rows of the latest reply, waiting for flushDataList to move them.
     */
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<HashMap<String, Object>>();
    /**
     * Built with the activity, so flushes run on the thread that owns the views.
     */
    private final GoodsHandler handler = new GoodsHandler(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_goods_list);
        ctx=this;
        initView();
    }


    private void initView() {
        AppUtils2.getToday();
        TextView header_title=findViewById(R.id.header_title);
        header_title.setText("我的兑换");
        Button header_left_btn=findViewById(R.id.header_left_btn);
        header_left_btn.setVisibility(View.VISIBLE);
        header_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (MyListView) findViewById(R.id.listview);
        adapter = new GoodsAdapter(ctx);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
        // A touch scroll closes any open swipe row through SwipeLayoutSecondTracker.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState){
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Log.i("----", "----click1");
                    SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount){

            }
        });

        // Pull-up loading needs a user gesture because autoLoadMore is off.
        xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(300);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Offset 0 makes the reply replace the whole list.
                offset=0;limit=20;
                initDatas();
            }

            @Override
            public void onLoadMore(boolean isSilence){
                // Moves to the next 20-row page before the request is sent, e.g. 20 and then 40.
                offset+=20;
                initDatas();

            }
        });
        xRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("----", "----click222");
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
            }
        });

        // The initial load uses the same values as a pull-down refresh.
        offset=0;limit=20;initDatas();
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i("----", "----planlistfragment==");
    }

    /**
     * Sends a body that carries only limit and offset, such as {"limit":20,"offset":0}.
     */
    private void initDatas() {
        try {
            JSONStringer mJson2 = new JSONStringer();

            mJson2.object();
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.endObject();
            Log.i("mJson2.toString()", mJson2.toString());
            // A fixed copy of offset for this request, since a new pull can change the field
            // before the reply comes.
            final int pageOffset = offset;
            postToBaseUrl(mJson2.toString(), "user/getgoodslist", new StringCallback() {
                @Override
                public void onResponse(String response) {
                    if (hud!=null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    Log.i("response", response);
                    try {
                        // The whole reply must be a JSON array. Anything else throws and leaves
                        // dataListTmp empty, so a first page then clears the list and a later page
                        // adds nothing.
                        dataListTmp.clear();
                        JSONArray rows = new JSONArray(response);
                        dataListTmp = parseJsonArray(rows);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Lets the next handler message apply this reply.
                    flushPending=true;
                    // The offset this request was sent with picks replace (1) or append (2).
                    if (pageOffset == 0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });

        } catch (JSONException e) {
            // A body that cannot be built is only logged, and nothing is sent.
            e.printStackTrace();
        } catch (Exception e1) {
        }
    }


    /**
     * 刷新数据，加载更多
     */
    public void flushDataList(Message msg, boolean pending) {
        // Both branches run only when pending is true.
        if (msg.what == 1 && pending == true) {
            // Refills dataList in place. For example, 40 shown rows and a 20-row reply leave 20
            // rows.
            dataList.clear();
            dataList.addAll(dataListTmp);
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
            // Cleared so the same page cannot be applied twice.
            dataListTmp.clear();
            xRefreshView.stopRefresh();

        } else if (msg.what == 2 && pending == true) {
            if (dataListTmp.size()!=0) {
                // Appends the page, so 20 shown rows plus 20 new ones give 40.
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                adapter.setItems(dataList);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page still hands the unchanged rows to the adapter and notifies
                // it before the load-more animation stops.
                adapter.setItems(dataList);
                adapter.notifyDataSetChanged();
            }
            xRefreshView.stopLoadMore();
        }
        Log.i("----", "----dataList333==" + dataList.toString());
    }

    /**
     * Holds the activity weakly so queued messages do not keep a closed screen reachable. Messages
     * that arrive after it is collected are ignored.
     */
    private static class GoodsHandler extends Handler {

        private final WeakReference<MyGoods> goodsRef;

        public GoodsHandler(MyGoods goods) {
            goodsRef = new WeakReference<MyGoods>(goods);
        }

        @Override
        public void handleMessage(Message msg) {
            MyGoods goods = goodsRef.get();
            if(goods != null) {
                goods.flushDataList(msg,goods.flushPending);
                // Clears the flag unless another 1 or 2 message is still queued, so a repeated
                // message without a new reply changes nothing.
                goods.flushPending=hasMessages(1) || hasMessages(2);
            }
        }
    }

    public class GoodsAdapter extends BaseAdapter {
        /**
         * null until the first flush, and getCount reports 0 meanwhile.
         */
        ArrayList<HashMap<String, Object>> list;
        private Context context;

        public GoodsAdapter(Context context) {
            this.context = context;
        }

        public void setItems(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            if (list==null) {
                return 0;
            } else  {
                return list.size();
            }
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
            // Reuses a recycled row when given one, and inflates act_my_money_list_item only
            // otherwise.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.act_my_money_list_item, null);
            }
            HashMap<String, Object> item = list.get(position);
            TextView name1=(TextView)convertView.findViewById(R.id.name1);
            TextView name2=(TextView)convertView.findViewById(R.id.name2);
            TextView name3=(TextView)convertView.findViewById(R.id.name3);

            // A missing key shows as the text null because of the "" concatenation.
            name1.setText(""+item.get("name1"));
            name2.setText(""+item.get("name2"));
            name3.setText(""+item.get("name3"));
            convertView.setTag(position);
            return convertView;
        }


    }

}
