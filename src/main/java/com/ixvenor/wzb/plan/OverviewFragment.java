/*
 * Shows a calendar running from 365 days back to 30 days ahead, with a list below it of the plans
 * that apply to the chosen date. Dates that have a PlanlistEnt record are marked "all" or "some".
 * setupViews builds the calendar, the list and the refresh view. It then fills the list for today
 * through refreshPlanList and calls loadOverflowStats, which posts to the server and writes two
 * counters into rootView when the reply arrives. Picking a day in the calendar stores it in
 * selectedDate and rebuilds planItems from the local database; the adapter shows planItems
 * directly, so the list changes in place.
 */
package com.ixvenor.wzb.plan;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.andview.refreshview.XRefreshView;
import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.CalendarViewAdapter;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;
import com.othershe.calendarview.weiget.CalendarView;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.util.CommonUtil;
import com.ixvenor.wzb.util2.AppUtils2;
import com.ixvenor.wzb.bean.DaoSession;
import com.ixvenor.wzb.bean.PlanEnt;
import com.ixvenor.wzb.bean.PlanEntDao;
import com.ixvenor.wzb.bean.PlanlistEnt;
import com.ixvenor.wzb.bean.PlanlistEntDao;
import com.ixvenor.wzb.data.ResponseState;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class OverviewFragment extends Fragment{
    private Context context;
    private MyListView listView;
    private PlanAdapter adapter;
    private XRefreshView refreshView;

    public OverviewFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // setupViews builds the adapter from this context, and onAttach runs before onCreateView,
        // so it is set by then.
        this.context = context;
    }
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Kept in a field because the server callback in loadOverflowStats looks up its counter
       // views in it later.
       rootView = inflater.inflate(R.layout.act_frag_overview, null);

        setupViews(rootView);

        return rootView;
    }

    private void setupViews(View v){
        // Wherever a date goes to the calendar, its dashes are replaced by dots, because the
        // calendar and its mark map key dates that way.
        final String sysdate=AppUtils2.getToday();
        final TextView today_date= v.findViewById(R.id.today_date);
        today_date.setText(sysdate);

        //以下是日历部分
        HashMap<String, String> opt = new HashMap<>();
        // When several rows share a date, each overwrites the map entry for that date, so
        // whichever row the query returns last decides the mark.
        List<PlanlistEnt> plt_list=MspApp.getInstance().getDaoSession().getPlanlistEntDao().queryBuilder().
                orderAsc(PlanlistEntDao.Properties.Tdate).build().list();
        for(PlanlistEnt plt: plt_list){
            // Status 1 marks the date "all"; any other status, 2 included, marks it "some".
            if(plt.getStatus()==1){
                opt.put(plt.getTdate().replace("-","."),"all");
            }else {
                opt.put(plt.getTdate().replace("-","."),"some");
            }
        }

        final CalendarView mCalendarView= v.findViewById(R.id.calendar);
        mCalendarView
                .setStartEndDate(CommonUtil.getDateByOffset(-365).replace("-","."),
                        CommonUtil.getDateByOffset(30).replace("-","."))
                .setInitDate(sysdate.replace("-","."))
                .setSingleDate(sysdate.replace("-","."))
                .setOnCalendarViewAdapter(R.layout.act_frag_overview_cal_item, new CalendarViewAdapter() {
                    @Override
                    public TextView[] convertView(View convertView, DateBean date) {
                        // The calendar fills these two returned views with the solar and lunar day
                        // of each cell.
                        TextView solar = (TextView) convertView.findViewById(R.id.solar_day);
                        TextView lunar = (TextView) convertView.findViewById(R.id.lunar_day);
                        return new TextView[]{solar, lunar};
                    }
                })
                .setSpecifyMap(opt)
                .init();

        mCalendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                // solar holds year, month and day; month and day are padded to two digits, so
                // month 3 and day 7 become 03 and 07.
                int[] solar = date.getSolar();
                //year month day
                today_date.setText(solar[0]+"-"
                        +(solar[1]<10?("0"+solar[1]):solar[1])+"-"
                        +(solar[2]<10?("0"+solar[2]):solar[2]));
                // Read back from the label so that selectedDate has the dash-separated,
                // zero-padded form the database string comparisons in refreshPlanList rely on.
                selectedDate = today_date.getText().toString();
                refreshPlanList();
                Log.i("----", "sing:" + date.toString() + "----" + solar[0] + "."+ solar[1] + "." + solar[2]);
            }
        });

        mCalendarView.setCanClick(1);
        mCalendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                Log.i("----", "date:" + date[0] + "-" + date[1] + "-" + date[2]);
                // Paging only shows year and month. selectedDate is left alone, so the list still
                // shows the day last chosen.
                today_date.setText(date[0]+"-"
                        +(date[1]<10?("0"+date[1]):date[1]));
            }
        });

        listView=v.findViewById(R.id.listview);
        adapter= new PlanAdapter(context);
        // A null list makes getCount return 0, so the list is empty until refreshPlanList hands
        // over planItems.
        adapter.setList(null);
        listView.setDivider(null);
        listView.setAdapter(adapter);

        refreshView=v.findViewById(R.id.custom_view);
        refreshView.setPullLoadEnable(true);
        refreshView.setPinnedTime(500);
        refreshView.setAutoLoadMore(false);
        refreshView.setMoveForHorizontal(true);
        //defaults start
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(false);
        refreshView.setScrollBackDuration(300);
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                refreshView.stopRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                refreshView.stopLoadMore();
            }
        });

        refreshPlanList();
        loadOverflowStats();
    }
    private static ConnectionManager connectionManager =new ConnectionManager();

    /**
     * Posts {"getnum":"1"} under "plan_overflow". The reply's "plan_overflow" field is read as
     * text and parsed again to get finish_num and finish_day.
     */
    private void loadOverflowStats(){
        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object().key("getnum").value("1").endObject();
            Log.e("----mJson2.toString()", mJson2.toString());
            connectionManager.postToBaseUrl(mJson2.toString(), "plan_overflow", new StringCallback() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    // parseResponse must run first, because it sets the ResponseState that the
                    // checks below read.
                    connectionManager.parseResponse(response, "plan_overflow");
                    Log.e("----response", response);
                    // A reply with an error leaves the counters as they were.
                    if (!ResponseState.isError()) {
                        try {
                            if (!ResponseState.getResponseData().equals(null)) {
                                try {
                                    JSONObject reply = new JSONObject(response);
                                    JSONObject overflow = new JSONObject(reply.getString("plan_overflow"));
                                    final int finish_num = overflow.getInt("finish_num");
                                    final int finish_day = overflow.getInt("finish_day");
                                    // The callback can run off the main thread, so the counter
                                    // views are only updated on the UI thread.
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            ((TextView)rootView.findViewById(R.id.finish_num)).setText(""+finish_num);
                                            ((TextView)rootView.findViewById(R.id.finish_day)).setText(""+finish_day);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("getAll", e.toString());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
    }

    private String selectedDate="";
    private void refreshPlanList(){
        // Falls back to today when no date has been picked yet.
        if(selectedDate.equals("")) selectedDate=AppUtils2.getToday();

        DaoSession dao = MspApp.getInstance().getDaoSession();
        PlanEntDao dao_p =dao.getPlanEntDao();
        if(selectedDate.equals("")) selectedDate=AppUtils2.getToday();
        // Weekday values 1 to 6 select the matching Weekday_n flag column, and any other value
        // selects Weekday_7; for example, weekday 3 requires Weekday_3 = 1.
        int weekday=CommonUtil.getWeekday(selectedDate);
        PlanlistEntDao dao_plt =dao.getPlanlistEntDao();

        WhereCondition weekdayCondition=weekday==1? PlanEntDao.Properties.Weekday_1.eq(1)
                :weekday==2?PlanEntDao.Properties.Weekday_2.eq(1)
                :weekday==3?PlanEntDao.Properties.Weekday_3.eq(1)
                :weekday==4?PlanEntDao.Properties.Weekday_4.eq(1)
                :weekday==5?PlanEntDao.Properties.Weekday_5.eq(1)
                :weekday==6?PlanEntDao.Properties.Weekday_6.eq(1)
                :PlanEntDao.Properties.Weekday_7.eq(1);
        // The adapter holds this same list object, so it is cleared and refilled rather than
        // replaced.
        planItems.clear();

        // A plan is kept when its End_date is empty or compares, as text, at or after
        // selectedDate, and it is also dated exactly that day, has Weekday_0 = 1, or has the flag
        // for that weekday set. The text comparison orders dates correctly only when both sides
        // use the same zero-padded format.
        List<PlanEnt> plans =dao_p.queryBuilder().whereOr(
                PlanEntDao.Properties.End_date.ge(selectedDate),
                PlanEntDao.Properties.End_date.eq("")
        ).whereOr(
                PlanEntDao.Properties.Tdate.eq(selectedDate),
                PlanEntDao.Properties.Weekday_0.eq(1),
                weekdayCondition
        ).orderAsc(PlanEntDao.Properties.Name).build().list();

        for (PlanEnt plan : plans) {
            // Looks up this plan's record for the chosen day. greenDAO's unique() returns null
            // when none matches and throws when more than one does.
            PlanlistEnt plt=dao_plt.queryBuilder().where(
                    PlanlistEntDao.Properties.Tdate.eq(selectedDate),
                    PlanlistEntDao.Properties.Eid.eq(plan.getId())
            ).unique();
            HashMap<String, Object> map = new HashMap<>();
            map.put("name", plan.getName());
            map.put("id", plan.getId());
            // No record gives "empty", status 1 gives "finish", status 2 gives "jump", and any
            // other status stays "empty".
            String status="empty";
            if(plt!=null){
                if(plt.getStatus()==1) status="finish";
                else if(plt.getStatus()==2) status="jump";
                System.out.println("----plt.getStatus:"+plt.getStatus());
            }

            map.put("status", status);
            planItems.add(map);
        }
        // The adapter then refers to planItems itself, and notifyDataSetChanged redraws the rows
        // from it.
        adapter.setList(planItems);
        adapter.notifyDataSetChanged();
    }

    public int limit=10;
    public int offset=0;
    public ArrayList<HashMap<String, Object>> planItems = new ArrayList<>();
    public ArrayList<HashMap<String, Object>> pendingItems = new ArrayList<>();


    /**
     * Shows each plan map as one row with its name, coloured by its "status" entry. The list is
     * whatever setList last received.
     */
    public class PlanAdapter extends BaseAdapter {
        private Context context;

        public PlanAdapter(Context context) {
            this.context = context;
        }
        ArrayList<HashMap<String, Object>> list;
        public void setList(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows, which allows the adapter to be installed before any
            // data exists.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, since the maps are not given stable ids here.
            return position;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled views are reused as they are; the name text and its status colour are set
            // on each call, as in the plan list's rows.
            if (view == null) {
                view = View.inflate(context, R.layout.act_frag_normal_list_item, null);
            }
            HashMap<String, Object> item = list.get(position);

            ((TextView) view.findViewById(R.id.name)).setText(item.get("name")+"");
            // A missing status entry becomes the text "null" and gets the default colour, just
            // like "empty".
            String status = item.get("status") + "";
            ((TextView) view.findViewById(R.id.name)).setTextColor(Color.parseColor(
                    status.equals("finish") ? "#d4237a" : status.equals("jump") ? "#2738a0" : "#333333"));
            return view;
        }
    }

    /**
     * Static, so it is shared by every handler in the process: only the first message handled by
     * any instance receives true.
     */
    private static boolean isFirstMessage=true;
    private final FragmentHandler  handler=new FragmentHandler (this);
    private static class FragmentHandler extends Handler {
        //弱引用持有fragment对象，解决引用导致的内存泄漏
        private final WeakReference<OverviewFragment> fragmentRef;

        public FragmentHandler (OverviewFragment fragment){
            fragmentRef = new WeakReference<OverviewFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // The weak reference becomes null once the fragment has been collected; messages that
            // arrive after that are dropped.
            OverviewFragment fragment= fragmentRef.get();
            if(fragment==null) return;
            fragment.processMessage(msg, isFirstMessage);
            isFirstMessage=false;
        }
    }

    /**
     * isFirstMessage tells whether this is the first message any FragmentHandler has handled since
     * the class was loaded.
     */
    public void processMessage(Message msg, boolean isFirstMessage) {
        switch (msg.what) {
        }
    }
}
