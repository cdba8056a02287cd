/*
 * Shows the signed-in user's profile page: a header with avatar, nickname and a masked phone
 * number, shortcut buttons that open other screens, and three short menu lists built from inline
 * JSON. initView builds the views and lists once, and onFragmentResume then redraws the header and
 * calls getinfo, which posts {"ismy":1} to User/getinfo. The reply replaces my_info and sends
 * message 1 to InfoHandler. InfoHandler calls flushDataList, which redraws the first list so its
 * identity-check row shows the new state. initView and onFragmentResume read UserBean.instance,
 * and onAttach calls initInstance on a new UserBean when that field is null.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.Fragment.AbstractChatFragment;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.Webapp;
import com.ixvenor.wzb.data.ResponseState;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.home.ShareGo;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.tools.RoundedImageView;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public class MyInfoFragment extends AbstractChatFragment {

    /**
     * Replaced as a whole by each successful User/getinfo response. The adapter and the first
     * list's click handler read "is_idcheck" from it. Until the first response arrives it is an
     * empty map.
     */
    public JsonMap my_info = new JsonMap();
    /**
     * Adapters for the three lists; rAdapter is the only one redrawn after a getinfo reply.
     */
    private MyInfoFragment.MyInfoAdapter rAdapter;
    private MyInfoFragment.MyInfoAdapter rAdapter2;
    private MyInfoFragment.MyInfoAdapter rAdapter3;
    ResponseState resultBean;

    private MyListView mListView;
    private MyListView mListView2;
    private MyListView mListView3;


    /**
     * Row data for the three lists, each row a map with "icon", "name" and "url"; initView
     * replaces these with the parsed lists.
     */
    public ArrayList<HashMap<String, Object>> data_list = new ArrayList<HashMap<String, Object>>();
    public ArrayList<HashMap<String, Object>> data_list2 = new ArrayList<HashMap<String, Object>>();
    public ArrayList<HashMap<String, Object>> data_list3 = new ArrayList<HashMap<String, Object>>();

    private Context ctx;
    private ScrollView myinfo_detail;
    private TextView item_username;
    private TextView item_userid;
    private RoundedImageView image1;
    public UserBean userBean;
    /**
     * Static, so it is shared by every instance of this fragment; it is set when a reply arrives
     * and cleared by InfoHandler after it calls flushDataList.
     */
    private static boolean flushPending = true;
    /**
     * 1 while a User/getinfo request is outstanding, 0 once it is answered or fails to send.
     */
    private int is_have_get_infoing = 0;
    private static ConnectionManager connectionManager = new ConnectionManager();
    /**
     * Created along with the fragment, so its messages are handled on the looper of the thread
     * that built it.
     */
    private final InfoHandler mHandler = new InfoHandler(this);
    protected CacheManager mcache;


    @Override
    protected int getLayoutRes() {
        return R.layout.act_frag_myinfo;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        ctx = context;
        mcache = CacheManager.get(context);
        // A new UserBean is built only when no shared one exists; initView and onFragmentResume
        // read UserBean.instance without a null check.
        if(UserBean.instance==null){
            this.userBean = new UserBean();
            this.userBean.initInstance();
        }
    }


    @Override
    protected void initView(View view) {
        myinfo_detail =  view.findViewById(R.id.myinfo_detail);
        myinfo_detail.setVisibility(View.VISIBLE);


        item_username = (TextView)view.findViewById(R.id.item_username);
        item_userid = (TextView)view.findViewById(R.id.item_userid);
        // Masks the middle of the mobile number: the first four characters, four asterisks, then
        // everything from index 7. An 11-digit number shows digits 1–4 and 8–11 and hides three. A
        // number shorter than seven characters makes substring throw.
        item_userid.setText(""+UserBean.instance.getMobile().substring(0,4)+"****"+UserBean.instance.getMobile().substring(7));

        image1 = (RoundedImageView)view.findViewById(R.id.avator);

        mcache.getAsString("need_login");

        View go_setting = view.findViewById(R.id.go_setting);
        // The settings button and row 1 of the first list both open MyinfoSet.
        go_setting.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(ctx, MyinfoSet.class);
                startActivity(intent);
            }
        });


        View go_task = view.findViewById(R.id.go_task);
        go_task.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(ctx, TaskCenter.class);
                startActivity(intent);
            }
        });
		
		 // The wallet button and row 1 of the second list both open ShouruActivity.
		 View go_money = view.findViewById(R.id.go_money);
        go_money.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ctx, ShouruActivity.class);
                startActivity(intent);
            }
        });

        View go_tuandui = view.findViewById(R.id.go_tuandui);
        go_tuandui.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ctx, MemListActivity.class);
                startActivity(intent);
            }
        });

        View go_vip = view.findViewById(R.id.go_vip);
        go_vip.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ctx, BuyVip.class);
                startActivity(intent);
            }
        });


        // Each row names its drawable by "icon" and its label by "name". Its "url" is used only
        // when a click falls through to the Webapp branch.
        String list_str = "[{'icon':'icon_fabu','name':'我的动态','url':''},{'icon':'icon_basedata','name':'基本资料','url':''},{'icon':'icon_idcheck','name':'身份认证','url':''},]";


        String list_str2 = "[{'icon':'icon_flower','name':'我的玫瑰','url':''},{'icon':'icon_mymoney','name':'我的钱包','url':''},{'icon':'icon_share','name':'邀请好友','url':''},]";

        // The feedback row carries a web address that ends with the user's uuid, and the third
        // list's click handler passes it to Webapp.
        String list_str3 = "[{'icon':'icon_setting','name':'设置','url':''},{'icon':'icon_feedback','name':'投诉与反馈','url':'https://www.service.example/Webapp/My/setting_xy/type/feed/os/android/uuid/"+UserBean.instance.getUuId()+"'},]";




        // If parsing throws, any list not yet assigned keeps its previous contents, which are
        // empty on the first view.
        try {
            JSONArray mArray = new JSONArray(list_str);
            data_list = connectionManager.parseJsonArray(mArray);


            JSONArray mArray2 = new JSONArray(list_str2);
            data_list2 = connectionManager.parseJsonArray(mArray2);

            JSONArray mArray3 = new JSONArray(list_str3);
            data_list3 = connectionManager.parseJsonArray(mArray3);



        } catch (JSONException e) {
            e.printStackTrace();
        }


        mListView = (MyListView) view.findViewById(R.id.listview);
        rAdapter = new MyInfoFragment.MyInfoAdapter(ctx);
        // setDivider(null) removes the line drawn between rows.
        mListView.setDivider(null);
        mListView.setAdapter(rAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if(position==0){
                    Intent intent = new Intent(ctx, MyFabu.class);
                    startActivity(intent);
                }else{
                    if(position==1){
                        Intent intent = new Intent(ctx, MyinfoSet.class);
                        startActivity(intent);
                    }else if(position==2){

                        // Row 2 opens MyIdCheck only while "is_idcheck" from the last getinfo
                        // reply is not 1, so a tap on a verified account does nothing.
                        if(my_info.getInt("is_idcheck")!=1){
                            Intent intent = new Intent(ctx, MyIdCheck.class);
                            startActivity(intent);
                        }

                    }else {

                        // Positions past 2 open Webapp with that row's "url".
                        HashMap<String, Object> map = data_list.get(position);
                        Intent intent = new Intent(ctx, Webapp.class);
                        intent.putExtra("url", map.get("url").toString());
                        startActivity(intent);
                    }
                }



            }
        });

        // The adapter shows nothing until setList is called, because getCount returns 0 for a null
        // list.
        rAdapter.setList(data_list);
        rAdapter.notifyDataSetChanged();



        mListView2 = (MyListView) view.findViewById(R.id.listview2);
        rAdapter2 = new MyInfoFragment.MyInfoAdapter(ctx);
        mListView2.setDivider(null);
        mListView2.setAdapter(rAdapter2);

        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows 0 to 2 each open their own screen; any later row would open Webapp with its
                // "url".
                if(position==0){

                    Intent intent = new Intent(ctx, BuyFlower.class);
                    startActivity(intent);
                }else if(position==1){
                    Intent intent = new Intent(ctx, ShouruActivity.class);
                    startActivity(intent);
                }else if(position==2){
                    Intent intent = new Intent(ctx, ShareGo.class);
                    startActivity(intent);
                }else{

                    HashMap<String, Object> map = data_list2.get(position);
                    Intent intent = new Intent(ctx, Webapp.class);
                    intent.putExtra("url",map.get("url").toString());
                    startActivity(intent);
                }


            }
        });


        rAdapter2.setList(data_list2);
        rAdapter2.notifyDataSetChanged();




        mListView3 = (MyListView) view.findViewById(R.id.listview3);
        rAdapter3 = new MyInfoFragment.MyInfoAdapter(ctx);
        mListView3.setDivider(null);
        mListView3.setAdapter(rAdapter3);

        mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                // Row 0 opens About. Row 1, the feedback row, reaches the last branch and opens
                // Webapp with the uuid-bearing address built in initView.
                if(position==0){
                    Intent intent = new Intent(ctx, About.class);
                    startActivity(intent);
                }else if(position==21){
                    Intent intent = new Intent(ctx, MyGoods.class);
                    startActivity(intent);
                }else if(position==20){
                    Intent intent = new Intent(ctx, MyFabu.class);
                    startActivity(intent);
                }else{

                    HashMap<String, Object> map = data_list3.get(position);
                    Intent intent = new Intent(ctx, Webapp.class);
                    intent.putExtra("url",map.get("url").toString());
                    startActivity(intent);
                }


            }
        });


        rAdapter3.setList(data_list3);
        rAdapter3.notifyDataSetChanged();



    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();

        // Loads the avatar at 180 by 180 pixels, centre-cropped, and shows the launcher icon until
        // it arrives.
        GlideFacade.with(this).load(UserBean.instance.getAvator()).override(180,180).centerCrop().placeholder(R.mipmap.ic_launcher).into(image1);

        item_username.setText(""+ UserBean.instance.getNickName());

        // Fetches the account info again on every resume, so the identity-check tip follows the
        // server's state.
        getinfo();

    }

    @Override
    public void onResume() {
        super.onResume();

    }




    /**
     * Builds {"ismy":1} with JSONStringer and posts it to User/getinfo. Failures while building or
     * sending are caught here and clear is_have_get_infoing, and the reply arrives in the listener
     * below.
     */
    private void getinfo() {
        is_have_get_infoing = 1;

        try {
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();

            mJson2.key("ismy").value(1);
            mJson2.endObject();

            Log.e("----mJson2.toString()vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv",mJson2.toString());

            connectionManager.postJsonRequest(mJson2.toString(),"User/getinfo" , new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap jsonMap, Exception e) {
                    // The in-flight flag is cleared before any check, so a reply that finds the
                    // fragment detached still counts as finished.
                    is_have_get_infoing = 0;
                    // The reply may come after the user left the tab.
                    if (getActivity() == null) return;
                    // A failed request keeps the account info already shown.
                    if (e == null) my_info = jsonMap;
                    // Marks new data and asks InfoHandler to redraw; the adapter reads my_info
                    // again when it rebuilds the row views.
                    flushPending = true;

                    mHandler.sendEmptyMessage(1);


                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            });


        } catch (JSONException e) {
            Log.e("----","rrr:77777");
            e.printStackTrace();
            is_have_get_infoing = 0;
        } catch (Exception e) {
            Log.e("----","rrr:88888");
            is_have_get_infoing = 0;
        }


    }




    /**
     * Draws one menu row from a map with "name" and "icon". The same class serves all three lists,
     * and each instance gets its own list through setList.
     */
    public class MyInfoAdapter extends BaseAdapter {

        Context context;
        private LayoutInflater mInflater;
        ArrayList<HashMap<String, Object>> list;

        public MyInfoAdapter(Context context) {
            this.context = context;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setList(ArrayList<HashMap<String, Object>> l) {
            // The list is held by reference, so changes to the caller's list show at the next
            // notifyDataSetChanged.
            list = l;
        }

        public int getCount() {
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {

            HashMap<String, Object> info = list.get(position);
            new ViewHolder();

            // A recycled view is reused as it is, and its child views are looked up again on each
            // call.
            if (view == null) {

                view = mInflater.inflate(R.layout.act_my_list_item, null);
            }



            TextView item_name = (TextView) view.findViewById(R.id.item_name);
            ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
            TextView tips = (TextView) view.findViewById(R.id.tips);

            item_name.setText("" + info.get("name").toString());

            // Only the row labelled 身份认证 at position 2 gets a tip, read from my_info's
            // "is_idcheck": 1 shows verified and any other value shows unverified. Every other row
            // clears the tip, so a reused view carries no stale text.
            if(info.get("name").toString().equals("身份认证") && position==2){
                if(my_info.getInt("is_idcheck")==1){
                    tips.setText("已认证");
                }else{
                    tips.setText("未认证");
                }
            }else{

                tips.setText("");

            }

            // The drawable is resolved by name at run time, so a value such as "icon_share" must
            // match a drawable in the app's package; getIdentifier returns 0 when none does.
            item_icon.setImageResource(context.getResources().getIdentifier(info.get("icon").toString(), "drawable", context.getPackageName()));
            view.setTag(position);




            return view;
        }


        private class ViewHolder {

            ImageView iconView;
            TextView tipsView;

        }

    }




    /**
     * Redraws the first list on each message, whatever msg and pending hold.
     */
    public void flushDataList(Message msg, boolean pending) {

        rAdapter.notifyDataSetChanged();


    }


    /**
     * Holds the fragment weakly, so a queued message does not keep a closed fragment in memory;
     * once the fragment has been collected, the message is dropped.
     */
    private static class InfoHandler extends Handler {
        private final WeakReference<MyInfoFragment> fragmentRef;

        public InfoHandler(MyInfoFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<MyInfoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyInfoFragment theFragment = fragmentRef.get();
            if (theFragment != null) {
                theFragment.flushDataList(msg, flushPending);
                // Cleared after each delivered message; because the field is static, the flag is
                // shared with any other instance.
                flushPending = false;
            }
        }
    }

}
