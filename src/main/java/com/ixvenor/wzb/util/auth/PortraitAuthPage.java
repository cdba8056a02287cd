/*
 * Sets up the verify helper's login page for portrait use. A click listener reacts to the helper's
 * event codes, and a custom switch text view is registered after any earlier custom configs are
 * removed. A UI config then sets the privacy entry, resource names, animations and screen
 * orientation. Both cancel paths quit the login page and post a cancle ActionEvent on EventBus for
 * any subscriber.
 */
package com.ixvenor.wzb.util.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixvenor.wzb.api.ActionEvent;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMCustomInterface;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's NewApi check is turned off for the whole class.
 */
@SuppressLint("NewApi")
public class PortraitAuthPage extends BaseAuthPage {
	  
    public PortraitAuthPage(Activity activity, UMVerifyHelper verifyHelper) {
        super(activity, verifyHelper);
    }


    /**
     * Log tag used by every message the click listener logs.
     */
    final private String TAG = "全屏竖屏样式";  
    
    @Override
    public void configAuthPage() {
        //设置授权点击事件
        verifyHelper.setUIClickListener(new UMAuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                try {
                    // jsonString is parsed before the code is examined, so a malformed payload, or
                    // a missing isChecked, name or url key, ends in the empty catch and that click
                    // is ignored.
                    JSONObject jsonobj = new JSONObject(jsonString);
                    switch (code) {
                        //点击授权页默认样式的返回按钮
                        case "700000":
                            Log.e(TAG,"点击了授权页默认返回按钮");
                            //销毁授权页
                            EventBus.getDefault().post(ActionEvent.create("cancle"));

                            // Unlike the switch view's handler, here the event is posted before
                            // quitting, and the host activity is finished as well.
                            verifyHelper.quitLoginPage();
                            mActivity.finish();
                            break;
                        //点击授权页默认样式的切换其他登录方式
                        case "700001":
                            Log.e(TAG,"点击了授权页默认切换其他登录方式");
                            break;
                        //点击登录按钮
                        case "700002":
                            boolean checkBoxIsChecked = jsonobj.getBoolean("isChecked");
                            // Only warns with a toast when isChecked is false; nothing in this
                            // listener starts or stops the login itself.
                            if (!checkBoxIsChecked) {
                                Toast.makeText(mContext, "请选择协议", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        //点击checkbox
                        case "700003":
                            boolean isChecked = jsonobj.getBoolean("isChecked");
                            Log.e(TAG,"checkbox状态变为"+isChecked);
                            break;
                        //点击协议
                        case "700004":
                            String name = jsonobj.getString("name");
                            String url = jsonobj.getString("url");
                            Log.e(TAG,"点击协议，name: "+name+", url: "+url);
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                }
            }
        });
        
       
        // Clearing both config kinds first means repeated configAuthPage calls do not register the
        // switch view twice.
        verifyHelper.removeAuthRegisterXmlConfig();
        //移除自定义控件配置
        verifyHelper.removeAuthRegisterViewConfig();
        // The key names this custom view for the helper; createSwitchView(350) places it 350 dp
        // below the top of its parent, centered horizontally.
        verifyHelper.addAuthRegistViewConfig("switch_msg", new UMAuthRegisterViewConfig.Builder()
                .setView(createSwitchView(350))
                .setRootViewId(0)
                .setCustomInterface(new UMCustomInterface() {
                              @Override
                              public void onClick(Context context) {
                            	    Toast.makeText(mContext, "切换到短信登录方式", Toast.LENGTH_SHORT).show();
                            	    //销毁授权页
                                   verifyHelper.quitLoginPage();
                                   // Here the quit runs before this post, the reverse of the back
                                   // button path, and mActivity is left open.
                                   EventBus.getDefault().post(ActionEvent.create("cancle"));
                                          
                              }
                          })
                .build());
        
        int requestOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // Only API 26 exactly gets BEHIND, which takes the orientation of the activity below
        // instead of fixing portrait. Every other version uses sensor portrait, which still
        // follows the sensor between upright and upside-down portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) { 
           requestOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND ;
         }

        // The background, logo and login button background are named as strings rather than
        // resource ids. A transparent status bar with LAYOUT_FULLSCREEN lets the page extend under
        // the status bar, and requestOrientation from above sets the page's orientation.
        verifyHelper.setAuthUIConfig(new UMAuthUIConfig.Builder()
                                //设置隐私协议名称和url
                                .setAppPrivacyOne("《示例应用隐私协议》", "https://app.example/Webapp/My/setting_xy/type/yszc")
                                //设置隐私协议名称颜色
                                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                                //隐藏切换账号按钮
                                .setSwitchAccHidden(true)
                                //设置一键登录按钮Toast隐藏
                                .setLogBtnToastHidden(true)
                                .setStatusBarColor(Color.TRANSPARENT)
                                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                                .setLightColor(true)
                                .setWebNavTextSize(20)
                                
                                //设置授权页面的进场和退场动画，自定义xml须放置在res/anim/文件中
                                .setAuthPageActIn("in_activity", "out_activity")
                                .setAuthPageActOut("in_activity", "out_activity")
                               //设置协议前缀和后缀。
                                .setVendorPrivacyPrefix("《").setVendorPrivacySuffix("》")
                                //设置授权页背景，图片位于res/drawable/
                                .setPageBackgroundPath("page_background_color")
                                //设置Logo图片，需要传入文件名称
                                .setLogoImgPath("mytel_app_launcher")
                                //设置登录按钮背景
                               .setLogBtnBackgroundPath("login_btn_bg")
                                //设置授权页屏幕方向
                               .setScreenOrientation(requestOrientation)
                                .create());
    }
}
