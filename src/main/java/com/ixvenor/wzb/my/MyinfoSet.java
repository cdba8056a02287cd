/*
 * Shows and edits the signed-in member's profile as a five-row list: avatar, mobile, real name,
 * nickname and heart text. On every resume the list is refilled from "Member/getMember" into the
 * shared userInfo map, which the adapter reads. Network callbacks reach the screen through
 * InfoHandler, whose message 1 redraws the list and closes any progress dialog. Tapping a text row
 * opens MyinfoSetVar with userInfo and the field to edit, while tapping the avatar opens a
 * one-image Matisse picker whose result is resolved to a file, shrunk once it reaches 800 KiB, and
 * uploaded. A successful upload rereads the nickname and avatar from the IM SDK and broadcasts
 * them, and logout resets the local user state before finishing.
 */
package com.ixvenor.wzb.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.easeui.model.EaseEvent;
import com.hyphenate.util.EMLog;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.easeim.common.livedatas.LiveDataBus;
import com.ixvenor.easeim.common.utils.UserInfoManager;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.GlideFacade;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.api.RefreshEvent;
import com.ixvenor.wzb.data.UserBean;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * My info activity.
 */
public class MyinfoSet extends ConnectionManager{

    // View references
    private ListView mListView;
    private View itemView;
    private View genderPopupView;
    private Dialog genderDialog;
    public LayoutInflater layoutInflater;
    private Button boyButton;
    private Button girlButton;
    // Data storage
    public HashMap<String, Object> formData;
    private int mIndex = 0;
    private int pageIndex = 0;

    // Adapters and Handlers
    private MyinfoAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Built along with the activity, so it is bound to the main thread's looper, and UI work
     * triggered by sendEmptyMessage runs there whatever thread the callback came from.
     */
    private final InfoHandler handler = new InfoHandler(this);

    private List<Uri> selectedUris;
    private String selectedValue;
  /**
   * Every key of the getMember response is copied here as a string. The edit rows also leave
   * "title" and "var" in it, and the gender buttons store sex_id as an Integer, which is why the
   * adapter compares values through toString.
   */
  HashMap<String, Object> userInfo = new HashMap<String, Object>();

  // 图 声明变量
  private String avatarPath = null;
  /**
   * Matisse is started with this code, and onActivityResult matches it to recognise the picker's
   * result.
   */
  private int imageRequestCode = 107;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      View view = LayoutInflater.from(this).inflate(R.layout.activity_myinfo_list, null);
      setContentView(view);

        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

  /**
   * 初始化View
   */

  private void initView() {
    TextView header_title= (TextView) this.findViewById(R.id.header_title);
    header_title.setText("我的信息");

    Button headerLeftBtn = (Button) this.findViewById(R.id.header_left_btn);
    headerLeftBtn.setVisibility(View.VISIBLE);
    headerLeftBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // The submit button in this layout acts as the logout button.
    Button logoutBtn = (Button) findViewById(R.id.btn_submit);
    logoutBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        logout();
      }
    });

    mListView = (ListView) findViewById(R.id.list_view);
    adapter = new MyinfoAdapter(this);

    inflater = LayoutInflater.from(this);
    /* 设置显示或选择项单击监听器 */
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view,
                              int position, long rowid) {
        // Positions follow the rows drawn in getView: 0 avatar, 1 mobile, 2 real name, 3 nickname,
        // 4 heart text.
        if (position == 0){
          // Allows one image only and no camera capture; the result arrives in onActivityResult
          // under imageRequestCode.
          Matisse
              .from(MyinfoSet.this) // activity显示
              .choose(MimeType.ofImage()) // 显示什么类型的资源 ofAll、ofImage、ofVideo
              .countable(true)
              .maxSelectable(1)
              .restrictOrientation(-1)
              .thumbnailScale(0.85f) // 缩放比例
              .imageEngine(new GlideEngine()) // 图片加载方式
              .capture(false)
              .forResult(imageRequestCode); // 回调码
        } else if (position == 1) {
          // The mobile row opens nothing, so the number cannot be edited here.
          return;
        } else if (position == 2){
          // The whole userInfo map travels as the Serializable extra "info". "title" is the screen
          // heading and "var" names the key to edit; both are overwritten on every tap, so the
          // edit screen gets the current values plus the one to change.
          Intent intent = new Intent();
          intent.setClass(MyinfoSet.this, MyinfoSetVar.class);
          userInfo.put("title", "姓名");
          userInfo.put("var", "realname");
          Bundle bundle = new Bundle();
          bundle.putSerializable("info", userInfo);
          intent.putExtras(bundle);
          startActivity(intent);
        } else if (position == 3){
          Intent intent = new Intent();
          intent.setClass(MyinfoSet.this, MyinfoSetVar.class);
          userInfo.put("title", "昵称");
          userInfo.put("var", "nickname");
          Bundle bundle = new Bundle();
          bundle.putSerializable("info", userInfo);
          intent.putExtras(bundle);
          startActivity(intent);
        } else if (position == 4){
          Intent intent = new Intent();
          intent.setClass(MyinfoSet.this, MyinfoSetVar.class);
          userInfo.put("title", "交友心声");
          userInfo.put("var", "user_heart");
          Bundle bundle = new Bundle();
          bundle.putSerializable("info", userInfo);
          intent.putExtras(bundle);
          startActivity(intent);
        } else if (position == 45){
          genderPopupView = inflater.inflate(
              R.layout.item_gender_select_popup, null);
          // The popup view becomes the dialog window's content, and each button closes the dialog
          // before saving.
          genderDialog = new Dialog(MyinfoSet.this,R.style.alert_dialog);
          genderDialog.getWindow().setContentView(genderPopupView);
          genderDialog.show();

          boyButton = (Button) genderPopupView.findViewById(R.id.gender_boy_btn);
          boyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              genderDialog.dismiss();
              // The choice goes into userInfo and UserBean first; updateField then sends it, and
              // its message 1 redraws the list.
              userInfo.put("sex_id", 1);
              UserBean.instance.setSexId(1);
              updateField("sex_id", "1");
            }
          });

          girlButton = (Button) genderPopupView.findViewById(R.id.gender_girl_btn);
          girlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              genderDialog.dismiss();
              userInfo.put("sex_id", 2);
              UserBean.instance.setSexId(2);
              updateField("sex_id", "2");
            }
          });
        }

      }
    });

    mListView.setAdapter(adapter);

  }

    @Override
    public void onResume() {
        // Reloading here means that returning from MyinfoSetVar shows the values just edited.
        super.onResume();

      // Load  information after resuming the activity.
      loadUserInfo();
    }


  public void handleUiMessage(Message msg) {
    // Only what == 1 acts; any other value, such as the 2 that loadUserInfo may send, does
    // nothing.
    if (msg.what == 1) {
        adapter.notifyDataSetChanged();
      // hud is set by updateField; it may be null or already closed when a load triggers the
      // refresh.
      if (hud != null && hud.isShowing()) {
        hud.dismiss();
      }

    }
    return;
  }

  /**
   * 加载用户数据
   */
  public void loadUserInfo(){
    try {
      // The request body is {"sso_id": <current id>}.
      JSONStringer mJson = new JSONStringer();
      mJson.object();
      mJson.key("sso_id").value(UserBean.instance.getSsoId());
      mJson.endObject();

      postJsonRequest(mJson.toString(), "Member/getMember", new JsonResponseListener() {
        @Override
        public void onResponse(JsonMap jsonMap, Exception e) {
          // Response keys overwrite matching entries, and keys the response lacks keep their old
          // values in userInfo.
          Iterator<String> it = jsonMap.keySet().iterator();
          String key = "";
          String value = "";
          while (it.hasNext()) {
            key = it.next();
            value = jsonMap.getString(key);

            userInfo.put(key, value);
          }

          // Only this branch sends message 1, the one handleUiMessage acts on.
          if (offset == 0) {
            handler.sendEmptyMessage(1);
          } else {
            handler.sendEmptyMessage(2);
          }
        }
      });


    } catch (org.json.JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {

    }
  }

  /**
   * 修改数据
   */
  public void updateField(String f_name, String f_value){
    // The dialog stays up until the response's message 1 reaches handleUiMessage.
    hud = DialogHelper.showProgress(MyinfoSet.this, "正在提交，请稍后", true, true,
        null);
    try {
      JSONStringer mJson = new JSONStringer();
      mJson.object();
      // The body is {"f_name": <field>, "f_value": <value>}, for example
      // {"f_name":"sex_id","f_value":"2"} from the gender buttons.
      mJson.key("f_name").value(f_name);
      mJson.key("f_value").value(f_value);
      mJson.endObject();

      Log.i("mmm", "mmm:" + mJson.toString());

      postJsonRequest(mJson.toString(), "Member/updateData", new JsonResponseListener() {
        @Override
        public void onResponse(JsonMap jsonMap, Exception e) {
          // e is null on success. Message 1 follows either way, so the progress dialog also closes
          // after a failure.
          ToastUtils.show(MyinfoSet.this, e == null ? "信息已更新" : "提交失败，请稍后再试");
          handler.sendEmptyMessage(1);
        }
      });
    } catch (org.json.JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {

    }
  }

    /**
     * 退出操作
     */
    public void logout(){
        try {
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            // The body is {"type":"logout"}.
            mJson.key("type").value("logout");
            mJson.endObject();

            Log.i("mmm", "mmm:" + mJson.toString());


            postJsonRequest(mJson.toString(), "Member/logout", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap jsonMap, Exception e) {
                    // The response and error are not read, so local sign-out happens whatever the
                    // server answers.
                    UserBean.instance.setSsoId("");
                    UserBean.instance.setNickName("游客");

                    // These cache flags record that the user signed out and must log in again.
                    mcache.put("authLoginType", "no");
                    mcache.put("logout", "yes");//标记当前已退出
                    mcache.put("need_login", "yes");//标记 需要重新登录一次


                    //登录状态更新发射事件，便于切换登录状态
                    EventBus.getDefault().post(RefreshEvent.create("logout"));

                    // The screen closes only after the state is reset and the event is posted.
                    MyinfoSet.this.finish();

                }
            });
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }




    //Matisse
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A cancelled picker or any other request code is ignored.
      if (requestCode == imageRequestCode && resultCode == RESULT_OK) {
        // 图片选择结果回调
        List<Uri> selectedUris = Matisse.obtainResult(data);
        // 在这里处理选定的图片资源
        if (selectedUris != null) {
          // With maxSelectable(1), the first URI is the pick. Redrawing right away shows it in row
          // 0 before the upload.
          avatarPath = selectedUris.get(0).toString();
          Log.i("image_logo",avatarPath);
          adapter.notifyDataSetChanged();
          uploadAvatar();
          // This reads avatarPath after uploadAvatar. After a failed read, that method's catch has
          // restored the old avatar into avatarPath, so UserBean's avatar stays unchanged.
          UserBean.instance.setAvator(avatarPath);
        }

        Log.d("Matisse", "mSelected: " + this.selectedUris);

      }
    }

  /**
   * 上传头像
   */
  private void uploadAvatar() {
    try {
      JSONStringer mJson = new JSONStringer();
      mJson.object();
      // The body {"f_name":"avator"} travels with the file list.
      mJson.key("f_name").value("avator");
      mJson.endObject();

      ArrayList<File> file_list = new ArrayList<>();
      // Exceptions thrown while resolving or decoding the image propagate from here to the general
      // catch below, so no upload is sent.
      File outputFile = this.getCompressedFile(avatarPath);

      // If no file exists, the request still goes out with an empty list.
      if (outputFile != null && outputFile.exists()==true)
      {
        file_list.add(outputFile);
      }
      Log.e("----mJson21.toString()",""+mJson.toString());
      Log.e("----file_list.toString()",""+file_list.toString());
      uploadImages(mJson.toString(), "Member/updateAvator", file_list, new StringCallback() {
        @Override
        public void onResponse(String response) {
          parseResponse(response);
        }

        // Expects JSON with "result" and, on "success", "avator". A missing key throws
        // JSONException, which is logged and skips the refresh.
        public void parseResponse(String response) {
          Log.e("----ava.toString()",""+response);
          JSONObject obj = null;

          try {
            obj = new JSONObject(response);
            String result = obj.getString("result");
            if (result.equals("success") == true) {
              String avatar = obj.getString("avator");
              // Only after the server accepts the file is the IM profile reread and its changes
              // broadcast.
              fetchSelfInfo();

            }
          } catch (JSONException e) {
            e.printStackTrace();
          }


        }
      });
    } catch (org.json.JSONException e) {
      e.printStackTrace();
    } catch (Exception e) {
      // The picked image could not be read (no file path, or not decodable), so nothing is sent:
      // the old avatar stays shown and stored, and the user is told.
      avatarPath = UserBean.instance.getAvator();
      adapter.notifyDataSetChanged();
      ToastUtils.show(this, "头像上传失败，请换一张图片");
    }
  }

  public String getRealPathFromUri(Uri contentUri) {
    Cursor cursor = null;
    try {
      // Asks MediaStore for the DATA column, the image's file-system path, of the picked content
      // URI.
      String[] proj = {MediaStore.Images.Media.DATA};
      cursor = getContentResolver().query(contentUri, proj, null, null, null);
      // A null cursor or a missing column throws here; the exception passes through finally to the
      // caller.
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      return cursor.getString(column_index);
    } finally {
      // Closing in finally releases the cursor whether the lookup returns or throws.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  public File getCompressedFile(String path) {
    path.startsWith("content://");
    // The picked URI string is turned into a file path through MediaStore before any size check.
    String path1 = getRealPathFromUri(Uri.parse(path));
    File outputFile = new File(path1);
    long fileSize = outputFile.length();
    // 800 * 1024 = 819,200 bytes. Smaller files are returned as they are, without decoding.
    final long fileMaxSize = 800 * 1024;

    Log.d("outputfilelen", String.valueOf(outputFile.length()));
    if (fileSize >= fileMaxSize) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // A bounds-only decode fills outWidth and outHeight without allocating pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(path1, options);
      int height = options.outHeight;
      int width = options.outWidth;

      // Square root, because shrinking both sides by s cuts the pixel count by s squared. For
      // 3,276,800 bytes the ratio is 4, so scale is 2.
      double scale = Math.sqrt((float) fileSize / fileMaxSize);
      options.outHeight = (int) (height / scale);
      options.outWidth = (int) (width / scale);
      // Adding 0.5 rounds to the nearest whole step. Scale 2 gives 2. Scale 1.22 (1,228,800 bytes)
      // gives 1, a full-size decode that is only re-encoded. BitmapFactory rounds other values
      // down to a power of two.
      options.inSampleSize = (int) (scale + 0.5);
      options.inJustDecodeBounds = false;

      // If the file cannot be decoded this returns null, and the compress call below throws into
      // uploadAvatar's catch.
      Bitmap bitmap = BitmapFactory.decodeFile(path1, options);
      // The re-encoded JPEG is written to a copy in the cache folder, so the picked image itself
      // stays as it is.
      outputFile = new File(getCacheDir(), "avatar.jpg");
      try {
        FileOutputStream fos = new FileOutputStream(outputFile);
        // Writes a quality-90 JPEG. The fixed name means each large pick overwrites the previous
        // copy.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        fos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      Log.d("outputfilelen", String.valueOf(outputFile.length()));

      // Recycling frees the pixel memory once the JPEG is written.
      if (!bitmap.isRecycled()) {
        bitmap.recycle();
      } else {
        outputFile = new File(path1);
        this.copyFile(outputFile, new File(path1));
      }
    }

    return outputFile;
  }
  /**
   * Copies the whole input file into the output file through FileChannel.transferFrom, starting at
   * position 0; IOExceptions are only printed.
   */
  public static void copyFile( File inputFile, File outputFile) {
    FileChannel inputChannel = null;
    FileChannel outputChannel = null;
    try {
      inputChannel = new FileInputStream( inputFile).getChannel();
      outputChannel = new FileOutputStream( outputFile).getChannel();
      outputChannel.transferFrom( inputChannel, 0, inputChannel.size());
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        inputChannel.close();
        outputChannel.close();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }
  }
  private void fetchSelfInfo() {
    // 获取当前用户，若相应返回值为当前用户详细信息
    String[] userIds = {
        EMClient.getInstance().getCurrentUser()
    };
    // 请求当前用户必要的基本信息
    EMUserInfo.EMUserInfoType[] userInfoTypes = {
        EMUserInfo.EMUserInfoType.NICKNAME,
        EMUserInfo.EMUserInfoType.AVATAR_URL,
    };
    // Asks the IM SDK for the current user's nickname and avatar URL only; an error is just
    // logged.
    EMClient.getInstance().userInfoManager().fetchUserInfoByAttribute(userIds, userInfoTypes, new EMValueCallBack<Map<String, EMUserInfo>>() {
      @Override
      public void onSuccess(Map<String, EMUserInfo> userInfos) {
        processUserInfos(userInfos);
      }

      @Override
      public void onError(int error, String errorMsg) {
        EMLog.e("MainActivity", "fetchUserInfoByIds error:" + error + " errorMsg:" + errorMsg);
      }

      private void processUserInfos(Map<String, EMUserInfo> userInfos) {
        // Switches to the UI thread before posting events and updating UserInfoManager.
        MyinfoSet.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            EMUserInfo self = userInfos.get(EMClient.getInstance().getCurrentUser());
            // Each value is broadcast and stored only when present and non-empty, so a blank field
            // never clears the one already shown.
            if (self != null && self.getNickName() != null && self.getNickName().length() > 0) {
              EaseEvent event = EaseEvent.create("nick_name_change", EaseEvent.TYPE.CONTACT);
              event.message = self.getNickName();
              LiveDataBus.getInstance().with("nick_name_change").postValue(event);
              UserInfoManager.getInstance().setCurrentUserNick(self.getNickName());
            }
            if (self != null && self.getAvatarUrl() != null && self.getAvatarUrl().length() > 0) {
              EaseEvent event = EaseEvent.create("avatar_change", EaseEvent.TYPE.CONTACT);
              event.message = self.getAvatarUrl();
              LiveDataBus.getInstance().with("avatar_change").postValue(event);
              UserInfoManager.getInstance().setCurrentUserAvatar(self.getAvatarUrl());
            }
          }
        });
      }
    });
  }






    /**
     * list表格适配器
     */
    private final class ItemHolder {
      /**
       * Cached in each row view's tag, so a recycled row skips the findViewById lookups.
       */
      ImageView avatarView;
      ImageView arrowView;
      TextView titleView;
      TextView valueView;
    }

    /**
     * Reads userInfo and avatarPath from the activity directly, so notifyDataSetChanged is enough
     * to show new values.
     */
    public class MyinfoAdapter extends BaseAdapter {
      private LayoutInflater inflater;
      private ArrayList<HashMap<String, Object>> list;
      private Context context;
      public int type = 1;

      public MyinfoAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }

      public void setData(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
          holder = new ItemHolder();
          convertView = inflater.inflate(R.layout.activity_myinfoset_item,
            null);

          holder.avatarView = (ImageView) convertView.findViewById(R.id.image1);
          holder.arrowView = (ImageView) convertView.findViewById(R.id.image2);
          holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
          holder.valueView = (TextView) convertView.findViewById(R.id.item_title2);
          convertView.setTag(holder);
        } else {
          holder = (ItemHolder) convertView.getTag();
        }



        // Row 0 draws the avatar with Glide: from the new pick when there is one, otherwise from
        // UserBean.
        if (position == 0){
          holder.titleView.setText("头像");
          holder.avatarView.setVisibility(View.VISIBLE);
          if (avatarPath != null){
            GlideFacade.with(context)
              .load(avatarPath)
              .into(holder.avatarView);
          } else {
            GlideFacade.with(context)
              .load(UserBean.instance.getAvator())
              .into(holder.avatarView);
          }
        } else if (position == 1){
          holder.titleView.setText("手机号");
          // A value is set only when its key is in userInfo. Entries are strings from the server,
          // except sex_id set by the gender buttons, which is an Integer.
          if (userInfo.containsKey("mobile")== true){
            holder.valueView.setText(userInfo.get("mobile").toString());
          }
        } else if (position == 2){
          holder.titleView.setText("姓名");
          if (userInfo.containsKey("realname")== true){
            holder.valueView.setText(userInfo.get("realname").toString());
          }
        } else if (position == 3){
          holder.titleView.setText("昵称");
          if (userInfo.containsKey("nickname")== true){
            holder.valueView.setText(userInfo.get("nickname").toString());
          }
        } else if (position == 4){
          holder.titleView.setText("交友心声");
          if (userInfo.containsKey("user_heart")== true){
            holder.valueView.setText(userInfo.get("user_heart").toString());
          }
        } else if (position == 5){
          holder.titleView.setText("性别");
          if (userInfo.containsKey("sex_id")== true){
            // toString lets both the Integer from the gender buttons and the server's string
            // match. 1 and 2 select the two labels; any other value leaves the text as it was.
            if (userInfo.get("sex_id").toString().equals("1") == true){
              holder.valueView.setText("男");
            } else if (userInfo.get("sex_id").toString().equals("2") == true){
              holder.valueView.setText("女");
            }
          }
        }

        return convertView;
      }

      @Override
      public int getCount() {
        // Five rows, positions 0 to 4, matching the click handler's cases.
        return 5;
      }

      @Override
      public long getItemId(int position) {
        return position;
      }

      @Override
      public Object getItem(int position) {
        // Rows are drawn from userInfo rather than an item list, so there is no item object to
        // return.
        return null;
      }
    }

    /**
     * 信息处理器
     */
    private static class InfoHandler extends Handler {
      /**
       * 对外部MyinfoSet保持弱引用
       */
      private final WeakReference<MyinfoSet> activityRef;

      /**
       * The class is static and holds the activity only weakly, so a queued message does not keep
       * a closed screen in memory.
       */
      public InfoHandler(MyinfoSet activity) {
        this.activityRef = new WeakReference<MyinfoSet>(activity);
      }

      @Override
      public void handleMessage(Message msg) {
        // Null once the activity has been collected, and the message is then dropped.
        MyinfoSet activity = activityRef.get();

        if (activity != null) {
          activity.handleUiMessage(msg);
        }
      }
    }


}
