/*
 * Shows the user's task list, fetched from the "renwu_getinfo" action, with the gold count in the
 * header and a button that opens a WeChat mini program or the Login screen. initViews runs from
 * onResume, so on every resume the views are rebound and loadTasks posts limit 20 and offset 0.
 * The callback splits the reply's "list" object into the "day" and "sign" arrays and sends message
 * 1 to TaskHandler. The handler's handleResult call copies the day tasks into dataList for the
 * adapter. Tapping a task whose status is "get" caches "open_win" and the task map under
 * "win_info", then closes the screen.
 */
package com.ixvenor.wzb.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixvenor.wzb.Login;
import com.ixvenor.wzb.MspApp;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.data.ResponseState;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TaskActivity extends ConnectionManager implements View.OnClickListener {



	private TaskCenter.TaskAdapter adapter;
	/**
	 * Filled from the reply's "day" and "sign" arrays on each response, replaced as new lists by
	 * parseJsonArray.
	 */
	public ArrayList<HashMap<String,Object>> dayList=new ArrayList<HashMap<String,Object>>();
	public ArrayList<HashMap<String,Object>> signList=new ArrayList<HashMap<String,Object>>();
	private com.ixvenor.wzb.widget.MyListView listView;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_task);
		setupData();

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		Button back = (Button) findViewById(R.id.header_left_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskActivity.this.finish();

			}
		});

		TextView goldNum= (TextView) findViewById(R.id.item_mygold_num);
		goldNum.setText(""+UserBean.instance.getGold());

		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a cached value of exactly "no" opens the mini program; a missing value or
				// anything else sends the user to Login.
				String login = mcache.getAsString("need_login");
				if (login != null) {
					if(login.equals("no")){
						WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
						req.userName = "gh_placeholder"; // 填小程序原始id
						req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
						MspApp.getInstance().getWxApi().sendReq(req);
					}else{
						Intent mIntent = new Intent();
						mIntent.setClass(TaskActivity.this, Login.class);
						startActivity(mIntent);
					}

				} else {
					Intent mIntent = new Intent();
					mIntent.setClass(TaskActivity.this, Login.class);
					startActivity(mIntent);
				}

			}
		});


		listView= (com.ixvenor.wzb.widget.MyListView) findViewById(R.id.listview);
		adapter = new TaskCenter.TaskAdapter(TaskActivity.this);

		//设置item的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes dataList, which handleResult fills with the day tasks the
				// adapter shows.
				HashMap<String, Object> map=dataList.get(position);
				String status=""+map.get("status");
				// Only tasks with status "get" react to a tap; any other status is ignored.
				if(status.equals("get")){
					mcache.put("open_win","yes");
					mcache.putMap("win_info",map);
					finish();
				}
			}
		});
		listView.setDivider(null);
		listView.setAdapter(adapter);
		// Paging is reset on each resume, so the response takes the message 1 path, which rebuilds
		// the list from the day tasks.
		offset=0;
		limit=20;
		Log.i("----","---2");

		loadTasks();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Listeners, the adapter and the request are set up again on every resume, including the
		// first one after onCreate.
		initViews();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_btn:
			onBackPressed();
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	private void setupData() {

	}





	/**
	 * Posts one task request. offset is read again when the reply arrives, so the
	 * replace-or-append choice follows its value at that time.
	 */
	private void loadTasks() {

		try {
			JSONStringer mJson2 = new JSONStringer();
			mJson2.object();
			mJson2.key("limit").value(limit);
			mJson2.key("offset").value(offset);
			mJson2.endObject();
			Log.e("----"+"mJson2.toString()", mJson2.toString());

			postToBaseUrl(mJson2.toString(), "renwu_getinfo", new StringCallback() {

				@Override
				public void onResponse(String response) {
					parseResponse(response);
				}

				public void parseResponse(String response) {

					TaskActivity.this.parseResponse(response, "renwu_getinfo");
					if (hud != null && hud.isShowing()) {
						hud.dismiss();
					}
					Log.e("----"+"response", response);

					if (!ResponseState.isError()) {
						// 联网成功，防止以后可能出现异常，加上错误捕获
						try {
							if (!ResponseState.getResponseData().equals(null)) {
								try {
									// Both lists are cleared before parsing. If a key such as
									// "day" is missing, the JSONException leaves them empty, and
									// the message still sent then empties the shown list.
									dayList.clear();
									signList.clear();
									JSONObject reply = new JSONObject(response);
									// The action's value is a string holding an object whose
									// "list" value is itself parsed again as an object with "day"
									// and "sign" arrays.
									JSONObject taskInfo = new JSONObject(reply.getString("renwu_getinfo"));
									JSONObject lists=new JSONObject(taskInfo.getString("list"));
									JSONArray dataDay = lists.getJSONArray("day");
									dayList= parseJsonArray(dataDay);
									JSONArray dataS = lists.getJSONArray("sign");
									signList= parseJsonArray(dataS);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							Log.e("getAll", e.toString());

						}
						// Refers to the static flag, so it is shared by all TaskActivity instances
						// and outlives any one of them.
						flushPending=true;
						if(offset==0){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}
			});
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {

		}
	}



	private final TaskHandler handler = new TaskHandler(this);


	/**
	 * Set true by each response and cleared after one handled message.
	 */
	private static boolean flushPending=true;


    private static class TaskHandler extends  android.os.Handler {

        private final WeakReference<TaskActivity> activityRef;
        public TaskHandler(TaskActivity activity) {
            activityRef = new WeakReference<TaskActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TaskActivity activity = activityRef.get();


            if (activity == null) {
                return;
            }

            if(msg.what==1){
                activity.handleResult(msg, flushPending);
                // The flag is cleared unconditionally. For example, if two replies queue before
                // either is handled, the first is applied and the second is ignored.
                flushPending=false;
            }else if(msg.what==2){
                activity.handleResult(msg, flushPending);
                flushPending=false;
            }

        }
    };




	/**
	 * Message 1 shows only the "day" tasks; message 2 appends dataListTmp. With isNeedLoad false
	 * the message is ignored.
	 */
	public void handleResult(final Message msg, final boolean isNeedLoad) {
		// Message 1 takes its rows from dayList rather than dataListTmp, and it clears dataListTmp
		// afterward.
		if(msg.what == 1 && isNeedLoad){
			dataList.clear();
			dataList.addAll(dayList);
			adapter.setList(dataList);

			adapter.notifyDataSetChanged();
			Log.i("----"+"dataList:", dataList.toString());
			dataListTmp.clear();
			if (hud != null && hud.isShowing()) {
				hud.dismiss();
			}

		}else if(msg.what == 2 && isNeedLoad){
			// Message 2 is sent only for a nonzero offset. An empty dataListTmp still rebinds the
			// adapter, so the list is refreshed either way.
			if(dataListTmp.size()!=0){
				dataList.addAll(dataListTmp);

				dataListTmp.clear();
				adapter.setList(dataList);
				adapter.notifyDataSetChanged();
			}else{
				adapter.setList(dataList);
				adapter.notifyDataSetChanged();
			}


			if (hud != null && hud.isShowing()) {
				hud.dismiss();
			}
		}

	}
}
