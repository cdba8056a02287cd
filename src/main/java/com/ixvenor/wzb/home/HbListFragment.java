/*
 * Shows a paged list of rows for one of four categories, chosen by tabs, with pull-to-refresh and
 * load-more. A tab change, a refresh or a load-more sets offset and limit and calls initDatas,
 * which posts them with the category through a shared ConnectionManager. The reply's two totals go
 * straight to the view. Its rows travel as a message to FlushHandler, which calls flushDataList to
 * replace or extend dataList and redraw HbListAdapter. The refreshing flag decides whether a
 * queued message is still applied: each reply that passes the checks sets it, and the handler
 * recomputes it after every message.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XScrollView;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.Fragment.AbstractSimpleLazyLifeCycleFragment;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.PositionEvent;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.home.widget.SwipeLayoutSecondTracker;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.tools.RoundedImageView;
import com.ixvenor.wzb.util2.AppUtils2;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONStringer;

public class HbListFragment extends AbstractSimpleLazyLifeCycleFragment {
    /**
     * One instance is shared by every HbListFragment; it sends the list requests and turns each
     * reply's list into row maps.
     */
    private static ConnectionManager connectionManager = new ConnectionManager();
    /**
     * Gate read by flushDataList: an accepted reply sets it before posting its message, and
     * FlushHandler recomputes it after every message it handles.
     */
    private boolean refreshing=true;
    private LinearLayout menu1;
    private LinearLayout menu2;
    private LinearLayout menu3;
    private LinearLayout menu4;
    private TextView menuT1;
    private TextView menuT2;
    private TextView menuT3;
    private TextView menuT4;
    private MyListView mListView;
    private HbListAdapter mAdapter;
    private XScrollView xscrollview;
    private XRefreshView xRefreshView;

    /**
     * Rows the adapter shows. Once a page has been flushed, the adapter holds this same list, so
     * it is cleared and refilled in place instead of being replaced.
     */
    public ArrayList<HashMap<String, Object>> dataList = new ArrayList<>();
    /**
     * Rows of the latest page. Each accepted reply and each handled message reassigns it, and it
     * is emptied once its rows are copied into dataList.
     */
    public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<>();
    public View mainView;
    public UserBean userBean;
    /**
     * Page size sent with each request. It starts at 10, but initView, every tab change and every
     * refresh set it to 20 before requesting.
     */
    public int limit = 10;
    /**
     * First row of the requested page: 0 for the first load, a refresh or a tab change, and raised
     * by 20 on each load-more.
     */
    public int offset = 0;
    protected CacheManager mcache;
    /**
     * Current category, "v1" to "v4", set by the tab clicks; a reply requested for any other value
     * is dropped.
     */
    private String stype = "v1";
    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that constructs the fragment.
     */
    private final FlushHandler mHandler = new FlushHandler(this);
    private Context ctx;
    /**
     * Keeps the context for toasts and the adapter, and registers with the default EventBus;
     * onDetach unregisters, so registration lasts exactly as long as the attachment.
     */
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        this.ctx = ctx;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Stores idx under "index" in the arguments bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static HbListFragment newInstance(int idx) {
        Bundle args = new Bundle();
        args.putInt("index", idx);
        HbListFragment fragment = new HbListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.act_frag_hb_list;
    }

    @Override
    protected void initView(View mainView) {
        AppUtils2.getToday();
        this.mainView = mainView;

        menu1 = mainView.findViewById(R.id.menu1);
        menu2 = mainView.findViewById(R.id.menu2);
        menu3 = mainView.findViewById(R.id.menu3);
        menu4 = mainView.findViewById(R.id.menu4);
        menuT1 = mainView.findViewById(R.id.menuT1);
        menuT2 = mainView.findViewById(R.id.menuT2);
        menuT3 = mainView.findViewById(R.id.menuT3);
        menuT4 = mainView.findViewById(R.id.menuT4);

        // mAdapter and mListView are assigned further down in this method; the listener reads them
        // only when a click runs.
        View.OnClickListener onClickListener_common = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greys all four labels, then colours only the clicked tab and sets its category,
                // so one tab is highlighted at a time.
                menuT1.setTextColor(Color.parseColor("#999999"));
                menuT2.setTextColor(Color.parseColor("#999999"));
                menuT3.setTextColor(Color.parseColor("#999999"));
                menuT4.setTextColor(Color.parseColor("#999999"));
                if(v.getId()==R.id.menu1){
                    stype = "v1";
                    menuT1.setTextColor(Color.parseColor("#0d8028"));

                }else if(v.getId()==R.id.menu2){
                    stype = "v2";
                    menuT2.setTextColor(Color.parseColor("#0d8028"));
                }else if(v.getId()==R.id.menu3){
                    stype = "v3";
                    menuT3.setTextColor(Color.parseColor("#0d8028"));
                }else if(v.getId()==R.id.menu4){
                    stype = "v4";
                    menuT4.setTextColor(Color.parseColor("#0d8028"));
                }
                // A null list makes getCount return 0, so the old category's rows vanish at once
                // while the new page loads; dataList itself is cleared only when that page arrives
                // as message 1.
                mAdapter.setList(null);
                mListView.setAdapter(mAdapter);

                offset = 0;
                limit = 20;
                initDatas(stype);
            }
        };
        menu1.setOnClickListener(onClickListener_common);
        menu2.setOnClickListener(onClickListener_common);
        menu3.setOnClickListener(onClickListener_common);
        menu4.setOnClickListener(onClickListener_common);

        mListView = mainView.findViewById(R.id.listview);

        mAdapter = new HbListAdapter(ctx);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Among the scroll states, only the start of a finger-driven scroll closes the
                // open swipe row; a click on the refresh view below closes it too.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Log.i("----", "----click1");
                    //控件移动的时候，关闭孩子item
                    SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        //refresh view
        xRefreshView = (XRefreshView) mainView.findViewById(R.id.custom_view);
        // Pull-up load-more is enabled, but setAutoLoadMore(false) leaves it to the user's pull.
        // The pinned time and the scroll-back duration are in milliseconds.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(300);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {
                offset = 0;
                limit = 20;
                initDatas(stype);
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                // The step is fixed at 20 and matches limit only while limit stays 20; from offset
                // 0, two load-mores request offset 40.
                offset+=20;
                initDatas(stype);
            }
        });
        xRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("----", "----click222");
                //控件点击的时候，关闭孩子item
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
            }
        });

        // The first page is requested as soon as the views are wired, with the same offset and
        // limit that a refresh uses.
        offset = 0;
        limit = 20;
        initDatas(stype);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The request body for the third page is {"stype":"v1","limit":20,"offset":40}. The reply's
     * numbers and rows reach the views through runOnUiThread and mHandler.
     */
    private void initDatas(String stype){
        try {
            // The stype parameter shadows the field: it is what the body sends and what the reply
            // is later checked against.
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("stype").value(stype);
            mJson2.key("limit").value(limit);
            mJson2.key("offset").value(offset);
            mJson2.endObject();
            Log.i("mJson2.toString()",mJson2.toString());
            // Copied because offset is a field that later clicks or pulls can change before the
            // reply arrives, and the reply must be judged by the page it asked for.
            final int pageOffset = offset;
            connectionManager.postJsonRequest(mJson2.toString(),"hb/getTuanList",new JsonResponseListener() {//发起请求、回调方法里参数为网络请求后返回的数据。
                @Override
                public void onResponse(JsonMap response, Exception error) {
                    Log.i("----response",response.toString());
                    // getActivity() returns null once the fragment is detached: the reply is
                    // dropped then.
                    if (getActivity() == null) return;
                    // A reply for a category no longer shown, or a failed one, changes nothing but
                    // ends the pull; a failure is told.
                    if (error != null || !stype.equals(HbListFragment.this.stype)) {
                        if (error != null) Toast.makeText(ctx, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        if (pageOffset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
                        return;
                    }
                    // Both totals are read as text and shown on every accepted reply, so a
                    // load-more updates the counts as well.
                    final String numAll = response.getString("num_all");
                    final String numActive = response.getString("num_active");
                    // Each reply's rows go in a list of their own, which its message carries.
                    dataListTmp = connectionManager.parseJsonListToMaps(response.getList("list"));

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView)mainView.findViewById(R.id.num_all)).setText("" + numAll);
                            ((TextView)mainView.findViewById(R.id.num_active)).setText("" + numActive);
                        }
                    });

                    // The offset is the one the request was sent with. An offset of 0 replaces the
                    // list (what 1), and any other offset appends to it (what 2).
                    refreshing = true;
                    if (pageOffset==0){
                        mHandler.obtainMessage(1, dataListTmp).sendToTarget();
                    }else{
                        mHandler.obtainMessage(2, dataListTmp).sendToTarget();
                    }
                }
            });
        }catch (JSONException e1) {
            e1.printStackTrace();
        }catch (Exception e) {

        }
    }

    /**
     * Message 1 replaces dataList with the page it carries, and message 2 appends the page. Both
     * act only when refreshing is true, which the handler passes from the refreshing flag.
     */
    public void flushDataList(Message msg, boolean refreshing) {
        // Every message posted in this class carries the ArrayList from parseJsonListToMaps, which
        // this cast relies on.
        dataListTmp = (ArrayList<HashMap<String, Object>>) msg.obj;
        // When refreshing is false neither branch runs: the rows are dropped and the refresh view
        // is not stopped here.
        if(msg.what==1 && refreshing) {
            // Refilled in place because the adapter may already hold dataList itself. dataListTmp
            // is cleared only after its rows are copied, so dataList keeps them.
            dataList.clear();
            dataList.addAll(dataListTmp);
            mAdapter.setList(dataList);
            mAdapter.notifyDataSetChanged();
            dataListTmp.clear();
            xRefreshView.stopRefresh();
        } else if(msg.what==2 && refreshing) {
            // Example: with 40 rows shown, a page of 20 makes 60, while an empty page keeps 40 and
            // only ends the load-more.
            if(dataListTmp.size()!=0) {
                dataList.addAll(dataListTmp);
                dataListTmp.clear();
                mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();
            }else{
                mAdapter.setList(dataList);
                mAdapter.notifyDataSetChanged();
            }
            xRefreshView.stopLoadMore();
        }
    }


    /**
     * Receives PositionEvent on the main thread and does nothing with it. It also gives the
     * register call in onAttach a subscriber method, which EventBus requires of any object it
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PositionEvent positionEvent) {
    }

    /**
     * Holds the fragment only weakly, so a queued message does not keep a discarded fragment
     * reachable; once the fragment is collected, its messages are ignored.
     */
    private static class FlushHandler extends Handler {
        private final WeakReference<HbListFragment> fragmentRef;
        public FlushHandler(HbListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            HbListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // The flag is cleared once no reply's message is left, so a later message is
                // applied only if another reply has set it again.
                fragment.flushDataList(msg, fragment.refreshing);
                fragment.refreshing = hasMessages(1) || hasMessages(2);
            }
        }
    }

    /**
     * An inner class, so getView can use the fragment's ctx for image loading, while its own
     * context field inflates the rows.
     */
    public class HbListAdapter extends BaseAdapter {
        private Context context;

        ArrayList<HashMap<String, Object>> list;

        /**
         * The list field starts null and stays null until setList is called, so getCount reports 0
         * until then.
         */
        public HbListAdapter(Context context) {
            this.context = context;
            this.list = list;
        }
        /**
         * Keeps the reference without copying, so later changes to the passed list appear after
         * notifyDataSetChanged.
         */
        public void setList(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            if (list == null) {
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
            // The row position serves as the id, so ids move when rows are replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their inflated layout, and every field below is reset for the new
            // row; that is why both the avatar and the VIP badge are set in either branch.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.act_hb_mem_list_item, null);
            }
            // Each row map must hold non-null "avator", "is_vip", "nickname", "id" and "money",
            // plus "vip_type" when is_vip is 1, because toString is called on each without a
            // check.
            HashMap<String, Object> model = list.get(position);

            final TextView realname, user_id, hb_money, vip_type;
            final RoundedImageView avator;
            realname=convertView.findViewById(R.id.realname);
            user_id=convertView.findViewById(R.id.user_id);
            hb_money=convertView.findViewById(R.id.hb_money);
            vip_type=convertView.findViewById(R.id.vip_type);
            avator = (RoundedImageView)convertView.findViewById(R.id.avator);


            // Values of 8 characters or fewer skip loading and show the placeholder, so a recycled
            // row does not keep the previous user's avatar.
            if (!model.get("avator").toString().equals("") && model.get("avator").toString().length()>8) {
                GlideFacade.with(ctx).load(model.get("avator").toString()).placeholder(R.mipmap.ic_launcher).into(avator);
            } else {
                GlideFacade.with(ctx).clear(avator);
                avator.setImageResource(R.mipmap.ic_launcher);
            }

            // is_vip must parse as an integer. With is_vip "1" and vip_type "3" the badge reads
            // "v3"; any other number hides the badge.
            if(Integer.parseInt(model.get("is_vip").toString())==1){
                vip_type.setText("v"+model.get("vip_type").toString());
                vip_type.setVisibility(View.VISIBLE);
            }else{
                vip_type.setVisibility(View.GONE);
            }
            realname.setText("" + model.get("nickname").toString());
            user_id.setText("" + model.get("id").toString());
            hb_money.setText("" + model.get("money").toString());



            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            });
            return convertView;
        }

        private class ItemViewHolder {
            ImageView avatar;
        }
    }
}
