/*
 * Runs a screen for creating a plan. It first shows a tabbed list of template items, loaded from
 * an asset JSON file and grouped by category. Tapping a template or the new-custom button reveals
 * the edit form with the title filled in. The form's switches and day and time buttons write their
 * choices into the shared params map and the weekChecks and finishChecks maps. savePlan reads
 * those choices, builds a PlanEnt, inserts it through the DAO and then posts it as JSON through
 * the inherited postToBaseUrl.
 */
package com.ixvenor.wzb.plan;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.UserApi;
import com.ixvenor.wzb.util.CommonUtil;
import com.ixvenor.wzb.util2.AppUtils2;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.bean.PlanEnt;
import com.ixvenor.wzb.bean.PlanEntDao;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.widget.MyListView;
import com.suke.widget.SwitchButton;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class PlanAdd extends ConnectionManager {
    private Context mContext = this;
    private String flag;
    private View rootView;
    private HashMap<String, Object> info = new HashMap<String, Object>();
    private String type;
    /**
     * Form state keyed by name: repeat_has, repeat_day_type_week, finish_day_type_time, target_off
     * and target_date. Keys are read through getParam, so a key that was never set reads as ""
     * instead of null.
     */
    private HashMap<String, Object> params = new HashMap<String, Object>();
    /**
     * Maps a repeat button's label to "yes" or "no". A "每天" entry means every day, and the other
     * labels are weekday toggles that savePlan turns into the weekday flags.
     */
    private HashMap<String, Object> weekChecks = new HashMap<String, Object>();
    /**
     * Maps a finish-time button's label to "yes". savePlan takes the chosen time from the
     * finish_day_type_time param, not from this map.
     */
    private HashMap<String, Object> finishChecks = new HashMap<String, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is kept in rootView so that later lookups such as the week and finish
        // button rows can go through it.
        rootView = LayoutInflater.from(this).inflate(R.layout.act_plan_add, null);
        setContentView(rootView);
        flag = "1";
        Intent intent = getIntent();// 得到当前的Intent
        if (!intent.equals(null)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("info")) {
                    // Replaces the empty default map only when the extras carry an "info" entry;
                    // the cast is unchecked.
                    info = (HashMap<String, Object>) bundle.getSerializable("info");
                }
                if (bundle.containsKey("type")) {
                    type = bundle.getString("type");
                }
            }
        }

        //检测登录
        if (UserBean.instance.getUserId().equals("")) {
            // When no user id is stored, UserApi.login is called, but onCreate goes on to build
            // the views without waiting for it.
            UserApi.login(this);
        }
        initViews();
        // Keeps the soft keyboard hidden when the screen opens, even though the title EditText can
        // take focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void putParam(String key, String val) {
        params.put(key, val);
    }

    /**
     * Example: with params {repeat_has=yes}, getParam("repeat_has") returns "yes" and
     * getParam("target_off") returns "".
     */
    private String getParam(String key) {
        if (params.containsKey(key)) {
            return params.get(key).toString();
        } else {
            return "";
        }
    }


    /**
     * 初始化相应的View组件
     */
    private void initViews() {
        // Wires the template list and category tabs before the form's own controls.
        loadItems();

        TextView titleTv = (TextView) rootView.findViewById(R.id.header_title);
        titleTv.setText("我一定要完成");
        Button leftButton = (Button) rootView.findViewById(R.id.header_left_btn);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView rightBtn = (TextView) rootView.findViewById(R.id.header_right_text);
        rightBtn.setText("保存");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setClickable(true);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePlan();
            }
        });

        SwitchButton sb = (SwitchButton) findViewById(R.id.switch_button_condi);
        // The switch is set to off before its listener is attached, so target_off stays unset
        // (read as "") until the user toggles it, and savePlan then skips the target count check.
        sb.setChecked(false);
        Log.e("----", "000000");
        // Seeds the defaults so that saving without touching the form still gives daily repetition
        // ("每天") and the finish time "随时". These strings must match the button labels, because the
        // clicks and savePlan compare labels as text.
        putParam("repeat_has", "yes");
        putParam("repeat_day_type_week", "每天");
        weekChecks.put("每天", "yes");
        putParam("finish_day_type_time", "随时");
        finishChecks.put("随时", "yes");
        sb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, boolean isChecked) {
                Log.e("----", "1111111");
                Log.i("----", "ischk:" + isChecked);
                if (isChecked) {
                    putParam("target_off", "yes");
                    findViewById(R.id.select_mubiao_type_tbody).setVisibility((View.VISIBLE));
                } else {
                    putParam("target_off", "no");
                    findViewById(R.id.select_mubiao_type_tbody).setVisibility((View.GONE));
                }
            }
        });

        findViewById(R.id.end_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date currently shown; when that text is empty or
                // unparsable, showDatePicker falls back to today.
                showDatePicker(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        TextView tv = (TextView) findViewById(R.id.end_date);
                        // The picker gives a 0-based month, so 1 is added to match the 1-based
                        // month that showDatePicker expects. Month and day are zero-padded, as
                        // the overview compares end dates with "yyyy-MM-dd" as text.
                        tv.setText(String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
                        putParam("target_date", String.format("%d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, ((TextView) findViewById(R.id.end_date)).getText().toString());
            }
        });


        //每日重复
        SwitchButton sb_repeat = (SwitchButton) findViewById(R.id.switch_button_repeat);
        // repeat_has was seeded "yes", so only turning this switch off gives "no", which savePlan
        // stores as repeat type "no".
        sb_repeat.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, boolean isChecked) {
                if (isChecked) {
                    putParam("repeat_has", "yes");
                    findViewById(R.id.select_day_type_tbody).setVisibility((View.VISIBLE));
                } else {
                    putParam("repeat_has", "no");
                    findViewById(R.id.select_day_type_tbody).setVisibility((View.GONE));
                }
                Log.e("----", "1111111");
                Log.i("----", "ischk:" + isChecked);
            }
        });


        final Drawable blueDrawable = mContext.getResources().getDrawable(R.drawable.btn_blue, getTheme());
        LinearLayout weekBtns = (LinearLayout) rootView.findViewById(R.id.select_day_type_week);
        // In the week row, direct Button children act as a single choice (such as every day),
        // while Buttons nested one level down act as multi-select weekday toggles.
        for (int i = 0; i < weekBtns.getChildCount(); i++) {
            View view = weekBtns.getChildAt(i);
            if (view instanceof Button) {
                //单独处理没有分类的
                final Button weekButton = (Button) view;
                // Picking a direct button grays every button in the row, nested ones included, and
                // highlights itself. weekChecks is not cleared here, so earlier weekday entries
                // stay in the map; savePlan stops reading the map once it meets "每天" with "yes".
                weekButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String btnName = weekButton.getText().toString();
                        putParam("repeat_day_type_week", btnName);
                        weekChecks.put(btnName, "yes");
                        resetButtons(weekBtns);
                        weekButton.setBackgroundResource(R.drawable.btn_blue);
                    }
                });
            } else if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    View view_child = ((ViewGroup) view).getChildAt(j);
                    if (view_child instanceof Button) {
                        final Button weekButton = (Button) view_child;
                        weekButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String btnName = weekButton.getText().toString();
                                Log.i("----", "btn:" + btnName);
                                String prevSelect = getParam("repeat_day_type_week");
                                // Leaving the every-day choice drops its "每天" entry and grays the
                                // direct buttons. Example: from the defaults, tapping 一 leaves
                                // weekChecks as {一=yes} and the param as "一".
                                if (prevSelect.equals("每天")) {
                                    resetWeekButtons();
                                    weekChecks.clear();
                                }
                                // The param holds only the last label tapped, so the clearing
                                // above happens only right after an every-day pick; the full
                                // weekday set lives in weekChecks.
                                putParam("repeat_day_type_week", btnName);
                                Log.i("----", "=====:" + weekButton.getBackground() + "_____" + blueDrawable);
                                // Toggles per label: the first tap gives "yes" and blue, the
                                // second gives "no" and gray. The key stays in the map as "no", so
                                // savePlan writes 0 for that day.
                                if (weekChecks.containsKey(btnName)) {
                                    if (weekChecks.get(btnName).toString().equals("yes")) {
                                        weekChecks.put(btnName, "no");
                                        weekButton.setBackgroundResource(R.drawable.btn_gray);

                                    } else {
                                        weekChecks.put(btnName, "yes");
                                        weekButton.setBackgroundResource(R.drawable.btn_blue);
                                    }
                                } else {
                                    weekChecks.put(btnName, "yes");
                                    weekButton.setBackgroundResource(R.drawable.btn_blue);
                                }
                            }
                        });
                    }
                }
            }

        }

        LinearLayout finishBtns = (LinearLayout) rootView.findViewById(R.id.select_day_type_finish);
        // Finish-time buttons are single-choice in both branches: each click grays the whole row
        // before highlighting the tapped button.
        for (int i = 0; i < finishBtns.getChildCount(); i++) {
            View view = finishBtns.getChildAt(i);
            if (view instanceof Button) {
                //单独处理没有分类的
                final Button finishButton = (Button) view;
                finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String btnName = finishButton.getText().toString();
                        putParam("finish_day_type_time", btnName);
                        finishChecks.put(btnName, "yes");
                        resetButtons(finishBtns);
                        finishButton.setBackgroundResource(R.drawable.btn_blue);
                    }
                });
            } else if (view instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) view).getChildCount(); j++) {
                    View view_child = ((ViewGroup) view).getChildAt(j);
                    if (view_child instanceof Button) {
                        final Button finishButton = (Button) view_child;
                        finishButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String btnName = finishButton.getText().toString();
                                Log.i("----", "btn:" + btnName);
                                String prevSelect = getParam("finish_day_type_time");
                                if (prevSelect.equals("随时")) {
                                }
                                // Graying the row and clearing the map leaves only the tapped
                                // label marked "yes".
                                resetButtons(finishBtns);
                                finishChecks.clear();
                                putParam("finish_day_type_time", btnName);
                                finishChecks.put(btnName, "yes");
                                finishButton.setBackgroundResource(R.drawable.btn_blue);
                                Log.i("----", "=====:" + finishButton.getBackground() + "_____" + blueDrawable);
                            }
                        });
                    }
                }
            }

        }


    }

    /**
     * 取消选中
     */
    private void resetWeekButtons() {
        // Only direct children of the week row are grayed, so nested weekday toggles keep their
        // color; resetButtons is the recursive form.
        LinearLayout weekBtns = (LinearLayout) rootView.findViewById(R.id.select_day_type_week);
        int count = weekBtns.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = weekBtns.getChildAt(i);
            if (view instanceof Button) {
                //单独处理没有分类的
                ((Button) view).setBackgroundResource(R.drawable.btn_gray);
            }
        }
    }

    /**
     * 取消选中（递归处理子布局）
     */
    private void resetButtons(ViewGroup vg) {
        // Walks the tree depth-first and grays every Button at any depth. Layouts are descended
        // into, and other views are left as they are.
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = vg.getChildAt(i);
            if (view instanceof Button) {
                //单独处理没有分类的
                ((Button) view).setBackgroundResource(R.drawable.btn_gray);
            } else if (view instanceof ViewGroup) {
                resetButtons((ViewGroup) view);
            }
        }
    }

    /**
     * Validates first, then builds and inserts the entity, uploads it, and closes the screen. Each
     * failed check shows a toast and returns before anything is stored.
     */
    private void savePlan() {
        EditText et = (EditText) findViewById(R.id.title);
        if (et.getText().toString().length() < 1) {
            ToastUtils.show(this, "请输入新计划的名称");
            return;
        }
        String target_off = getParam("target_off");
        String target_unit = getParam("target_unit");
        EditText biaoNum = (EditText) findViewById(R.id.biao_num);
        // This round-trips through Integer, so leading zeros are dropped: "007" is stored as "7".
        // An empty field stays empty.
        String biao_num = biaoNum.getText().length() > 0 ? String.valueOf(Integer.valueOf(biaoNum.getText().toString())) : "";
        TextView endDate = (TextView) findViewById(R.id.end_date);
        String endDateStr = endDate.getText().toString();
        // With no date picked, the end date becomes 9999-12-12, a date far in the future.
        if (endDateStr.equals("")) {
            endDateStr = "9999-12-12";
        }
        if (target_off.equals("yes")) {
            // Checked only when the target switch is on. Example: "0" fails the check, and "3"
            // passes and is stored as the target value.
            if (biao_num.length() < 1 || Integer.valueOf(biao_num) < 1) {
                ToastUtils.show(this, "请输入一个达标次数");
                return;
            }
        }
        String repeat_has = getParam("repeat_has");


        MspApp app = (MspApp) getApplication();
//        新建
        PlanEntDao planDao = app.getDaoSession().getPlanEntDao();
        Log.i("----", "----" + planDao.count() + "");

        PlanEnt auto_ent = new PlanEnt();

        auto_ent.setName(et.getText().toString());
        auto_ent.setTargetOff(target_off);
        auto_ent.setTargetUnit(target_unit);
        if (target_off.equals("yes")) {
            auto_ent.setTargetVar(biao_num);
        }
        auto_ent.setEndDate(endDateStr);
        // Anything other than "no" counts as repeating. Every-day and weekday plans both get
        // repeat type "每天"; the weekday flags tell them apart.
        if (!repeat_has.equals("no")) {
            auto_ent.setRepeatType("每天");
            // HashMap order is not defined. A "每天" entry with "yes" sets weekday0 to 1 and ends
            // the loop, and one with "no" sets it to 0. "日" maps to weekday7 and 一 to 六 map to
            // weekday1 to weekday6. Example: {一=yes, 三=no} sets weekday1=1 and weekday3=0 and
            // leaves the other days as they were.
            Set<Map.Entry<String, Object>> set = weekChecks.entrySet();
            Iterator<Map.Entry<String, Object>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                if (key.equals("每天")) {
                    if (value.equals("yes")) {
                        auto_ent.setWeekday0(1);
                        break;
                    } else {
                        auto_ent.setWeekday0(0);
                        continue;
                    }
                } else {
                    if (key.equals("日")) {
                        auto_ent.setWeekday7(yesToInt(value));
                    }
                    if (key.equals("一")) {
                        auto_ent.setWeekday1(yesToInt(value));
                    }
                    if (key.equals("二")) {
                        auto_ent.setWeekday2(yesToInt(value));
                    }
                    if (key.equals("三")) {
                        auto_ent.setWeekday3(yesToInt(value));
                    }
                    if (key.equals("四")) {
                        auto_ent.setWeekday4(yesToInt(value));
                    }
                    if (key.equals("五")) {
                        auto_ent.setWeekday5(yesToInt(value));
                    }
                    if (key.equals("六")) {
                        auto_ent.setWeekday6(yesToInt(value));
                    }
                }
            }
        } else {
            // With repeat off, only weekday0 is cleared, and weekday selections made earlier are
            // not written.
            auto_ent.setRepeatType("no");
            auto_ent.setWeekday0(0);
        }
        // The label of the last finish-time button clicked, or "随时" when none was clicked.
        auto_ent.setWorkTime(getParam("finish_day_type_time"));
        String tdate = AppUtils2.getToday();
        auto_ent.setTdate(tdate);

        // The upload runs after the insert, and its eid comes from getId() on the inserted entity.
        planDao.insert(auto_ent);
        uploadPlan(auto_ent);

        // The toast and finish run straight away, without waiting for the upload's response.
        ToastUtils.show(this, "计划创建成功");
        this.finish();
    }

    /**
     * Any value other than exactly "yes", "no" included, maps to 0.
     */
    private Integer yesToInt(String val) {
        if (val.equals("yes")) {
            return 1;
        } else {
            return 0;
        }
    }

    private void uploadPlan(PlanEnt plan_ent) {
        try {
            // Each value is concatenated onto "", so every field goes out as a JSON string:
            // numbers become their text and a null getter result becomes the text "null".
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            mJson2.key("eid").value("" + plan_ent.getId());
            mJson2.key("name").value("" + plan_ent.getName());
            mJson2.key("target_off").value("" + plan_ent.getTargetOff());
            mJson2.key("target_unit").value("" + plan_ent.getTargetUnit());
            mJson2.key("target_var").value("" + plan_ent.getTargetVar());
            mJson2.key("repeat_type").value("" + plan_ent.getRepeatType());
            mJson2.key("repeat_var").value("" + plan_ent.getRepeatVar());
            mJson2.key("work_time").value("" + plan_ent.getWorkTime());
            mJson2.key("end_date").value("" + plan_ent.getEndDate());
            mJson2.key("tdate").value("" + plan_ent.getTdate());

            mJson2.key("weekday_0").value("" + plan_ent.getWeekday0());
            mJson2.key("weekday_1").value("" + plan_ent.getWeekday1());
            mJson2.key("weekday_2").value("" + plan_ent.getWeekday2());
            mJson2.key("weekday_3").value("" + plan_ent.getWeekday3());
            mJson2.key("weekday_4").value("" + plan_ent.getWeekday4());
            mJson2.key("weekday_5").value("" + plan_ent.getWeekday5());
            mJson2.key("weekday_6").value("" + plan_ent.getWeekday6());
            mJson2.key("weekday_7").value("" + plan_ent.getWeekday7());
            mJson2.endObject();

            Log.e("----mJson2.toString()", "" + mJson2.toString());
            // Posts under the action "plan_upload". The response is only logged, and nothing on
            // this screen depends on it.
            postToBaseUrl(mJson2.toString(), "plan_upload", new StringCallback() {

                @Override
                public void onResponse(String arg0) {
                    logResponse(arg0);
                }

                public void logResponse(String rspData) {
                    Log.e("----mJson2.toString()", "" + rspData);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showDatePicker(DatePickerDialog.OnDateSetListener listener, String dateStr) {
        int year, month, day;

        Calendar c = Calendar.getInstance();
        try {
            // The year is the text before the first dash, the month the text between the first and
            // last dash minus one (so "03" becomes picker month 2), and the day the text after the
            // last dash. Empty text makes parsing throw, and the current date is used instead.
            year = Integer.parseInt(dateStr.substring(0, dateStr.indexOf("-")));
            month = Integer.parseInt(dateStr.substring(dateStr.indexOf("-") + 1, dateStr.lastIndexOf("-"))) - 1;
            day = Integer.parseInt(dateStr.substring(dateStr.lastIndexOf("-") + 1, dateStr.length()));
        } catch (Exception e) {
            e.printStackTrace();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, 3, listener, year, month, day);
        dialog.show();
    }


    /**
     * Category lists for the template tabs. An item whose type is a comma list such as
     * "health,work" is added to each list it names.
     */
    private ArrayList<HashMap<String, Object>> healthItems = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> lifeItems = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> faqItems = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> workItems = new ArrayList<HashMap<String, Object>>();

    private String defaultItemsJson = "[{'type':'health','name':'锻炼','desc':'回头想想，身体才是最重要的'},{'type':'life','name':'生活','desc':'今天，您自律了吗'},{'type':'faq','name':'解决问题','desc':'找到问题，解决问题，没有什么是解决不了的'},{'type':'work','name':'工作','desc':'轻轻松松，愉快一天'}]";

    private MyListView listView;
    private ItemAdapter itemAdapter;
    private TextView menuTab0;
    private TextView menuTab1;
    private TextView menuTab2;
    private TextView menuTab3;
    /**
     * Numeric tags 10 to 13 select the health, life, faq and work tabs; 10 matches the health list
     * shown first.
     */
    private int tabType = 10;

    private void loadItems() {
        String fileName = "plan_item.json";
        // Reads the template items from the plan_item.json asset. If the JSON does not parse, the
        // exception is printed and all four lists stay empty.
        String itemJson = CommonUtil.readAssetFile(fileName, this);
        Log.e("item_json----", itemJson);
        ArrayList<HashMap<String, Object>> tList = new ArrayList<HashMap<String, Object>>();
        try {
            JSONArray jArray = new JSONArray(itemJson);
            tList = parseJsonArray(jArray);
            for (int i = 0; i < tList.size(); i++) {
                HashMap<String, Object> item = tList.get(i);
                String types = item.get("type").toString();
                // Type names other than the four categories are ignored, so such an item appears
                // under no tab.
                String[] t = types.split(",");
                for (String _type : t) {
                    if (_type.equals("health")) {
                        healthItems.add(item);
                    } else if (_type.equals("life")) {
                        lifeItems.add(item);
                    } else if (_type.equals("faq")) {
                        faqItems.add(item);
                    } else if (_type.equals("work")) {
                        workItems.add(item);
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        listView = (MyListView) findViewById(R.id.listview);
        itemAdapter = new ItemAdapter(this);
        listView.setDivider(null);
        listView.setAdapter(itemAdapter);
        // The adapter keeps a reference to the category list, not a copy, and health items show
        // first.
        itemAdapter.setItems(healthItems);

        menuTab0 = (TextView) findViewById(R.id.menu0);
        menuTab1 = (TextView) findViewById(R.id.menu1);
        menuTab2 = (TextView) findViewById(R.id.menu2);
        menuTab3 = (TextView) findViewById(R.id.menu3);
        View.OnClickListener tabBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab view's tag must be numeric text. A tag outside 10 to 13 grays all tabs
                // and leaves the adapter's list unchanged.
                tabType = Integer.valueOf(v.getTag().toString());
                menuTab0.setTextColor(Color.parseColor("#999999"));
                menuTab1.setTextColor(Color.parseColor("#999999"));
                menuTab2.setTextColor(Color.parseColor("#999999"));
                menuTab3.setTextColor(Color.parseColor("#999999"));
                if (tabType == 10) {
                    itemAdapter.setItems(healthItems);
                    menuTab0.setTextColor(Color.parseColor("#d81e06"));
                } else if (tabType == 11) {
                    itemAdapter.setItems(lifeItems);
                    menuTab1.setTextColor(Color.parseColor("#d81e06"));
                } else if (tabType == 12) {
                    itemAdapter.setItems(faqItems);
                    menuTab2.setTextColor(Color.parseColor("#d81e06"));
                } else if (tabType == 13) {
                    itemAdapter.setItems(workItems);
                    menuTab3.setTextColor(Color.parseColor("#d81e06"));
                }
                // Setting the adapter again and notifying makes the list redraw with the newly
                // chosen category.
                listView.setAdapter(itemAdapter);
                itemAdapter.notifyDataSetChanged();

            }
        };
        menuTab0.setOnClickListener(tabBtnListener);
        menuTab1.setOnClickListener(tabBtnListener);
        menuTab2.setOnClickListener(tabBtnListener);
        menuTab3.setOnClickListener(tabBtnListener);

        View newCustomBtn = findViewById(R.id.btn_new_custom);
        newCustomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-custom button opens the form with an empty title.
                showCustomPlan("");
            }
        });
    }

    public void showCustomPlan(String name) {
        // INVISIBLE hides the template area but keeps its space in the layout, while the form in
        // scroll_view is shown and the title is filled in.
        findViewById(R.id.example_body).setVisibility(View.INVISIBLE);
        findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
        EditText et = (EditText) findViewById(R.id.title);
        et.setText(name);
    }

    /**
     * Binds one category list at a time to the template ListView; setItems swaps the list, and the
     * caller must then notify or re-set the adapter.
     */
    public class ItemAdapter extends BaseAdapter {
        Context context;
        ArrayList<HashMap<String, Object>> list;
        private LayoutInflater inflater;

        public ItemAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setItems(ArrayList<HashMap<String, Object>> tList) {
            this.list = tList;
        }

        @Override
        public int getCount() {
            // Before setItems is called the list is null, and the adapter reports zero rows.
            if (list != null) {
                return list.size();
            }
            return 0;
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final HashMap<String, Object> item = list.get(position);
            // A recycled row is reused. Its click listener is replaced on every bind, so a tap
            // always uses the name of the item now shown in that row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.act_plan_add_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView des = (TextView) convertView.findViewById(R.id.desc);
            name.setText("" + item.get("name"));
            des.setText("" + item.get("desc"));
            convertView.setTag(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomPlan("" + item.get("name"));
                }
            });
            return convertView;
        }

    }
}
