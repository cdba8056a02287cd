/*
 * Lets the user edit a single profile field. The caller passes a serialized "info" map. In it,
 * "title" labels the prompt, "var" names the field, and the entry keyed by that name holds the
 * current value. Submitting posts the field name and the typed value to Member/updateData and
 * closes the screen once the call succeeds. When the edited field is "nickname", the new value is
 * also written to the chat UI's local user info once the chat SDK has answered a user-info fetch.
 */
package com.ixvenor.wzb.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.util.EMLog;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.easeim.common.utils.UserInfoManager;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class MyinfoSetVar extends ConnectionManager {
    private View rootView;
    public LayoutInflater layoutInflater;
    /**
     * Kept as the activity itself, so it is usable wherever a Context is needed.
     */
    private Context mContext = this;
    /**
     * Starts empty and is replaced by the "info" extra, but initView reads "title" and "var" from
     * it, so callers must always send that extra.
     */
    private HashMap<String,Object> info = new HashMap<String, Object>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_myinfoset_var, null);
        setContentView(rootView);

        // 获取从其它activity传送到此后存储在extras中的变量
        Intent information = getIntent();
        if (!information.equals(null)) {
            Bundle extras = information.getExtras();
            if (extras != null) {
                if (extras.containsKey("info")) {
                    // getSerializable returns a Serializable, so the unchecked cast relies on the
                    // sender having put a HashMap<String, Object> under "info".
                    info = (HashMap<String, Object>) extras.getSerializable("info");
                }
            }
        }
        // Keeps the soft keyboard closed when the screen opens, even though an editable field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Runs only after info has been filled from the extras, because every view it sets up
        // reads from that map.
        initView();
    }

    private void initView(){
        TextView title =  (TextView)rootView.findViewById(R.id.header_title);
        title.setText("修改信息");
        // 返回按钮
        Button back = (Button)rootView.findViewById(R.id.header_left_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        TextView reply_receive_tv = (TextView)rootView.findViewById(R.id.reply_receive_tv);
        reply_receive_tv.setText("请输入:"+this.info.get("title").toString());

        Button submitBtn = (Button) findViewById(R.id.reply_submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //提交信息
                submitInfo();
            }
        });
        TextView  contentView = (TextView) rootView.findViewById(R.id.reply_sent_ed);
        Log.e("----",this.info.get("var").toString()+"");
        Log.e("----",this.info.toString());
        // Two-step lookup: "var" gives the key and that key gives the value, so
        // {"var":"nickname","nickname":"Tom"} pre-fills "Tom"; the map must hold an entry under
        // that key.
        contentView.setText(this.info.get(this.info.get("var").toString()).toString());

    }
    public void submitInfo(){
        // The progress dialog is dismissed only on the failure path; on success the activity
        // finishes instead.
        hud = DialogHelper.showProgress(MyinfoSetVar.this, "正在提交，请稍后", true, true, null);
        // Declared final so the response callback can read the edited text again after the request
        // returns.
        final TextView  contentView = (TextView) rootView.findViewById(R.id.reply_sent_ed);
        try{
            JSONStringer mJson2 = new JSONStringer();
            mJson2.object();
            // The body looks like {"f_name":"nickname","f_value":"Tom"}, so the server learns
            // which field to change from "var".
            mJson2.key("f_name").value(this.info.get("var").toString());
            mJson2.key("f_value").value(contentView.getText().toString());
            mJson2.endObject();
            Log.i("mmm","mmm:"+mJson2.toString());
            //POST提交修改的资料
            postJsonRequest(mJson2.toString(), "Member/updateData", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap jsonMap, Exception e) {
                    // A failed request saved nothing: say so and stay on the screen to try again.
                    if (e != null) {
                        hud.dismiss();
                        ToastUtils.showLong(MyinfoSetVar.this,"提交失败，请稍后再试");
                        return;
                    }
                    ToastUtils.showLong(MyinfoSetVar.this,"信息已更新");
                    // Only nickname edits are mirrored to the chat side; other fields are saved on
                    // the server alone.
                    if(MyinfoSetVar.this.info.get("var").toString().equals("nickname")){
                       syncNickname(contentView.getText().toString());
                    }
                    finish();
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }catch(Exception ex){
        }
    }

    /**
     * Asks the chat SDK for the current user's nickname and avatar URL. On success it ignores the
     * returned values and stores the nickname just submitted.
     */
    private void syncNickname(final String nickname){
        String[] id ={ EMClient.getInstance().getCurrentUser() };
        EMUserInfo.EMUserInfoType[] type = {EMUserInfo.EMUserInfoType.NICKNAME,EMUserInfo.EMUserInfoType.AVATAR_URL};
        EMClient.getInstance().userInfoManager().fetchUserInfoByAttribute(id, type, new EMValueCallBack<Map<String, EMUserInfo>>() {
            @Override
            public void onSuccess(Map<String, EMUserInfo> uInfo) {
                handleUserInfos(uInfo);
            }

            @Override
            public void onError(int code, String error) {
                // A failed fetch is only logged, so the local nickname keeps its old value until
                // some later sync.
                EMLog.e("----", "fetchUserInfoByIds error:" + code + " errorMsg:" + error);
            }

            public void handleUserInfos(Map<String, EMUserInfo> uInfo){
                // The SDK callback can arrive off the main thread, so the local user info is
                // updated on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoManager.getInstance().setCurrentUserNick(nickname);
                    }
                });
            }
        });
    }

}
