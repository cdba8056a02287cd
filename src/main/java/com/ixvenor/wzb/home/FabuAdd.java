/*
 * Lets the user write a post, attach picked images and submit them to the "Article/fabu" endpoint.
 * Picked image URIs build up in data_list, which the grid adapter shares by reference, so each
 * pick refreshes the preview grid. On submit, each URI is resolved to a file on disk, shrunk into
 * the cache directory if large, and sent with the JSON body through uploadImages. The response
 * then either closes the screen or shows the server's message.
 */
package com.ixvenor.wzb.home;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.wzb.R;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.ixvenor.wzb.widget.MyGridView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class FabuAdd extends ConnectionManager{

	private Context mContext = this;
	private View rootView;
	
	private MyGridView gridView;
	private ImageGridAdapter adapter;
	
    private HashMap<String,Object> info = new HashMap<String, Object>();
    private HashMap<String, Object> values = new HashMap<String, Object>();
    ImageView uploadPicBtn = null;
    private String pendingText = "";
    ArrayList<String> picPaths = new ArrayList<String>();
    private HashMap<String, Object> tempMap1 = new HashMap<String, Object>();
    private HashMap<String, Object> tempMap2 = new HashMap<String, Object>();
    
    /**
     * Passed to the picker in the upload click handler and matched again in onActivityResult.
     */
    private int pickRequestCode =107;
    /**
     * URI strings of the picked images in pick order. Later picks add to the list and nothing
     * clears it, so it can hold more than the picker's per-pick limit of three.
     */
    public ArrayList<String> data_list = new ArrayList<String>();
    private String pendingPath = null;
	
	/**
	 * The content view is set before initView, because initView looks up its views through
	 * findViewById.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		rootView = inflater.inflate(R.layout.act_fabu_add, null);
		setContentView(rootView); // 先加载，再来赋值
		
		Intent intent = getIntent();
		if (!intent.equals(null)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("info")) {
					// The "info" extra replaces the empty default map only when the caller
					// supplied it.
					info = (HashMap<String, Object>) bundle.getSerializable("info");					
				}
			}
		}			
		initView();

	}


	private void putValue(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Returns "" for an absent key, so callers need no null check. A key mapped to null would
	 * still throw on toString.
	 */
	private String getValue(String key) {
		if (values.containsKey(key)) {
			return values.get(key).toString();
		} else {
			return "";
		}
	}
	
	private void initView() {

		TextView tView = (TextView) rootView.findViewById(R.id.header_title);
		tView.setText("发布信息");

		Button leftClick = (Button) rootView.findViewById(R.id.header_left_btn);
		leftClick.setVisibility(View.VISIBLE);
		leftClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView rightBtn = (TextView) findViewById(R.id.header_right_text);
		rightBtn.setText("提交");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setClickable(true);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitArticle();
			}
		});
		
		uploadPicBtn = (ImageView) findViewById(R.id.btn_upload_pic);
		uploadPicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker for images only, with no camera capture, at most three per pick
				// and numbered selection. The result arrives in onActivityResult under
				// pickRequestCode.
				Matisse.from(FabuAdd.this)
						.choose(MimeType.ofImage())
						.countable(true)
						.maxSelectable(3)
						.restrictOrientation(-1)
						.thumbnailScale(0.85f)
						.imageEngine(new GlideEngine())
						.capture(false)
						.forResult(pickRequestCode);
			}
		});
		
		gridView = (MyGridView) findViewById(R.id.gridview_more_list);
		adapter = new ImageGridAdapter(this);	
		// The adapter starts with an empty path list until the first pick hands it data_list.
		gridView.setAdapter(adapter);
		
	}
	
	private void submitArticle() {
		EditText editText = (EditText)findViewById(R.id.content);
		// Text of fewer than four characters, including empty text, only shows a toast and sends
		// nothing.
		if(editText.getText().toString().length() < 4) {
			ToastUtils.showShort(FabuAdd.this, "请填写发布内容");
		}else {
			
			try
	        {
				// Builds a body of the form {"content":"<text>"}. The text is passed through as
				// entered.
				JSONStringer mJson = new JSONStringer();
				mJson.object();
				mJson.key("content").value(""+editText.getText().toString());
				mJson.endObject();

				ArrayList<File> file_list = new ArrayList<File>() ;
				if (data_list != null) {
					for (int i = 0; i < data_list.size(); i++) {
						// Only the first ten picked URIs are considered. Any beyond that are
						// dropped silently.
						if(i < 10) {
							File file = null;
							try {
								// A URI that fails to resolve or compress is logged and skipped,
								// so the upload goes ahead with whatever files did resolve.
								file = resolveCompressedFile(data_list.get(i));
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(file != null && file.exists()) {
								file_list.add(file);
							}
						}
					}
				}
				
				Log.e("----mJson21.toString()", mJson.toString());
				Log.e("----data_list.toString()", data_list.toString());
				Log.e("----file_list.toString()", file_list.toString());
				
				// Hands the JSON, the endpoint path and the resolved files to the inherited
				// uploadImages. The callback receives the raw response string.
				uploadImages(mJson.toString(),"Article/fabu",file_list,new StringCallback() {
					@Override
					public void onResponse(String o) {
						handleFabuResponse(o);
					}

					public void handleFabuResponse(String response) {
						Log.e("----fabu.toString()",""+response);
						// Dismisses the inherited progress dialog only if one exists and is still
						// showing.
						if(hud != null && hud.isShowing()) {
							hud.dismiss();
						}
						try {
							JSONObject rootObject = new JSONObject(response);
							String status = rootObject.getString("result");
							// A "result" of "success" shows the pending-review toast and closes
							// the screen on the UI thread. Any other value shows the server's
							// "msg" text. A response that is not valid JSON, or lacks these keys,
							// is only logged.
							if (status.equals("success")) {
								runOnUiThread(new Runnable() {
									public void run() {
										ToastUtils.showLong(FabuAdd.this, "信息已提交，正在等待审核");
										finish();
									}
								});
							}else{
								ToastUtils.showLong(FabuAdd.this,rootObject.getString("msg"));
							}

						} catch (JSONException ex) {
							ex.printStackTrace();
						}
						
						
					}
				});
	            
	        }catch(JSONException e)
	        {
	        	e.printStackTrace();
	  		}catch(Exception e) {
	  			
	  		}
			
		}
	}
	
	/**
	 * Maps "yes" to 1 and any other string to 0. A null argument throws.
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
		// Cancelled picks and results for other request codes are ignored.
		if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
			List<Uri> mSelected = Matisse.obtainResult(data);
			if(mSelected != null) {
				for (int i = 0; i < mSelected.size(); i++) {
					// URIs are stored as strings. resolveCompressedFile parses them back with
					// Uri.parse.
					data_list.add(mSelected.get(i).toString());
					Log.e("------",mSelected.get(i).toString());
				}
				// Passes the same list object rather than a copy, so the grid and data_list always
				// agree. notifyDataSetChanged makes the grid redraw with the appended items.
				adapter.setPaths(data_list);
				adapter.notifyDataSetChanged();
			}
			
		}
	}

	/**
	 * Shows one thumbnail cell per path, loaded by Glide straight from the URI string.
	 */
	public class ImageGridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        ArrayList<String> paths = new ArrayList<String>();

        public ImageGridAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
 
        /**
         * Keeps the caller's list reference. Changes to that list appear after the next
         * notifyDataSetChanged.
         */
        public void setPaths(ArrayList<String> paths) {
			this.paths = paths;
		}

		@Override
        public int getCount() {
			if (paths == null)
				return 0;
			return paths.size();
        }
 
        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the path.
            return position;
        }
 
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        class PicHolder {
			ImageView image;
		}
 
        @Override
        public View getView(int position, View view, ViewGroup parent) {
        	// A recycled row view is reused, but its ImageView is looked up again on every call,
        	// because no holder is stored in a tag.
        	PicHolder mHolder = new PicHolder();
            if (view == null) {
            	view = mInflater.inflate(R.layout.simple_list_item_1, null);
            }
            mHolder.image = (ImageView) view.findViewById(R.id.itemImageBg);
            String path = paths.get(position);
            Log.d("cBean1",path);
            GlideFacade.with(FabuAdd.this)
            .load(path)
            .into(mHolder.image);
            return view;
        }
    }

	
	
	/**
	* 通过uri获取文件的绝对路径
	*/
	public String getFilePathFromUri(Uri uri) {
	   // Asks the content resolver for the MediaStore DATA column of the URI and returns the value
	   // in the first row. The cursor is closed in every case, including when the lookup throws.
	   Cursor cursor = null;
	   try {
	       //查询content中的图片路径
	       String[] projection = { MediaStore.Images.Media.DATA };
	       cursor = getContentResolver().query(uri, projection, null, null, null);
	       int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	       cursor.moveToFirst();
	       return cursor.getString(column_index);
	   } finally {
	       if (cursor!= null) {
	           cursor.close();
	       }
	   }
	}


	/**
	 * Turns a picked content URI into a file. Files of 800 KB (819,200 bytes) or more are
	 * re-encoded as JPEG at quality 70 into a copy in the cache dir, which is what gets uploaded;
	 * the original image on disk stays as it is.
	 */
	public File resolveCompressedFile(String realPath ){
	    // Example: a 3,276,800-byte file gives a ratio of sqrt(3,276,800 / 819,200) = 2 and an
	    // inSampleSize of (int)(2 + 0.5) = 2, so it is decoded at half its width and height. A 500
	    // KB file skips this branch and is returned unchanged.
	    String filePath = getFilePathFromUri(Uri.parse(realPath));
	    File sourcefile = new File(filePath);
	    long sourceLength = sourcefile.length();
	    Log.e("----outputfilelen1:",filePath+",,,"+String.valueOf(sourcefile.length()));

	    final long FILE_SIZE_LIMIT = 800 * 1024;

	    if(sourceLength >= FILE_SIZE_LIMIT){
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // The first decode only reads the image dimensions into options and allocates no
	        // pixels.
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(filePath, options);
	        int height = options.outHeight;
	        int width = options.outWidth;

	        // 按文件大小与上限的比例缩小图片
	        double ratio = Math.sqrt(sourceLength / (float)FILE_SIZE_LIMIT);
	        options.outHeight = (int) (height / ratio);
	        options.outWidth = (int) (width / ratio);
	        // Rounds the ratio to the nearest integer. A ratio of 1.2 gives 1, which decodes at
	        // full size.
	        options.inSampleSize = (int) (ratio + 0.5);
	        options.inJustDecodeBounds = false;


	        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
	        // The cache file is named after the URI's last path segment plus ".jpg", so picking
	        // the same image again overwrites the earlier copy.
	        File outputfile = new File(getCacheDir(), Uri.parse(realPath).getLastPathSegment() + ".jpg");
	        try {
	            FileOutputStream fOut = new FileOutputStream(outputfile);
	            // JPEG quality 70. If writing fails, the error is only logged and the cache file
	            // may be empty or partial.
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
	            fOut.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        Log.e("----outputfilelen2:",String.valueOf(outputfile.length()));

	        // Normally the bitmap is still live at this point, so it is freed and the cache copy
	        // becomes the result.
	        if (!bitmap.isRecycled()) {
	            bitmap.recycle();
	            sourcefile = outputfile;
	        } else {
	            sourcefile = new File(filePath);
	            copyFile(outputfile, sourcefile);
	        }
	    }
	    return sourcefile;
	}


	/**
	 * Copies the whole of src over target through file channels. IO errors are logged, not thrown,
	 * and both channels are closed if they were opened.
	 */
	public static void copyFile(File src, File target) {
	    FileChannel inChannel = null;
	    FileChannel outChannel = null;
	    try {
	         inChannel = new FileInputStream(src).getChannel();
	        outChannel = new FileOutputStream(target).getChannel();
	        outChannel.transferFrom(inChannel, 0, inChannel.size());
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            if (inChannel != null) {
	                inChannel.close();
	            }
	            if (outChannel != null) {
	                outChannel.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Decodes at a quarter of the width and height in RGB_565, then fits the result into 200×200.
	 * Any failure, such as a missing file, is logged and returns null.
	 */
	public Bitmap loadThumbnail(String path){
	    Bitmap thumbnail = null;
	    try {
	        BitmapFactory.Options opts = new BitmapFactory.Options();
	        opts.inJustDecodeBounds = false;
	        opts.inScaled = false;
	        opts.inPurgeable = true;
	        opts.inInputShareable = true;
	        opts.inDither = true;  //如果解码器 不能支持抖动则忽略 
	        opts.inPreferredConfig = Bitmap.Config.RGB_565;  //默认是Bitmap.Config.ARGB_8888
	        opts.inSampleSize = 4;  //将图片的长和宽缩小为原来的1/4
	        InputStream in;
	        in = new FileInputStream(path);
	        thumbnail = BitmapFactory.decodeStream(in, null, opts);
	        in.close();
	        // needRecycle is true, so the quarter-size bitmap is always rescaled and then freed in
	        // favour of the scaled copy.
	        thumbnail = scaleBitmap(thumbnail, 200, 200, true);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return thumbnail;
	}
	    
	/** 
	 * 缩放图片 
	 */   
	public static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight, boolean needRecycle) {
	    // Scales so that the longer side matches its bound and keeps the aspect ratio. Example:
	    // 800 wide × 1200 high into 200×200 uses scale = 200/1200, which gives 133×200 after
	    // truncation.
	    int srcWidth = src.getWidth();
	    int srcHeight = src.getHeight();
	    // Only when needRecycle is false is an image already within both bounds returned
	    // untouched. With needRecycle true, small images are scaled up too.
	    if (!needRecycle && srcHeight <= newHeight && srcWidth <= newWidth) {
	        return src;
	    }
	    int scaledHeight;
	    int scaledWidth;
	    // A square image takes the width branch.
	    if (srcHeight > srcWidth) {                            // 按高缩放
	        float scale = newHeight / (float) srcHeight;
	        scaledHeight = new Float(srcHeight * scale).intValue();
	        scaledWidth = new Float(srcWidth * scale).intValue();
	 
	    } else {                                                // 按宽缩放
	        float scale = newWidth / (float) srcWidth;
	        scaledHeight = new Float(srcHeight * scale).intValue();
	        scaledWidth = new Float(srcWidth * scale).intValue();
	 
	    }
	    Bitmap dest = null;
	    try {
	        dest = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
	    } catch (Throwable t) {
	        // 缩放失败时返回 null
	    }
	    // createScaledBitmap can return the source itself when the size does not change. Then
	    // nothing is recycled. Otherwise, including after a failed scale, the source is freed.
	    if (dest != src) {
	        src.recycle();
	    }
	    return dest;
	}
	
	

	
}
