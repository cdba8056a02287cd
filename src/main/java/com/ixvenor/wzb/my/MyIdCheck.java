/*
 * Collects a real name and an ID card number, checks only their lengths, and posts them to
 * User/idcheck while a loading dialog shows. onCreate inflates the layout into rootView, takes an
 * optional "info" map from the intent extras and keeps the keyboard hidden. initView then wires
 * the back button and the submit button, which calls submitIdCheck. The reply's "str" text is
 * shown as a toast, and the screen then closes.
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
import android.widget.EditText;
import android.widget.TextView;

import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.ixvenor.wzb.DialogHelper;
import com.ixvenor.wzb.R;
import com.ixvenor.wzb.tools.ConnectionManager;
import com.ixvenor.wzb.util2.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONStringer;

public class MyIdCheck extends ConnectionManager {
    /**
     * Set when the activity object is built, and refers to the activity itself.
     */
    private Context mContext = this;
    /**
     * Empty unless the starting intent carries an "info" extra, which replaces it.
     */
    private HashMap<String, Object> info = new HashMap<String, Object>();
    public LayoutInflater layoutInflater;
    private View rootView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated here so initView can find the header inside rootView. The submit button is
        // found through the activity, which searches the same view tree.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_myidcheck, null);
        this.setContentView(rootView);
        Intent intent=getIntent();
        if(!intent.equals(null)){
            Bundle bundle = intent.getExtras();
            if(bundle != null && bundle.containsKey("info")) {
                info = (HashMap<String, Object>)bundle.getSerializable("info");
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    private void initView() {
        TextView header_title=(TextView)rootView.findViewById(R.id.header_title);
        header_title.setText("实名认证");
        Button header_left_btn=(Button) rootView.findViewById(R.id.header_left_btn);
        header_left_btn.setVisibility(View.VISIBLE);
        header_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button button=(Button)findViewById(R.id.reply_submit_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIdCheck();
            }
        });
    }



    public void submitIdCheck(){
        final EditText name=(EditText)findViewById(R.id.reply_sent_ed);
        // Only lengths are checked. A one-character name is rejected, and a 15-character ID passes
        // while a 14-character one does not, whatever the characters are.
        if(name.getText().toString().length() < 2 ) {
            ToastUtils.showShort(this, "请输入您的真实姓名");
            return;
        }
        final EditText idcard=(EditText)findViewById(R.id.idcard);
        if(idcard.getText().toString().length() < 15 ) {
            ToastUtils.showShort(this, "请输入身份证号");
            return;
        }
        // Stored in the inherited hud field before the request goes out.
        hud= DialogHelper.showLoading(this,"正在提交，请稍后",true,true,null);
        try {
            JSONStringer mJson = new JSONStringer();
            mJson.object();
            mJson.key("realname").value(name.getText().toString());
            mJson.key("idcard").value(idcard.getText().toString());
            mJson.endObject();
            // The name and ID card number stay out of the log.
            Log.i("mmm", "mmm:User/idcheck");
            postJsonRequest(mJson.toString(),"User/idcheck", new JsonResponseListener() {
                @Override
                public void onResponse(JsonMap res, Exception e) {
                    // Shows whatever "str" the reply holds and then closes the screen, whatever
                    // that text says.
                    ToastUtils.showLong(MyIdCheck.this,res.getString("str"));
                    finish();
                }
            });
        } catch (JSONException e) {
            // A body that cannot be built is only logged, and no request is sent.
            e.printStackTrace();
        } catch (Exception e1) {
        }
    }
}
