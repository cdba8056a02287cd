/*
 * Shows a paged list of contribution records fetched from "user/getdonglist", with pull-to-refresh
 * and load-more. loadList posts a JSON body of type, limit and offset. Its response callback
 * parses the rows into dataListTmp, sets flushPending and posts message 1 or 2 to DongHandler. On
 * the main thread, DongHandler calls flushDataList, which replaces or appends dataList, rebinds
 * the adapter and stops the refresh view. A failed request shows a toast and only ends the pull.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * offset, limit, dataList, dataListTmp, hud, postJsonRequest and parseJsonListToMaps come from
 * ConnectionManager and are shared by the load and flush steps.
 */
public class DongList extends ConnectionManager {

	private LinearLayout xList;

	private MyListView mListView;
	private ShouruAdapter adapter;

	/**
	 * The response callback sets it true just before posting, and the handler passes it as
	 * "pending" and then clears it once no further reply is queued, so each reply is flushed.
	 */
	private boolean flushPending = true;
	private XRefreshView xRefreshView;
	private String from = "index";
	public ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private String stype="score";
	private int selectedPosition = -1;
	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled on
	 * the main looper.
	 */
	private final DongHandler handler = new DongHandler(this);
	private LinearLayout lineMoney;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks its views up by id.
		setContentView(R.layout.act_my_dong_list);	
    	initView();
	}

	private void initView() {

		lineMoney=(LinearLayout) findViewById(R.id.line_money);
		xList=(LinearLayout) findViewById(R.id.xlist);
		((TextView) findViewById(R.id.header_title)).setText("贡献明细");
		Button backbtn = (Button) findViewById(R.id.header_left_btn);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (MyListView) findViewById(R.id.listview);
		adapter = new ShouruAdapter(this);
		mListView.setDivider(null);
		mListView.setAdapter(adapter);
		xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPinnedTime(500);
		xRefreshView.setAutoLoadMore(false);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.setScrollBackDuration(300);
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			public void onRefresh(boolean isPullDown) {
				// A pull-down restarts at the first page with a page size of 20.
				offset = 0;
				limit=20;
				loadList(stype);
				
			}

			
			public void onLoadMore(boolean isSilence) {
				// Always steps by 20. After a refresh, successive loads ask for offsets 20, 40,
				// 60.
				offset+=20;
				loadList(stype);
			}

		});
		// The first load uses whatever offset and limit ConnectionManager holds at this point.
		loadList(stype);
		
	}

	/**
	 * Message 1 replaces dataList with the fetched page, and message 2 appends it. Either way
	 * dataListTmp ends empty. With pending false, nothing changes.
	 */
	public void flushDataList(Message msg, boolean pending) {
		if (msg.what == 1) {
			if (pending) {
				dataList.clear();
				dataList.addAll(dataListTmp);
				adapter.setList(dataList);
				adapter.notifyDataSetChanged();
				// addAll copied the row references into dataList, so clearing the staging list
				// leaves the shown rows intact.
				dataListTmp.clear();
				if(hud!=null&&hud.isShowing()){
					hud.dismiss();
				}
				xRefreshView.stopRefresh();
			}
		} else if (msg.what == 2) {
			if (pending) {
				if(dataListTmp.size()!=0){
					dataList.addAll(dataListTmp);
					dataListTmp.clear();
					adapter.setList(dataList);
	            	adapter.notifyDataSetChanged();
				}else{
					adapter.setList(dataList);
	            	adapter.notifyDataSetChanged();				
				}
				if(hud!=null&&hud.isShowing()){
					hud.dismiss();
				}
				xRefreshView.stopLoadMore();
			}
		}
	}
	
	// Delivers loaded pages to the UI thread: 1 = refresh, 2 = load more.
	private static class DongHandler extends Handler {  
        /**
         * Held weakly so a queued message does not keep a finished activity alive. Once the
         * activity is collected, messages are dropped.
         */
        private final WeakReference<DongList> activityRef;  
      
        public DongHandler(DongList activity) {  
            activityRef = new WeakReference<DongList>(activity);  
        }  
      
        @Override  
        public void handleMessage(Message msg) {  
        	final DongList activity = activityRef.get();  
            if (activity != null) {  
            	if (msg.what == 1) {
        			activity.flushDataList(msg, activity.flushPending);
        			activity.flushPending = hasMessages(1) || hasMessages(2);
        		} else if (msg.what == 2) {
        			activity.flushDataList(msg, activity.flushPending);
        			activity.flushPending = hasMessages(1) || hasMessages(2);
        		}
            }  
        }  
    }  
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	


	private void loadList(final String type) {
		// The offset is captured now because another pull can change the field before this reply
		// arrives.
		final int pageOffset = offset;
		try {
			JSONStringer mJson2 = new JSONStringer();
			mJson2.object();
			mJson2.key("type").value(type);
			mJson2.key("limit").value(limit);
			mJson2.key("offset").value(offset);
			mJson2.endObject();
			Log.i("mJson2.toString()", mJson2.toString());
			postJsonRequest(mJson2.toString(), "user/getdonglist", new JsonResponseListener() {
				@Override
				public void onResponse(JsonMap response, Exception e) {
					if(hud!=null&&hud.isShowing()){
						hud.dismiss();
					}
					// A failed request leaves the shown rows as they are and only ends the pull.
					if (e != null) {
						ToastUtils.showShort(DongList.this, "加载失败，请稍后再试");
						if (pageOffset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
						return;
					}
					// The rows stay staged in dataListTmp until the handler flushes them on the
					// main thread.
					dataListTmp.clear();
					dataListTmp = parseJsonListToMaps(response.getList("list"));
					flushPending=true;
					// The offset the request was sent with: 0 replaces the list, and anything else
					// appends.
					if (pageOffset == 0) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			});

		} catch (JSONException e1) {
			e1.printStackTrace();
		}catch (Exception e) {
		}
	}

	
}
