/*
 * Shows a paged, pull-to-refresh list of posts for the category whose map arrives in the "info"
 * extra, and opens FabuDetail for a tapped row. Each page request posts limit, offset and the
 * category id to "fabu/getlist". The parsed rows travel inside a Handler message whose what code
 * is 1 for a first page and 2 for a later one. RefreshHandler hands that message back to
 * flushDataList, which replaces or appends to the inherited dataList, rebinds FabuListAdapter and
 * ends the matching XRefreshView gesture. The offset and limit fields are shared between the
 * refresh listener and initDatas.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.home.widget.SwipeLayoutSecondTracker;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class FabuList extends ConnectionManager {

    /**
     * Binds each row map to a layout with a title and up to three images. Rows must carry an
     * "images" entry, since a missing one makes toString throw inside getView.
     */
    public class FabuListAdapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> list;
        private Context context;

        public FabuListAdapter(Context context) {
            this.context = context;
            this.list = list;
        }

        public void setList(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        /**
         * A null list counts as empty, so the adapter can be attached before the first page
         * arrives; initView passes null for exactly that.
         */
        public int getCount() {
            if (list == null)
                return 0;
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when none is recycled, and builds a new holder on every call by
         * looking the four views up again.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = View.inflate(context, R.layout.act_frag_fabu_list_item, null);
            HashMap<String, Object> item = list.get(position);
            FabuList.FabuListAdapter.ItemViewHolder holder = new FabuList.FabuListAdapter.ItemViewHolder(convertView);
            // Prepends a fixed bracketed tag to the title; a missing title prints as the text
            // null.
            holder.name.setText("[热门]" + item.get("title"));
            // A recycled row must not keep the previous post's pictures where this one has none.
            GlideFacade.with(ctx).clear(holder.imageView2);
            GlideFacade.with(ctx).clear(holder.imageView3);

            // The images value is one URL or several joined by '|'. For "a.jpg|b.jpg" the split
            // gives two entries: a.jpg fills imageView1 at 800x600, b.jpg fills imageView2 at
            // 400x300, and imageView3 stays cleared from above.
            if (item.get("images").toString().contains("|")) {
                // The bar is escaped because split takes a regular expression. Trailing empty
                // pieces are dropped, so "a.jpg|" yields a single entry.
                String[] imgs = item.get("images").toString().split("\\|");
                GlideFacade.with(ctx).load(imgs[0]).override(800, 600).into(holder.imageView1);
                if (imgs.length > 1) {
                    GlideFacade.with(ctx).load(imgs[1]).override(400, 300).into(holder.imageView2);
                }
                if (imgs.length > 2) {
                    GlideFacade.with(ctx).load(imgs[2]).override(400, 300).into(holder.imageView3);
                }
            } else {
                // A single URL loads into imageView1 at its natural size. An empty value clears
                // it, so a recycled row shows no stale first picture.
                if (!item.get("images").toString().equals("")) {
                    String imgurl = item.get("images").toString();
                    GlideFacade.with(ctx).load(imgurl).into(holder.imageView1);
                } else {
                    GlideFacade.with(ctx).clear(holder.imageView1);
                }
            }

            return convertView;
        }

        /**
         * Holds the title view and the three image views found by id in one row layout.
         */
        private class ItemViewHolder {

            private TextView name;
            private ImageView imageView1, imageView2, imageView3;

            public ItemViewHolder(View v) {

                this.name = v.findViewById(R.id.name);
                this.imageView1 = v.findViewById(R.id.image1);
                this.imageView2 = v.findViewById(R.id.image2);
                this.imageView3 = v.findViewById(R.id.image3);
            }

            /**
             * Reuses the holder stored as the view's tag, creating and tagging one on first use,
             * so the lookups run once per recycled view.
             */
            public FabuList.FabuListAdapter.ItemViewHolder getHolder(View convertView) {
                FabuList.FabuListAdapter.ItemViewHolder holder = (FabuList.FabuListAdapter.ItemViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new FabuList.FabuListAdapter.ItemViewHolder(convertView);
                    convertView.setTag(holder);
                }
                return holder;
            }

        }

    }

    /**
     * Points at the activity itself; the adapter and every image load use it as their context.
     */
    private Context ctx = this;
    /**
     * Category map from the launching intent. initDatas reads its "id" as cate_id, so an activity
     * started without that extra sends no request.
     */
    private HashMap<String, Object> info = new HashMap<>();
    private View contentView;

    public ArrayList<HashMap<String, Object>> itemList = new ArrayList<>();
    private ArrayList<HomeItem> homeItems = new ArrayList<>();
    private HashMap<String, Object> params = new HashMap<>();

    private MyListView mListView;
    private FabuList.FabuListAdapter adapter;
    private XRefreshView xRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(R.layout.act_fabu_list, null);
        setContentView(contentView);
        Intent intent = getIntent();
        if (!intent.equals(null)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("info")) {
                    // The extra must be a serialized HashMap; any other type fails this cast.
                    info = (HashMap<String, Object>) extras.getSerializable("info");
                }
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    private void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Returns the stored value as text, or an empty string when the key is absent; a key stored
     * with a null value throws on toString.
     */
    private String getParam(String key) {
        if (params.containsKey(key)) {
            return params.get(key).toString();
        } else {
            return "";
        }
    }

    private void initView() {
        ((TextView) contentView.findViewById(R.id.header_title)).setText("信息列表");
        Button header_left_btn = (Button) contentView.findViewById(R.id.header_left_btn);
        header_left_btn.setVisibility(View.VISIBLE);
        header_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        xRefreshView = (XRefreshView) this.findViewById(R.id.custom_view);

        // 设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(500);
        // 设置上拉加载更多完成之后, 是否支持知道滑动到底部就自动加载更多
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        //松手后回到原来位置的动画所持续的时间
        xRefreshView.setScrollBackDuration(300);

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean pullDown) {
                // A pull-down always restarts from the first page of 20, so its response goes out
                // as message 1 and replaces the list.
                offset = 0;
                limit = 20;
                initDatas();
            }

            @Override
            public void onLoadMore(boolean silent) {
                // Each load-more advances by one page of 20: the first asks for offset 20, the
                // next for 40. The offset moves before the request is sent, so a page that comes
                // back empty still advances it.
                offset += 20;
                initDatas();
            }
        });

        xRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("----", "----click222");
                // Tapping the refresh container asks the tracker singleton to close whichever
                // swipe layout it holds open.
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
            }
        });
        mListView = (MyListView) contentView.findViewById(R.id.listview);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up the tapped row in dataList by position and hands its whole map to
                // FabuDetail as the serializable "info" extra. Every value in that map must
                // therefore be serializable.
                HashMap<String, Object> item = dataList.get(i);
                Intent intent = new Intent();
                intent.setClass(ctx, FabuDetail.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("info", item);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

        // Starts with no rows and a null adapter list; the first page reaches the screen only
        // through flushDataList.
        dataList.clear();
        adapter = new FabuListAdapter(ctx);
        adapter.setList(null);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);

        // The first load uses the same offset 0 and limit 20 as a pull-down, so it is delivered as
        // message 1.
        offset = 0;
        limit = 20;
        initDatas();
    }

    /**
     * Builds the request body from the current offset and limit fields, so callers must set both
     * first.
     */
    private void initDatas() {
        try {
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            mJson.key("limit").value(limit);
            mJson.key("offset").value(offset);
            // Sends the category id as a string. A missing "id" throws here, and the catch-all
            // below logs and drops the request.
            mJson.key("cate_id").value("" + info.get("id").toString());
            mJson.endObject();
            Log.e("----mJson2.toString()vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv", mJson.toString());
            // Captures the offset at send time. A later pull can change the field before this
            // response returns, and only this copy decides between message 1 and 2. For offset 20
            // the rows go out as message 2 and are appended.
            final int pageOffset = offset;
            postToBaseUrl(mJson.toString(), "fabu/getlist", new StringCallback() {
                public void onResponse(String response) {
                    handleResponseBody(response);
                }

                public void handleResponseBody(String body) {
                    Log.e("----", "rrr:" + body);
                    try {
                        // Each response's rows go in a list of their own, which its message
                        // carries. If parsing fails, the shown list stays and the pull ends.
                        JSONArray rows = new JSONArray(body);
                        dataListTmp = parseJsonArray(rows);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ctx, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        if (pageOffset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
                        return;
                    }
                    // Marks a flush as due before queuing the message; RefreshHandler reads this
                    // flag when the message arrives.
                    flushPending = true;
                    if (pageOffset == 0) {
                        handler.obtainMessage(1, dataListTmp).sendToTarget();
                    } else {
                        handler.obtainMessage(2, dataListTmp).sendToTarget();
                    }
                }
            });
        } catch (JSONException e) {
            Log.e("----", "rrr:77777");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("----", "rrr:88888");
        }
    }

    /**
     * Runs on the handler's thread with the rows carried in the message. Code 1 swaps them in for
     * dataList and code 2 appends them, and each case ends its own pull gesture. Nothing changes
     * when flushPending is false.
     */
    public void flushDataList(Message message, boolean flushPending) {
        // Points the inherited dataListTmp at the message's list, so the clear calls below empty
        // that list only after its rows have been copied into dataList.
        dataListTmp = (ArrayList<HashMap<String, Object>>) message.obj;
        if (message.what == 1) {
            if (flushPending) {
                dataList.clear();
                dataList.addAll(dataListTmp);
                adapter.setList(dataList);
                adapter.notifyDataSetChanged();
                // Cleared only after addAll has copied the row references; clearing first would
                // leave dataList empty.
                dataListTmp.clear();
                xRefreshView.stopRefresh();
            }
        } else if (message.what == 2) {
            if (flushPending) {
                // An empty later page leaves dataList unchanged but still rebinds the adapter and
                // ends the load-more gesture.
                if (dataListTmp.size() != 0) {
                    dataList.addAll(dataListTmp);
                    dataListTmp.clear();

                    adapter.setList(dataList);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setList(dataList);
                    adapter.notifyDataSetChanged();
                }
                xRefreshView.stopLoadMore();
            }
        }
        Log.i("----", "----dataList333==" + dataList.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created during field setup, so this Handler binds to the looper of the thread that
     * constructs the activity.
     */
    private final RefreshHandler handler = new RefreshHandler(this);
    /**
     * Shared between the response callback, which sets it, and RefreshHandler, which passes it to
     * flushDataList and then recomputes it.
     */
    private boolean flushPending = true;

    /**
     * Static and holding the activity only weakly, so queued page messages do not keep a finished
     * activity alive; once the activity is collected, messages are dropped.
     */
    private static class RefreshHandler extends Handler {
        private final WeakReference<FabuList> activityRef;

        public RefreshHandler(FabuList activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            FabuList theActivity = this.activityRef.get();
            if (theActivity != null) {
                theActivity.flushDataList(msg, theActivity.flushPending);
                // After each flush the flag stays true only while another page message with code 1
                // or 2 is still queued; the next response sets it true again.
                theActivity.flushPending = hasMessages(1) || hasMessages(2);
            }

        }
    }

}
