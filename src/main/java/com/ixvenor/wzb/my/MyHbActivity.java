/*
 * Shows the user's red packet records in two tabs, "in" and "out", as a pull-to-refresh list
 * loaded twenty entries at a time. loadHbList posts type, limit and offset to the "user_gethblist"
 * action. Its callback parses the reply into dataListTmp and sends message 1 or 2 to HbHandler,
 * which calls handleResult on the main thread to replace or extend the dataList held by the
 * adapter. The type field is shared by the tab listeners and every response, so a reply for a tab
 * that is no longer selected is dropped. flushPending is set by each response and recomputed by
 * the handler, and it decides whether a queued message is applied.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.data.ResponseState;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.tools.ErrorCode;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 红包
 */
public class MyHbActivity extends ConnectionManager{

	public ArrayList<HashMap<String,Object>> hbList=new ArrayList<HashMap<String,Object>>();
	private TextView menuLeft;
	private TextView menuRight;
	private String initialType="index";
	/**
	 * Current tab, "in" or "out". It is sent as the request's type, and each callback compares it
	 * with the typeStr its request used.
	 */
	private String type="in";

	private RedPacketAdapter adapter;
	private LinearLayout moneyLine;
	private com.andview.refreshview.XRefreshView refreshView;
	private com.ixvenor.wzb.widget.MyListView listView;
	private LinearLayout xlistContainer;

	private int lastPosition=-1;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_hb);
		initViews();

	}



	private void initViews() {
		moneyLine = (LinearLayout) findViewById(R.id.line_money);
		xlistContainer= (LinearLayout) findViewById(R.id.xlist);
		TextView title = (TextView) findViewById(R.id.header_title);
		title.setText("激励红包");
		Button back = (Button) findViewById(R.id.header_left_btn);
		back.setVisibility(View.VISIBLE);
		TextView mRightTextView= (TextView) findViewById(R.id.header_right_text);
		mRightTextView.setText("收益说明");
		// INVISIBLE hides the right header text but keeps its space in the header layout.
		mRightTextView.setVisibility(View.INVISIBLE);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyHbActivity.this.finish();
			}
		});


		TextView textGold= (TextView) findViewById(R.id.my_gold);
		// Gold and score are read from UserBean only here, so they do not change while this screen
		// stays open, even across onResume.
		textGold.setText(""+UserBean.instance.getGold());
		TextView textScore= (TextView) findViewById(R.id.my_score);
		textScore.setText(""+ UserBean.instance.getScore());
		findViewById(R.id.btn_tixian).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent	mIntent = new Intent();
				mIntent.setClass(MyHbActivity.this, TixianActivity.class);
				startActivity(mIntent);
			}
		});

		listView= (com.ixvenor.wzb.widget.MyListView) findViewById(R.id.listview);
		adapter = new RedPacketAdapter(MyHbActivity.this);

        listView.setDivider(null);
        listView.setAdapter(adapter);


        refreshView = (com.andview.refreshview.XRefreshView) findViewById(R.id.custom_view);
		// Loading more is enabled but not automatic, so the next page is requested only when the
		// user pulls up at the end of the list.
		refreshView.setPullLoadEnable(true);
		refreshView.setPinnedTime(500);
		refreshView.setAutoLoadMore(false);
		refreshView.setMoveForHorizontal(true);
		refreshView.setScrollBackDuration(300);
		refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				 // A pull-down restarts at the first page of 20, so the response takes the replace
				 // path (message 1).
				 offset=0;
				 limit=20;
				loadHbList(type);
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				 // The offset advances before the request is sent. For example, it goes from 0 to
				 // 20, so the request asks for entries 20 to 39 and the response is appended
				 // (message 2).
				 offset+=20;
				 loadHbList(type);
			}
		});


        // First load, for the "in" tab, sent before the tab listeners below are attached.
        loadHbList(type);


		menuLeft = (TextView) findViewById(R.id.menu1);
		menuRight = (TextView) findViewById(R.id.menu2);
		menuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type is changed before reloading, so a reply still in flight for the "out" tab
				// fails the typeStr check in the callback and cannot overwrite this tab.
				type="in";
				adapter.setType(type);
				menuLeft.setTextColor(Color.parseColor("#000000"));
				menuRight.setTextColor(Color.parseColor("#999999"));
				// The adapter's list is dropped and the adapter is re-attached, so the old tab's
				// rows are not rebound before the new page arrives.
				adapter.setList(null);
				listView.setAdapter(adapter);
				offset=0;
				limit=20;
				loadHbList(type);

			}
		});
		menuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the left tab with "out" and the two text colours swapped, and also
				// restarts at offset 0.
				type="out";
				adapter.setType(type);
				menuLeft.setTextColor(Color.parseColor("#999999"));
				menuRight.setTextColor(Color.parseColor("#000000"));
				adapter.setList(null);
				listView.setAdapter(adapter);
				offset=0;
				limit=20;
				loadHbList(type);
			}
		});

	}
    /**
     * Called from HbHandler on the main thread. Message 1 replaces dataList with dataListTmp;
     * message 2 appends it. With isNeedLoad false the message is ignored.
     */
    public void handleResult(final Message msg, final boolean isNeedLoad) {
        if(msg.what == 1 && isNeedLoad){
			// dataList itself is handed to the adapter, so it is refilled in place, and
			// dataListTmp is cleared only after the copy.
			dataList.clear();
			dataList.addAll(dataListTmp);
			adapter.setList(dataList);
            adapter.notifyDataSetChanged();
            dataListTmp.clear();
			if (hud != null && hud.isShowing()) {
				hud.dismiss();
			}
			// Message 1 only comes from an offset-0 request, so the pull-down indicator is the one
			// to stop.
			refreshView.stopRefresh();
		}else if(msg.what == 2 && isNeedLoad){
			// An empty page adds nothing, but the adapter is still rebound and the load-more
			// indicator still stops, so the pull ends either way.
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
			refreshView.stopLoadMore();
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
    /**
     * Each response sets it, and the handler clears it once no further response message is
     * queued, so a response updates the list at most once.
     */
    private boolean flushPending=true;
	/**
	 * Sends one page request for the given tab. pageOffset captures offset at send time because
	 * offset is shared and may change before the reply arrives. For example, a load-more sent at
	 * 20 still appends even if a pull-down has meanwhile reset offset to 0.
	 */
	private void loadHbList(final String typeStr) {
		final int pageOffset = offset;
		try {
			JSONStringer mJson2 = new JSONStringer();
			mJson2.object();
			mJson2.key("type").value(typeStr);
			mJson2.key("limit").value(limit);
			mJson2.key("offset").value(offset);
			mJson2.endObject();
			Log.i("mJson2.toString()", mJson2.toString());

			postToBaseUrl(mJson2.toString(), "user_gethblist", new StringCallback() {


				@Override
				public void onResponse(String response) {
					parseResponse(response);
				}

				public void parseResponse(String response) {
					MyHbActivity.this.parseResponse(response, "user_gethblist");

					if (hud != null && hud.isShowing()) {
						hud.dismiss();
					}
					Log.i("response", response);

					// On error, or for a tab no longer shown, no message is sent, so the current
					// list stays as it is; the pull that sent it still ends, and an error is shown.
					if (!ResponseState.isError() && typeStr.equals(type)) {
						// 联网成功，防止以后可能出现异常，加上错误捕获
						try {
							if (!ResponseState.getResponseData().equals(null)) {
								try {
									// If parsing throws after this clear, dataListTmp stays empty,
									// and an offset-0 response then empties the shown list.
									dataListTmp.clear();
									JSONObject reply = new JSONObject(response);

									// The value under the action name is read as a string and
									// parsed a second time as a JSON array.
									JSONArray data = new JSONArray(reply.getString("user_gethblist"));
									// parseJsonArray's result replaces the dataListTmp reference
									// rather than filling the list cleared above.
									dataListTmp = parseJsonArray(data);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							Log.e("getAll", e.toString());

						}
						// Set just before sending, so this message is applied even if the handler
						// cleared the flag after an earlier message.
						flushPending=true;
						// The offset this request was sent with picks replace (1) or append (2).
						if(pageOffset==0){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					} else {
						if (ResponseState.isError()) new ErrorCode().handle(MyHbActivity.this);
						// Ends whichever pull indicator matches the offset this request was sent
						// with.
						if (pageOffset == 0) refreshView.stopRefresh(); else refreshView.stopLoadMore();
					}
				}
			});
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {

		}
	}



    /**
     * Created when the activity is constructed, so its messages run on that thread's looper and
     * handleResult can touch views.
     */
    private final HbHandler handler = new HbHandler(this);

    /**
     * The static class holds the activity only through a WeakReference, so queued messages do not
     * keep a destroyed activity alive; if it has been collected, the message is dropped.
     */
    private static  class  HbHandler extends android.os.Handler {
        private final WeakReference<MyHbActivity> activityRef;
        public HbHandler(MyHbActivity activity) {
            activityRef = new WeakReference<MyHbActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            MyHbActivity activity = activityRef.get();

            if (activity == null) {
                return;
            }

            if(msg.what==1){
                activity.handleResult(msg, activity.flushPending);
                // The flag stays true only while another 1 or 2 is still queued. For example, if
                // two replies arrive before either is handled, the first is applied,
                // hasMessages(2) keeps the flag true, the second is applied too, and then the flag
                // becomes false.
                activity.flushPending=hasMessages(1) || hasMessages(2);
            }else if(msg.what==2){
                activity.handleResult(msg, activity.flushPending);
                activity.flushPending=hasMessages(1) || hasMessages(2);
            }

        }
    };

}
