/*
 * Shows a withdrawal screen with two panels that take turns: a grid of withdrawal amounts and a
 * pageable history of past withdrawals. The amount grid is fetched once in onCreate, and the
 * history is fetched when the header's right text is tapped or when the list is pulled. Each
 * response parses its rows and posts a copy to the handler: message 0 goes to the grid, message 1
 * replaces the history and message 2 appends to it. The shared flushPending flag gates the history
 * updates. Submitting a withdrawal needs a stored login marker and a selected grid row, and on
 * success it updates the shown balance.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.Login;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.UserApi;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyGridView;
import com.ixvenor.wzb.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

public class TixianActivity extends ConnectionManager {

	/**
	 * Rows of the amount grid, shared by reference with moneyAdapter through setList. The code
	 * reads the keys money, num_flower, id and is_can from each row.
	 */
	public ArrayList<HashMap<String, Object>> moneyList = new ArrayList<>();

	private TixianActivity.MoneyAdapter moneyAdapter;

	private MyListView mListView;
	private RedPacketAdapter recordAdapter;
	private XRefreshView xRefreshView;

	private String from = "index";
	private String type = "wechat";
	/**
	 * Either "index" or "record" and says which panel is showing. The back button reads it to
	 * decide between going back to the grid and finishing the activity.
	 */
	private String stype = "index";

	/**
	 * Above zero while a submission is in progress. Every exit from submitWithdraw and its
	 * response sets it back to 0.
	 */
	private int submitting = 0;
	/**
	 * Position in moneyList of the highlighted amount, with -1 meaning no selection. A reload of
	 * the grid does not reset it.
	 */
	private int selectedIndex = -1;

	// 使用静态内部类和弱引用解决 Handler 内存泄露
	private static class TixianHandler extends Handler {
		private final WeakReference<TixianActivity> activityRef;

		public TixianHandler(TixianActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		/**
		 * what 0 rebuilds the amount grid, what 1 replaces the history list, and what 2 appends a
		 * page to it, each with the rows its message carries. The flag is cleared once no further
		 * loader message is queued.
		 */
		@Override
		public void handleMessage(Message msg) {
			TixianActivity activity = activityRef.get();
			if (activity == null) return;

			if (msg.what == 0) {
				activity.updateMoneyList(msg, activity.flushPending);
				activity.flushPending = hasMessages(0) || hasMessages(1) || hasMessages(2);
			} else if (msg.what == 1) {
				activity.flushDataList(msg, activity.flushPending);
				activity.flushPending = hasMessages(0) || hasMessages(1) || hasMessages(2);
			} else if (msg.what == 2) {
				activity.flushDataList(msg, activity.flushPending);
				activity.flushPending = hasMessages(0) || hasMessages(1) || hasMessages(2);
			}
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity, and its messages run on that thread.
	 */
	private final TixianHandler handler = new TixianHandler(this);
	private MyGridView moneyGrid;
	/**
	 * Loaders set it to true just before posting a message, and the handler clears it once no
	 * further loader message is queued.
	 */
	private boolean flushPending = true;
	private LinearLayout xListLayout;
	private LinearLayout lineMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_tixian);
		initView();
		loadWithdrawList();
	}

	private void initView() {

		lineMoney = (LinearLayout) findViewById(R.id.line_money);
		xListLayout = (LinearLayout) findViewById(R.id.xlist);

		final TextView textView = (TextView) findViewById(R.id.header_title);
		textView.setText("提现");

		final Button backButton = (Button) findViewById(R.id.header_left_btn);
		backButton.setVisibility(View.VISIBLE);

		TextView tvRight = (TextView) findViewById(R.id.header_right_text);
		tvRight.setText("提现记录");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setClickable(true);
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				lineMoney.setVisibility(View.INVISIBLE);
				xListLayout.setVisibility(View.VISIBLE);
				// Resetting offset makes the history load post message 1, which replaces the list
				// instead of appending to it.
				offset = 0;

				stype = "record";

				loadWithdrawHistory();

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In the history panel, back returns to the amount grid without a reload; only
				// from the grid does it close the activity.
				if (stype.equals("record")) {

					lineMoney.setVisibility(View.VISIBLE);
					xListLayout.setVisibility(View.INVISIBLE);

					stype = "index";

				} else {
					finish();
				}
			}
		});

		type = "wechat";

		TextView moneyHB = (TextView) findViewById(R.id.money_hb);
		moneyHB.setText("" + UserBean.instance.getHbMoney());



		findViewById(R.id.btn_tixian).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitWithdraw();
			}
		});


		// 列表
		moneyGrid = (MyGridView) findViewById(R.id.money_list);
		moneyAdapter = new TixianActivity.MoneyAdapter(this);
		moneyGrid.setAdapter(moneyAdapter);
		moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


				HashMap<String, Object> info = moneyList.get(i);
				Log.e("info.toString()", info.toString());
				// Rows with is_can equal to 0 leave the selection unchanged. Integer.valueOf
				// throws if the value is missing or not numeric.
				if(Integer.valueOf(info.get("is_can").toString())==0){

				}else{
					selectedIndex = i;
					// A redraw is needed because getView picks the highlighted background by
					// comparing each position with selectedIndex.
					moneyAdapter.notifyDataSetChanged();

					Log.e("info.totSetChanged", info.toString());
				}

			}
		});



		mListView = (MyListView) findViewById(R.id.listview);
		recordAdapter = new RedPacketAdapter(this);
		mListView.setDivider(null);
		mListView.setAdapter(recordAdapter);

		xRefreshView = (XRefreshView) findViewById(R.id.custom_view);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setPinnedTime(500);
		xRefreshView.setAutoLoadMore(false);
		xRefreshView.setMoveForHorizontal(true);
		xRefreshView.setScrollBackDuration(300);
		xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isRefresh) {
				// A refresh restarts paging at offset 0 with pages of 20, so the response replaces
				// the list through message 1.
				offset = 0;
				limit = 20;

				loadWithdrawHistory();
			}

			@Override
			public void onLoadMore(boolean isRefresh) {

				// Advances by a fixed 20 whatever limit holds, so with limit 20 the second page is
				// requested at offset 20 and posted as message 2.
				offset += 20;

				loadWithdrawHistory();

			}
		});
	}

	/**
	 * 提交提现申请
	 */
	private void submitWithdraw() {
		if (submitting > 0) return;
		submitting = 1;
		UserApi.isDebuggable(this);
		// Any value of need_login other than exactly "no", including a missing one, sends the user
		// to Login without posting a request.
		String need_login = mcache.getAsString("need_login");
		if (need_login == null) {
			submitting = 0;
			Intent intent = new Intent();
			intent.setClass(this, Login.class);
			startActivity(intent);
			return;
		}

		if (!need_login.equals("no")) {
			submitting = 0;
			Intent intent = new Intent();
			intent.setClass(this, Login.class);
			startActivity(intent);
			return;
		}

		if(selectedIndex < 0){
			ToastUtils.showCentered(this, "请选择提现金额", Toast.LENGTH_LONG);
			submitting = 0;
			return;
		}
		// Takes the row the user highlighted. An earlier click handler only accepts rows whose
		// is_can is not 0.
		HashMap<String, Object> selectedInfo = moneyList.get(selectedIndex);
		final float tixianAmount = Float.valueOf(selectedInfo.get("money").toString());

		hud = DialogHelper.show(mContext, "正在提交，请稍后……", true, true, null);

		try {
			JSONStringer mJson = new JSONStringer();
			mJson.object();
			mJson.key("select_type").value("1");
			// The request sends the row's id and not its amount; select_type is always "1".
			mJson.key("select_money").value(selectedInfo.get("id").toString());
			mJson.endObject();

			postJsonRequest(mJson.toString(), "User/submittixian", new JsonResponseListener() {
				@Override
				public void onResponse(JsonMap result, Exception e) {
					submitting = 0;
					if (hud != null && hud.isShowing()) {
						hud.dismiss();
					}
					// The balance changes only when success equals "yes". Otherwise only the
					// server's message is shown.
					final String success = result.getString("success");
					final String msg = result.getString("str");
					if(success.equals("yes")){
						// 提交成功
						float hbMoney = Float.valueOf(result.getString("hb_money"));
						UserBean.instance.setHbMoney(hbMoney);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TextView moneyHB = (TextView) findViewById(R.id.money_hb);
								moneyHB.setText("" + UserBean.instance.getHbMoney());
							}
						});
					}


					// The server's str message is shown as a toast whether the submission
					// succeeded or not.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showCentered(TixianActivity.this, msg, Toast.LENGTH_LONG);
						}
					});



					submitting = 0;
				}
			});
		} catch (JSONException ex) {
			ex.printStackTrace();
			submitting = 0;
		} catch (Exception ex) {
			submitting = 0;
		}

	}
	/**
	 * Replaces the grid contents with the page the message carries and empties dataListTmp.
	 */
	public void updateMoneyList(Message msg, boolean pending) {
		// The pending argument is not read here, so every message 0 is applied.
		dataListTmp = (ArrayList<HashMap<String, Object>>) msg.obj;
		moneyList.clear();
		moneyList.addAll(dataListTmp);
		moneyAdapter.setList(moneyList);
		moneyAdapter.notifyDataSetChanged();
		dataListTmp.clear();
		if (hud != null && hud.isShowing()) {
			hud.dismiss();
		}
	}

	public void flushDataList(Message msg, boolean firstloader) {
		dataListTmp = (ArrayList<HashMap<String, Object>>) msg.obj;
		// Rows are applied only while the flag is true. With it false, the message is dropped, and
		// neither stopRefresh nor stopLoadMore is called.
		if (msg.what == 1 && firstloader) {
			//首次加载或刷新数据
			dataList.clear();
			dataList.addAll(dataListTmp);
			recordAdapter.setList(dataList);
			recordAdapter.notifyDataSetChanged();
			dataListTmp.clear();
			if (hud != null && hud.isShowing()) {
				hud.dismiss();
			}
			xRefreshView.stopRefresh();
		}else if(msg.what == 2 && firstloader){
			// An empty page keeps the current rows but still rebinds them and ends the load-more.
			// The offset was already advanced by onLoadMore.
			if(dataListTmp.size()!=0){
				// 加载更多时将新数据追加到数据列表
				dataList.addAll(dataListTmp);

				dataListTmp.clear();
				recordAdapter.setList(dataList);
				recordAdapter.notifyDataSetChanged();
			}else{
				recordAdapter.setList(dataList);
				recordAdapter.notifyDataSetChanged();
			}


			if (hud != null && hud.isShowing()) {
				hud.dismiss();
			}
			xRefreshView.stopLoadMore();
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
	 * Requests the amount grid with the current limit and offset. Its response also fills the
	 * balance and flower count labels, then posts message 0.
	 */
	private void loadWithdrawList() {
		try {
			JSONStringer mJson = new JSONStringer();
			mJson.object();
			mJson.key("limit").value(limit);
			mJson.key("offset").value(offset);
			mJson.endObject();
			Log.e("mJson2.toString()", mJson.toString());

			postJsonRequest(mJson.toString(), "User/gettixianlist", new JsonResponseListener() {
				@Override
				public void onResponse(JsonMap result, Exception e) {

					if (hud != null && hud.isShowing()) {
						hud.dismiss();
					}

					try {
						// Clearing before the reassignment means that if getList or parsing
						// throws, dataListTmp stays the cleared list, and message 0 then empties
						// the grid.
						dataListTmp.clear();
						dataListTmp = parseJsonListToMaps(result.getList("list"));
						// The label updates go through runOnUiThread, while the rows travel to the
						// handler separately.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TextView moneyHB = (TextView) findViewById(R.id.money_hb);
								moneyHB.setText("" + result.getString("hb_money"));
						}
						});

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								TextView numFlower = (TextView) findViewById(R.id.num_flower);
								numFlower.setText("" + result.getString("num_flower"));
						}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					// Set just before posting so the handler processes this response. The message
					// carries its own copy of the rows, so another response can't replace them.
					flushPending = true;
					handler.obtainMessage(0, new ArrayList<>(dataListTmp)).sendToTarget();


				}
			});
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {

		}
	}

	/**
	 * Requests one page of history at the current limit and offset. The offset at response time
	 * picks message 1 (replace) or message 2 (append).
	 */
	private void loadWithdrawHistory() {
		try {
			JSONStringer mJson = new JSONStringer();
			mJson.object();
			mJson.key("limit").value(limit);
			mJson.key("offset").value(offset);
			mJson.endObject();
			Log.e("mJson2.toString()", mJson.toString());

			postJsonRequest(mJson.toString(), "User/gettixianhistory", new JsonResponseListener() {
				@Override
				public void onResponse(JsonMap result, Exception e) {
					// A failed request leaves the shown history as it is, and ends the pull.
					if (e != null) {
						ToastUtils.showCentered(TixianActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG);
						// An offset of 0 means the pull in progress was a refresh, and any other
						// offset means it was a load-more, so the matching indicator is stopped.
						if (offset == 0) xRefreshView.stopRefresh(); else xRefreshView.stopLoadMore();
						return;
					}
					dataListTmp = parseJsonListToMaps(result.getList("list"));
					flushPending = true;
					// For example, after a refresh the offset is 0 and message 1 replaces the
					// list. After one load-more the offset is 20 and message 2 appends the page.
					if (offset == 0) {
						handler.obtainMessage(1, new ArrayList<>(dataListTmp)).sendToTarget();
					} else {
						handler.obtainMessage(2, new ArrayList<>(dataListTmp)).sendToTarget();
					}
				}
			});
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {

		}
	}
	/**
	 * Binds moneyList rows to grid cells. It reads selectedIndex from the enclosing activity to
	 * style the highlighted cell.
	 */
	public class MoneyAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<HashMap<String, Object>> list = new ArrayList<>();

		public MoneyAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setList(ArrayList<HashMap<String, Object>> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no cells before the first load.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position and not the row, so callers read rows from moneyList directly,
			// as the click handler does.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			HashMap<String, Object> info = list.get(i);
			new ViewHolder();
			if (view == null) {
				// Recycled views are reused as they are, so every call below resets size,
				// background and colours to keep a reused cell from keeping another row's
				// highlight.
				view = mInflater.inflate(R.layout.act_my_tixian_item, null);
			}

			TextView item_name = (TextView) view.findViewById(R.id.name);
			TextView desc_content = (TextView) view.findViewById(R.id.desc);

			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int mScreenWidth = dm.widthPixels;

			//根据屏幕宽度来设置
			LinearLayout bg_img = (LinearLayout)view.findViewById(R.id.bg_img);
			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// Sizes each cell from the screen width. On a 1080-pixel screen, (1080 - 40) / 2 - 60
			// gives a width of 460, and the height is 460 * 100 / 250 = 184.
			int width_tmp = (mScreenWidth - 40) / 2 - 60;
			para.width = width_tmp;
			para.height = width_tmp  * 100 / 250;
			bg_img.setLayoutParams(para);

			if(i==selectedIndex){
				// The selected cell gets the alternate border drawable and stronger text colours;
				// every other cell gets the default pair.
				bg_img.setBackgroundResource(R.drawable.border_tixian_moneybg_sel);
				item_name.setTextColor(Color.parseColor("#d81e06"));
				desc_content.setTextColor(Color.parseColor("#c6805b"));
			}else{
				bg_img.setBackgroundResource(R.drawable.border_tixian_moneybg);
				item_name.setTextColor(Color.parseColor("#8f5c27"));
				desc_content.setTextColor(Color.parseColor("#959595"));
			}

			item_name.setText(info.get("money").toString() + "元");
			desc_content.setText("或消耗" + info.get("num_flower").toString() + "玫瑰");
			return view;
		}

		private class ViewHolder {
			public ImageView icon;
		}
	}
}
