/*
 * Shared base for the auth page controllers: it holds the host activity, its application context
 * and the verify helper. It also builds a centered text view for switching, and works out the page
 * size in dp from a requested orientation. create always returns the portrait page, and release
 * unhooks from the helper the listeners and custom configs that configAuthPage registers.
 */
package com.ixvenor.wzb.util.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.wzb.util.DisplayUtil;
import com.umeng.umverify.UMVerifyHelper;

public abstract class BaseAuthPage implements AuthPageController {
    public Activity mActivity;

    public UMVerifyHelper verifyHelper;

    public int pageWidth;
    public int pageHeight;

    public Context mContext;

    public static AuthPageController create(Activity activity, UMVerifyHelper verifyHelper) {
        return new PortraitAuthPage(activity, verifyHelper);
    }

    public BaseAuthPage(Activity activity, UMVerifyHelper verifyHelper) {
        this.mActivity = activity;
        // Views from createSwitchView and the toasts in subclasses use this application context
        // rather than the activity.
        this.mContext = activity.getApplicationContext();
        this.verifyHelper = verifyHelper;
    }

    /**
     * 切换按钮
     */
    protected View createSwitchView(int top) {
        TextView tv = new TextView(mContext);
        // The 50 dp height and the top margin of top dp are converted to pixels; the width wraps
        // the text, and the rule centers it in a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dp2px(mContext, 50));
        layoutParams.setMargins(0, DisplayUtil.dp2px(mContext, top), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv.setText("切换");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setLayoutParams(layoutParams);
        return tv;
    }

    /**
     * 将屏幕宽高值分别赋值给竖屏时宽、高
     */
    protected void updateLayoutSize(int screenOrientation) {
        final int screenHeight = DisplayUtil.px2dp(mContext, DisplayUtil.getScreenHeight(mContext));
        final int screenWidth = DisplayUtil.px2dp(mContext, DisplayUtil.getScreenWidth(mContext));
        int currentOrientation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND carries no orientation of its own, so the activity's requested orientation stands
        // in for it; a value that matches no case below keeps the display's actual rotation.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            screenOrientation = mActivity.getRequestedOrientation();
        }
        switch (screenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                currentOrientation = Surface.ROTATION_0;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                currentOrientation = Surface.ROTATION_90;
                break;
        }

        switch (currentOrientation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                // Worked example: a 1080×2340 px screen at density 2.75 is 393×851 dp. If
                // landscape is requested while the device is upright, the 90 case sets pageHeight
                // 393 and pageWidth 851, giving the landscape page.
                pageHeight = screenHeight;
                pageWidth = screenWidth;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                pageHeight = screenWidth;
                pageWidth = screenHeight;
                break;
        }
    }


    /**
     * The listeners set in configAuthPage hold this page and its activity; clearing them and the
     * custom configs drops those references from the helper.
     */
    @Override
    public void release() {
        verifyHelper.setAuthListener(null);
        verifyHelper.setUIClickListener(null);
        verifyHelper.removeAuthRegisterViewConfig();
        verifyHelper.removeAuthRegisterXmlConfig();
    }

    @Override
    public void onResume() {
    }
}
