/*
 * Shows one submitted post from the "info" map passed in the launching intent: its title, its
 * description and its images. The "images" value is split on "|" into one map per image, each
 * under the key "image". One inflated row per map is added to a LinearLayout, and Glide loads each
 * image into its row.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvenor.wzb.R;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.tools.ConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FabuDetail extends ConnectionManager {
	private Context ctx = this;
	private View rootView;

	/**
	 * Must hold "images", "title" and "describe", because initView calls toString on each of them.
	 */
	private HashMap<String,Object> info = new HashMap<String, Object>();

	/**
	 * One map per image URL, each under the key "image", in the order the URLs appear in "images".
	 */
	public ArrayList<HashMap<String, Object>> imageList = new ArrayList<HashMap<String, Object>>();
	
	
	private ListView mListView;
	private ImageListAdapter adapter;
	
    private ArrayList<HomeItem> holderList = new ArrayList<HomeItem>();
    private HashMap<String, Object> values = new HashMap<String, Object>();

    ArrayList<String> tempList1 = new ArrayList<String>();
    ArrayList<String> tempList2 = new ArrayList<String>();

	private HashMap<String, Object> tempMap1 = new HashMap<String, Object>();
	
	private HashMap<String, Object> tempMap2 = new HashMap<String, Object>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.act_fabu_detail, null);
		setContentView(rootView); // 先加载，再来赋值
		
		Intent intent = getIntent();
		// The "info" extra is read only if the intent has extras that contain it. Otherwise the
		// empty default map stays.
		if(!intent.equals(null)){
			Bundle bundle = intent.getExtras();
			if(bundle != null){		
				if(bundle.containsKey("info")){		
					info = (HashMap<String, Object>) bundle.getSerializable("info");
				}
			}
		}   
		
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		initView();

	}

	private void putValue(String key, String value) {
		values.put(key, value);
	}

	private String getValue(String key) {
		if (values.containsKey(key)) {
			return values.get(key).toString();
		} else {
			return "";
		}
	}

	private void initView() {
		
		TextView tView = (TextView) rootView.findViewById(R.id.header_title);	
		tView.setText("详情");
		
		Button leftClick = (Button) rootView.findViewById(R.id.header_left_btn);	
		leftClick.setVisibility(View.VISIBLE);
		leftClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// split takes a regex, so the pipe is escaped. Example: "a.jpg|b.jpg" yields two entries,
		// and "a.jpg|" yields only "a.jpg" because trailing empty strings are dropped.
		if(info.get("images").toString().contains("|")) {
			String[] imgString = info.get("images").toString().split("\\|");		
			for (int i = 0; i < imgString.length; i++) {
				HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
				tempHashMap.put("image", imgString[i]);
				imageList.add(tempHashMap);
			}
		}else {
			// A value without a pipe becomes a single entry, even when it is empty.
			String imgString = info.get("images").toString();
			HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
			tempHashMap.put("image", imgString);
			imageList.add(tempHashMap);
		}
		((TextView) rootView.findViewById(R.id.title)).setText("" + info.get("title").toString());
		((TextView) rootView.findViewById(R.id.content)).setText("" + info.get("describe").toString());
		
		mListView = (ListView) rootView.findViewById(R.id.listview);
		mListView
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}

		});
		
		LinearLayout imgList = (LinearLayout)rootView.findViewById(R.id.img_list);
		// Clears any rows from the layout before adding one row per image.
		imgList.removeAllViews();
		for(int i = 0; i < imageList.size(); i++){
			HashMap<String, Object> map = imageList.get(i);
			// Each row uses the same item layout as the adapter, with the image loaded into
			// R.id.image1.
			View item = View.inflate(mContext, R.layout.act_frag_fabu_detail_item, null);
			ImageView image = (ImageView)item.findViewById(R.id.image1);
			GlideFacade.with(ctx)
			.load(map.get("image").toString())
			.into(image);
			imgList.addView(item);
		}

	}
	
	private void submitAction() {
		
	}

	/**
	 * Returns 1 only for the exact string "yes". A null argument throws.
	 */
	private Integer yesNoToInt(String status){
		if(status.equals("yes")){
			return 1;
		}
		return 0;
	}
	
	
	 public void onDestroy() {
		super.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * Binds a list of image maps to rows that show the "image" URL through Glide. getCount is 0
	 * until setList supplies a list.
	 */
	public class ImageListAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> list;
		private Context context;

		public ImageListAdapter(Context context) {
			this.context = context;
			this.list = list;
		}

		public void setList(ArrayList<HashMap<String, Object>> list) {
			this.list = list;
		}

		public int getCount() {
			if (list == null)
				return 0;
			return list.size();
		}

		public Object getItem(int position) {
			// Returns the map at the position. This throws if setList was never called.
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}


		/**
		 * 图片列表项的展示
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.act_frag_fabu_detail_item,
						null);
			}
			HashMap<String, Object> bean = list.get(position);
			// Builds a fresh holder on every call and does not use the tag cache in getHolder.
			ItemHolder holder = new ItemHolder(convertView);

			GlideFacade.with(ctx)
			.load(bean.get("image").toString())
			.into(holder.image);

			return convertView;
		}

		private class ItemHolder {
			private TextView name;
			private ImageView image;
			private ImageView imageA;
			private ImageView imageB;

			public ItemHolder(View convertView) {
				image = (ImageView) convertView
						.findViewById(R.id.image1);
			}

			/**
			 * Returns the holder stored in the view's tag, creating and attaching one the first
			 * time, so later calls for the same view skip findViewById.
			 */
			public ItemHolder getHolder(View view) {
				ItemHolder holder = (ItemHolder) view
						.getTag();
				if (holder == null) {
					holder = new ItemHolder(view);
					view.setTag(holder);
				}
				return holder;
			}
		}

	}	
}
