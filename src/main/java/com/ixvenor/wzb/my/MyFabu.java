/*
 * Shows the posts that Article/getlist returns for an "ismy" request as a pull-to-refresh list,
 * paged by offset and limit. initView wires the header, the list and the XRefreshView, then loads
 * the first page. Pulling down resets offset to 0, pulling up adds 20, and both call initDatas.
 * The reply callback parses the rows into dataListTmp and sends message 1 (first page, replace) or
 * message 2 (later page, append) to FlushHandler. FlushHandler then calls flushDataList, which
 * moves the rows into dataList, refreshes FabuAdapter and stops the pull animation.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.home.FabuAdd;
import com.ixvenor.wzb.home.widget.SwipeLayoutSecondTracker;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.AppUtils2;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

public class MyFabu extends ConnectionManager {
    /**
     * Each response sets it to true and the handler clears it once no further response message is
     * queued, so only one flush runs per response.
     */
    private boolean flushPending = true;
    /**
     * Gets the very dataList object through setItems, so clearing or adding to dataList changes
     * what it shows once notifyDataSetChanged runs.
     */
    private FabuAdapter adapter;
    private Context ctx;
    private MyListView mListView;
    protected CacheManager mcache;
    public UserBean userBean;
    private XRefreshView xRefreshView;
    private XScrollView xscrollview;
    /**
     * Starts at 10, but initView sets it to 20 before the first request is built, and refresh sets
     * 20 again, so pages ask for 20 rows.
     */
    public int limit =10;
    /**
     * Row index the next request starts from. 0 marks the first page, whose reply replaces the
     * list instead of appending to it.
     */
    public int offset=0;
    /**
     * Rows on screen. The adapter holds this same object, so it is cleared and refilled in place
     * rather than replaced.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    /**
     * Holds the rows of the latest reply until flushDataList moves them into dataList and empties
     * it.
     */
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<HashMap<String, Object>>();
    /**
     * Created with the activity, so its messages are handled on the thread that built the activity
     * and owns its views.
     */
    private final FlushHandler handler = new FlushHandler(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_goods_list);
        ctx=this;
        initView();
    }


    /**
     * Needs setContentView to have run first, since every lookup reads the inflated layout. It
     * ends by asking for the first page.
     */
    private void initView() {
        AppUtils2.getToday();
        TextView header_title=findViewById(R.id.header_title);
        header_title.setText("我的发布");
        Button header_left_btn=findViewById(R.id.header_left_btn);
        header_left_btn.setVisibility(View.VISIBLE);
        header_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView header_right_img=findViewById(R.id.header_right_img);
        header_right_img.setVisibility(View.VISIBLE);
        header_right_img.setImageResource(R.drawable.top_right_add);
        header_right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ctx, FabuAdd.class);
                startActivity(intent);
            }
        });

        mListView = (MyListView) findViewById(R.id.listview);
        adapter = new FabuAdapter(ctx);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
        // Starting a finger scroll closes any swipe row left open, through the shared
        // SwipeLayoutSecondTracker.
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

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
            }
        });
        // Pull-up loading is on but autoLoadMore is off, so a new page loads only when the user
        // pulls past the end.
        xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(300);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Resetting offset to 0 makes the reply replace the whole list. limit is set again
                // to keep pages at 20 rows.
                offset=0;limit=20;
                initDatas();
            }

            @Override
            public void onLoadMore(boolean isSilence){
                // Steps by the page size, e.g. 0 to 20 to 40, so each load-more asks for the next
                // 20 rows. The step is made before the request is sent.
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
        offset=0;limit=20;initDatas();
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.i("----", "----planlistfragment==");
    }

    /**
     * Posts a body such as {"limit":20,"offset":40,"ismy":"yes"} to Article/getlist through the
     * inherited postJsonRequest, and handles the reply in the callback below.
     */
    private void initDatas() {
        try {
            JSONStringer mJson2 = new JSONStringer();

            mJson2.object();
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.key("ismy").value("yes");
            mJson2.endObject();
            Log.i("mJson2.toString()", mJson2.toString());
            // Copied because offset can move on with another pull before this reply arrives. The
            // copy, not the field, chooses between replace and append and decides which pull
            // animation to stop.
            final int pageOffset = offset;
            postJsonRequest(mJson2.toString(), "Article/getlist", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap res, Exception e) {
                    // Closes the inherited hud loading dialog if one is showing.
                    if (hud!=null && hud.isShowing()) {
                        hud.dismiss();
                    }
                    // A failed request leaves the shown rows as they are and only ends the pull.
                    if (e != null) {
                        ToastUtils.showShort(MyFabu.this, "加载失败，请稍后再试");
                        if (pageOffset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
                        return;
                    }
                    try {
                        // If parsing throws, dataListTmp stays empty. A first page that cannot be
                        // read then clears the list, and a later one appends nothing.
                        dataListTmp.clear();
                        // The parser's list takes the place of the old object, so the clear above
                        // empties only the list being replaced.
                        dataListTmp=parseJsonListToMaps(res.getList("list"));

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Marks this reply as not yet applied, so the handler message sent next will
                    // flush it.
                    flushPending=true;
                    // The offset this request was sent with decides between replace (1) and
                    // append (2).
                    if (pageOffset == 0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        } catch (JSONException e) {
            // A body that cannot be built only prints the stack trace, and no request is sent.
            e.printStackTrace();
        } catch (Exception e1) {
        }

    }


    /**
     * 刷新数据，加载更多
     */
    public void flushDataList(Message msg, boolean pending) {
        // Message 1 replaces the rows and message 2 appends them. Either is skipped when pending is
        // false.
        if (msg.what == 1 && pending == true) {
            // dataList is cleared and refilled rather than replaced, so the adapter keeps pointing
            // at the shown list. For example, 35 old rows and a 20-row page leave 20 rows.
            dataList.clear();
            dataList.addAll(dataListTmp);
            adapter.setItems(dataList);
            adapter.notifyDataSetChanged();
            // Emptied so a later flush cannot apply this page a second time.
            dataListTmp.clear();
            xRefreshView.stopRefresh();

        } else if (msg.what == 2 && pending == true) {
            // An empty page leaves the rows unchanged but still reaches xRefreshView.stopLoadMore().
            if (dataListTmp.size()!=0) {
                // Appends after the current rows. For example, 20 shown rows plus a 20-row page
                // give 40, with positions 20 to 39 being the new ones.
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                adapter.setItems(dataList);
                adapter.notifyDataSetChanged();
            }
            xRefreshView.stopLoadMore();
        }
        Log.i("----", "----dataList333==" + dataList.toString());
    }

    /**
     * Static, and holding the activity only weakly, so queued messages do not keep a closed
     * activity reachable. Once the activity is collected, its messages are dropped.
     */
    private static class FlushHandler extends Handler {

        private final WeakReference<MyFabu> fabuRef;

        public FlushHandler(MyFabu fab) {
            fabuRef = new WeakReference<MyFabu>(fab);
        }

        @Override
        public void handleMessage(Message msg) {
            MyFabu fab = fabuRef.get();
            if(fab != null) {
                // Passes the current flag and then clears it unless another response is queued, so
                // a second message without a new response does nothing.
                fab.flushDataList(msg,fab.flushPending);
                fab.flushPending=hasMessages(1) || hasMessages(2);
            }
        }
    }

    /**
     * Inner (non-static), so getView can use the activity's ctx for image loading while it
     * inflates rows with its own context.
     */
    public class FabuAdapter extends BaseAdapter {
        /**
         * null until the first flush calls setItems, and getCount reports 0 meanwhile.
         */
        ArrayList<HashMap<String, Object>> list;
        private Context context;

        public FabuAdapter(Context context) {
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
            // position must lie within list. The list view asks only for positions below getCount.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the list view has none to recycle. Otherwise the old row's
            // views are reused and overwritten below.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.act_frag_fabu_list_item, null);
            }
            HashMap<String, Object> item = list.get(position);
            TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
            TextView content = (TextView) convertView.findViewById(R.id.content);
            ImageView avator = (ImageView) convertView.findViewById(R.id.avator);
            ImageView image1 = (ImageView) convertView.findViewById(R.id.image1);
            ImageView image2 = (ImageView) convertView.findViewById(R.id.image2);
            ImageView image3 = (ImageView) convertView.findViewById(R.id.image3);
            TextView tdate = (TextView) convertView.findViewById(R.id.tdate);
            // Concatenating with "" shows a missing key as the text null instead of failing.
            nickname.setText(""+item.get("nickname"));
            content.setText(""+item.get("content"));
            tdate.setText(""+item.get("tdate"));
            GlideFacade.with(ctx).load(item.get("avator").toString()).into(avator);
            // A recycled row may still hold the pictures of the post it showed before.
            GlideFacade.with(ctx).clear(image1);
            GlideFacade.with(ctx).clear(image2);
            GlideFacade.with(ctx).clear(image3);
            // images holds one URL or several joined by '|', and split takes a regex, hence the
            // escape. For example, "a.jpg|b.jpg" fills image1 and image2 at 400x300 and leaves
            // image3 cleared. Entries past the third are not shown.
            if (item.get("images").toString().contains("|")) {
                String[] imgArr = item.get("images").toString().split("\\|");
                GlideFacade.with(ctx).load(imgArr[0]).override(400, 300).into(image1);
                if (imgArr.length > 1) {
                    GlideFacade.with(ctx).load(imgArr[1]).override(400, 300).into(image2);
                }
                if (imgArr.length > 2) {
                    GlideFacade.with(ctx).load(imgArr[2]).override(400, 300).into(image3);
                }
            } else {
                // A single non-empty value goes to image1 at its own size. An empty one leaves all
                // three images cleared.
                if (!item.get("images").toString().equals("")) {
                    GlideFacade.with(ctx).load(item.get("images").toString()).into(image1);
                }
            }
            convertView.setTag(position);
            return convertView;
        }


    }

}
