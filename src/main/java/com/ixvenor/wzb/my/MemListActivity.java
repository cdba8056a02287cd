/*
 * Shows the user's team members under two tabs, "sso1" and "sso2", paged from "User/getTuanList"
 * with pull-to-refresh and load-more. initDatas posts stype, limit and offset. Its callback writes
 * the num_tuan and num_active counters through runOnUiThread and stages the rows in dataListTmp.
 * It then sets flushPending and posts message 1 or 2 to MemberHandler, whose flushDataList
 * replaces or appends dataList and stops the refresh view. Switching tabs empties the adapter and
 * reloads from offset 0. Scrolling or tapping the refresh area closes any open swipe layout.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.ixvenor.wzb.home.widget.SwipeLayoutSecondTracker;
import com.ixvenor.wzb.tools.CacheManager;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.tools.RoundedImageView;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * postJsonRequest, parseJsonListToMaps, hud and mContext come from ConnectionManager.
 */
public class MemListActivity extends ConnectionManager {
	
	private MyListView mListView;
	private MemberAdapter memberAdapter;
	/**
	 * The callback sets it true before each post, and the handler clears it after a flush once no
	 * further reply is queued, so every reply is flushed once.
	 */
	private boolean flushPending = true;
	private Context ctx;
	private XRefreshView xRefreshView;
	protected CacheManager mcache;
	public UserBean userBean;
	/**
	 * The first load asks for 10 rows, while a refresh or tab switch sets the page size to 20.
	 */
	public int limit = 10;
	public int offset = 0;
	
	public ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Holds the rows of the latest reply until the handler copies them into dataList on the main
	 * thread.
	 */
	public ArrayList<HashMap<String, Object>> dataListTmp = new ArrayList<HashMap<String, Object>>();
	private TextView tabOne;
	private TextView tabTwo;
    private XScrollView xscrollview;
	private HashMap<String, Object> info = new HashMap<String, Object>();
    private String stype="sso1";
    /**
     * Created during construction on the main thread, so flushes run there.
     */
    private final MemberHandler handler = new MemberHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_mem_list);
		ctx=this;
		Intent intent = getIntent();
		if(!intent.equals(null)){
			Bundle bundle = intent.getExtras();
			// Without an "info" extra, info stays an empty map.
			if (bundle != null && bundle.containsKey("info")) {		
				info = (HashMap<String, Object>) bundle.getSerializable("info");
			}
		}
		initView();
	}
	
	private void initView() {
		((TextView) findViewById(R.id.header_title)).setText("我的团队:"+UserBean.instance.getSsoId());
		Button backbtn = (Button) findViewById(R.id.header_left_btn);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});	
		mListView = (MyListView) findViewById(R.id.listview);
		memberAdapter = new MemberAdapter(this.ctx);
		mListView.setDivider(null);
		mListView.setAdapter(memberAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Closing on the start of a touch scroll keeps a swiped-open row from staying open
				// while the list moves.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Log.i("----", "----click1");
					SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
				}
			}
		});

		xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPinnedTime(500);
		xRefreshView.setAutoLoadMore(false);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.setScrollBackDuration(300);
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {


			@Override
			public void onRefresh(boolean isPullDown) {
				offset = 0;
				limit=20;
				initDatas(stype);
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// Steps by the page size asked for: 10 after the first load, 20 after a refresh.
				offset+=limit;
				initDatas(stype);
			}
		});
		// A tap on the refresh container also closes any open swipe layout.
		xRefreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("----", "----click222");
				SwipeLayoutSecondTracker.getInstance().closeOpenLayout();
			}
		});

		// The first request runs before the tabs are wired, with stype "sso1", offset 0 and limit
		// 10.
		initDatas(stype);
		tabOne=(TextView) findViewById(R.id.menu1);
		tabTwo=(TextView) findViewById(R.id.menu2);
		tabOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stype="sso1";
				tabOne.setTextColor(Color.parseColor("#0d8028"));
				tabTwo.setTextColor(Color.parseColor("#999999"));
				// A null list makes getCount return 0, so the old tab's rows disappear at once.
				// dataList itself is replaced only when message 1 arrives.
				memberAdapter.setList(null);
				mListView.setAdapter(memberAdapter);
				offset = 0;
				limit=20;
				initDatas(stype);
			}
		});
		tabTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same steps as the first tab, with stype "sso2" and the colours swapped.
				stype="sso2";
				tabOne.setTextColor(Color.parseColor("#999999"));
				tabTwo.setTextColor(Color.parseColor("#0d8028"));
				memberAdapter.setList(null);
				mListView.setAdapter(memberAdapter);
				offset = 0;
				limit=20;
				initDatas(stype);
			}
		});	
	}
	


	/**
	 * Binds member maps to rows. With a null list it shows no rows.
	 */
	public class MemberAdapter extends BaseAdapter {
		private class MemberItemHolder {
			ImageView icon;
		}

		private Context context;
		ArrayList<HashMap<String, Object>> list;

		public MemberAdapter(Context context) {
			super();
			this.context = context;
		}

		public void setList(ArrayList<HashMap<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list == null ? 0 : this.list.size();
		}

		@Override
		public Object getItem(int position) {
			// Assumes a non-null list, which holds whenever getCount has reported rows.
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, but their child views are still looked up on each call.
			if (convertView == null) {
				convertView = View.inflate(this.context, R.layout.act_my_mem_list_item, null);
			}
			HashMap<String, Object> bean = this.list.get(position);
			final MemberItemHolder holder = new MemberItemHolder();
			TextView name = (TextView)  convertView.findViewById(R.id.realname);
			TextView time = (TextView)  convertView.findViewById(R.id.reg_time);
			TextView status = (TextView)  convertView.findViewById(R.id.status_name);
			RoundedImageView image = (RoundedImageView)  convertView.findViewById(R.id.avator);
			
			// Only values longer than 8 characters are loaded. For example, "" or a 5-character
			// string clears the image instead.
			if(!bean.get("avator").toString().equals("")&&bean.get("avator").toString().length()>8){
				GlideFacade.with(MemListActivity.this.mContext).load(bean.get("avator").toString()).placeholder(R.mipmap.ic_launcher).into(image);
			} else {
				// A recycled row may still show the previous member's avatar.
				GlideFacade.with(MemListActivity.this.mContext).clear(image);
			}
				
			// nickname, reg_time and status must be present and non-null. A missing key makes get
			// return null, and toString then throws a NullPointerException.
			name.setText(""+bean.get("nickname").toString());
			time.setText(""+bean.get("reg_time").toString());
			status.setText(""+bean.get("status").toString());

			
			// Setting a listener makes the row clickable, so taps are consumed with no action.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i("----", "----planlistfragment==");
	}
	
	/**
	 * Posts {"stype", "limit", "offset"} to User/getTuanList. The offset it was sent with picks
	 * message 1 (replace) or 2 (append).
	 */
	private void initDatas(final String stype){
		// Captured because a later pull can change offset before this reply returns.
		final int pageOffset = offset;
		try {
			JSONStringer mJson2 = new JSONStringer();
			mJson2.object();
			mJson2.key("stype").value(stype);
			mJson2.key("limit").value(limit);
			mJson2.key("offset").value(offset);
			mJson2.endObject();
			Log.i("mJson2.toString()", mJson2.toString());
			postJsonRequest(mJson2.toString(), "User/getTuanList", new JsonResponseListener() {
				@Override
				public void onResponse(JsonMap response, Exception e1) {
					if(hud!=null&&hud.isShowing()){
						hud.dismiss();
					}
					// A failed request leaves the shown rows as they are and only ends the pull.
					if (e1 != null) {
						ToastUtils.showShort(MemListActivity.this, "加载失败，请稍后再试");
						if (pageOffset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
						return;
					}
					// If any step here throws, the exception is only printed and a message is
					// still sent. If dataListTmp was already cleared, a refresh then shows an
					// empty list.
					try{	
						dataListTmp.clear();	
						final String num_tuan=response.getString("num_tuan");
						final String num_active=response.getString("num_active");
	            		dataListTmp = parseJsonListToMaps(response.getList("list"));
	              		// The counter views are changed on the main thread, apart from the row
	              		// flush that goes through the handler.
	              		runOnUiThread(new Runnable() {
	              			public void run() {
	              				((TextView)findViewById(R.id.num_tuan)).setText(""+num_tuan);
	              				((TextView)findViewById(R.id.num_active)).setText(""+num_active);
	                         }
	                    });
	            	}catch(Exception e){
	            		e.printStackTrace();
	            	}
					flushPending=true;
					if (pageOffset == 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			});
		} catch (JSONException e2) {
			e2.printStackTrace();
		}catch (Exception e) {
		}
	}
	
	// Delivers loaded pages to the UI thread: 1 = refresh, 2 = load more.
	private static class MemberHandler extends Handler {  
        private final WeakReference<MemListActivity> activityRef;  
      
        public MemberHandler(MemListActivity activity) {  
            activityRef = new WeakReference<MemListActivity>(activity);  
        }  
      
        @Override  
        public void handleMessage(Message msg) {  
        	final MemListActivity activity = activityRef.get();
            if (activity != null) {  
            		// Every message reaches flushDataList, which acts only on 1 and 2.
            		activity.flushDataList(msg, activity.flushPending);
        			activity.flushPending = hasMessages(1) || hasMessages(2);
            }  
        }  
    }  
	/**
	 * Message 1 replaces the list and message 2 appends it. With pending false, nothing changes
	 * except the log line.
	 */
	public void flushDataList(Message msg, boolean pending) {
		if (msg.what == 1) {
			if (pending) {
				dataList.clear();
				dataList.addAll(dataListTmp);
				memberAdapter.setList(dataList);
				memberAdapter.notifyDataSetChanged();
				// The rows were copied by reference into dataList, so emptying the staging list
				// does not remove them.
				dataListTmp.clear();
				xRefreshView.stopRefresh();
			}
		} else if (msg.what == 2) {
			if (pending) {		
				if(dataListTmp.size()!=0){
					dataList.addAll(dataListTmp);
					dataListTmp.clear();
					memberAdapter.setList(dataList);
					memberAdapter.notifyDataSetChanged();
				}else{
					memberAdapter.setList(dataList);
					memberAdapter.notifyDataSetChanged();				
				}
				xRefreshView.stopLoadMore();
			}
		}
		// Logs the whole list on every call, whatever message arrived.
		Log.i("----", "----dataList333==" + dataList.toString());
	}
	


}
