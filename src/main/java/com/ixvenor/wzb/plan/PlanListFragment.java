/*
 * Shows plan records from the local greenDAO database as a paged pull-to-refresh list sorted by
 * name. loadData reads one page into loadedItems and posts message 1 for the first page or message
 * 2 for a later page. The handler then calls handleResult, which either replaces or extends
 * shownItems and passes that list to the adapter. EventBus position events end or delete the plan
 * at a list position and then reload from the first page. The fragment stays registered from
 * onAttach to onDetach, while the adapter and refresh view exist only after onCreateView.
 */
package com.ixvenor.wzb.plan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.andview.refreshview.XRefreshView;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.Fragment.MemberListAdapter;
import com.ixvenor.wzb.api.PositionEvent;
import com.ixvenor.wzb.api.UserApi;
import com.ixvenor.wzb.util2.AppUtils2;
import com.ixvenor.wzb.bean.PlanEntDao;
import com.ixvenor.wzb.bean.DaoSession;
import com.ixvenor.wzb.bean.PlanEnt;
import com.ixvenor.wzb.home.widget.SwipeLayoutSecondTracker;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlanListFragment extends Fragment {

    private MemberListAdapter adapter;
    private MyListView listView;

    /**
     * Page size and starting row for the query. Refresh and onResume set limit to 20, and
     * load-more moves offset forward by 20, so pages line up once either of those has run.
     */
    public int limit = 10;
    public int offset = 0;
    /**
     * shownItems is the list the adapter displays. loadedItems holds only the latest page until
     * the handler uses it. Each map has the keys name, id, status, work_time and tdate.
     */
    public ArrayList<HashMap<String, Object>> shownItems = new ArrayList<HashMap<String, Object>>();
    public ArrayList<HashMap<String, Object>> loadedItems = new ArrayList<HashMap<String, Object>>();
    // Set when new data has been loaded; the handler only applies a result while it is set
    private boolean flushPending = true;
    private XRefreshView refreshView;
    private Context context;

    /**
     * Built when the fragment is constructed, so messages are handled on that thread's looper,
     * normally the main thread.
     */
    private final PlanListHandler handler = new PlanListHandler(this);

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        this.context = context;
        // Registered here and unregistered in onDetach, so events are received even when no view
        // exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PositionEvent event) {

        // event.position indexes shownItems, so it must refer to the list currently shown. "end"
        // sets the plan's end date to today and writes the row back.
        if (event.type.equals("end")) {

            // The id is stored in the map as an object and parsed back through its string form; a
            // missing id makes toString throw.
            Long id = Long.valueOf(shownItems.get(event.position).get("id").toString());

            PlanEnt plan = MspApp.getInstance().getDaoSession().getPlanEntDao().queryBuilder().where(PlanEntDao.Properties.Id.eq(id)).unique();
            if (plan != null) {
                plan.setEndDate(AppUtils2.getToday());
                MspApp.getInstance().getDaoSession().getPlanEntDao().update(plan);
            }

        } else if (event.type.equals("del")) {

            Long id = Long.valueOf(shownItems.get(event.position).get("id").toString());

            PlanEntDao dao = MspApp.getInstance().getDaoSession().getPlanEntDao();
            PlanEnt plan = dao.queryBuilder().where(PlanEntDao.Properties.Id.eq(id)).unique();
            if (plan != null) {
                dao.delete(plan);
            }
            // The status 2 report is sent even when no local row matched the id.
            UserApi.updatePlanStatus(id, 2);
        }

        // adapter exists only after onCreateView, so an event that arrives earlier changes the
        // database but does not reload the list. The reload starts again from the first page.
        if (adapter != null) {
            offset = 0;
            loadData();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root view's layout parameters from the XML are not
        // resolved against the container.
        View contentView = inflater.inflate(R.layout.act_frag_plan_list, null);
        initViews(contentView);

        return contentView;
    }

    private void initViews(View contentView) {

        AppUtils2.getToday();


        listView = (MyListView) contentView.findViewById(R.id.listview);

        adapter = new MemberListAdapter(context);
        listView.setDivider(null);
        listView.setAdapter(adapter);


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Closes any open swipe row as soon as a touch scroll starts, so a row does not
                // stay swiped while the list moves.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Log.i("----", "----click1");
                    SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        refreshView = (XRefreshView) contentView.findViewById(R.id.custom_view);
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(500);
        refreshView.setAutoLoadMore(false);
        refreshView.setMoveForHorizontal(true);
        refreshView.setScrollBackDuration(300);
        refreshView.setXRefreshViewListener(new com.andview.refreshview.XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isEnd) {

                // Pull-to-refresh restarts at row 0. loadData then posts message 1, and the
                // handler replaces the list and ends the refresh animation.
                offset = 0;
                limit = 20;
                loadData();
            }

            @Override
            public void onLoadMore(boolean b) {

                // For example, after the first page (offset 0), load-more queries rows 20 to 39
                // and posts message 2, which appends them.
                offset = offset + 20;
                loadData();


            }


        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.i("----", "----click333");
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();


            }
        });


        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("----", "----click222");
                SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();


        Log.i("----", "----planlistfragment==");

        // Every resume reloads the first page, so database changes made while the fragment was
        // hidden appear.
        offset = 0;
        limit = 20;
        loadData();

    }

    private void loadData() {


        // Clearing first means a page the handler has not consumed yet is replaced by this one.
        loadedItems.clear();
        DaoSession daoSession = MspApp.getInstance().getDaoSession();
        PlanEntDao planDao = daoSession.getPlanEntDao();
        // Runs synchronously on the calling thread, which is the main thread for every caller
        // here.
        List<PlanEnt> planList = planDao.queryBuilder().limit(limit).offset(offset).orderAsc(PlanEntDao.Properties.Name).build().list();

        for (PlanEnt planItem : planList) {

            HashMap<String, Object> item = new HashMap<String, Object>();

            item.put("name", planItem.getName());
            item.put("id", planItem.getId());
            item.put("status", "empty");
            item.put("work_time", planItem.getWorkTime());
            item.put("tdate", planItem.getTdate());
            loadedItems.add(item);

            Log.i("----", "----planlistfrag==" + planItem.getName() + "____");
        }

        // Set before posting, so the message this call queues is always applied.
        flushPending = true;
        if (offset == 0) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }


    public void handleResult(android.os.Message msg, boolean flushPending) {


        // Message 1 replaces the whole list with the new page. Message 2 appends the page; when
        // the page is empty, the shown list is left unchanged, but the load-more footer is still
        // stopped.
        if (msg.what == 1 && flushPending) {
            shownItems.clear();
            shownItems.addAll(loadedItems);
            adapter.setList(shownItems);
            adapter.notifyDataSetChanged();
            loadedItems.clear();
            refreshView.stopRefresh();


        } else if (msg.what == 2 && flushPending) {


            if (loadedItems.size() != 0) {

                shownItems.addAll(loadedItems);
                loadedItems.clear();
                adapter.setList(shownItems);
                adapter.notifyDataSetChanged();

            } else {

                adapter.setList(shownItems);
                adapter.notifyDataSetChanged();
            }

            refreshView.stopLoadMore();
        }

    }


    /**
     * Static with a weak reference, so pending messages do not keep the fragment alive. If the
     * fragment is already gone, the message is dropped. flushPending is cleared once no further
     * result message is queued.
     */
    private static class PlanListHandler extends Handler {

        private final WeakReference<PlanListFragment> fragmentRef;

        public PlanListHandler(PlanListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            // Returns null once the fragment has been garbage-collected; in that case the message
            // is ignored.
            PlanListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleResult(msg, fragment.flushPending);
                // For example, if two loads are queued, the flag stays true after the first
                // message is handled, so the second message is still applied. It becomes false
                // once no result message remains in the queue.
                fragment.flushPending = hasMessages(1) || hasMessages(2);
            }
        }
    }
}
