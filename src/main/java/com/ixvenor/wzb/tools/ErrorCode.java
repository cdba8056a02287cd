package com.ixvenor.wzb.tools;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ixvenor.wzb.data.ResponseState;
import com.ixvenor.wzb.log.AppLog;

/** Tells the user the error code of the last failed reply. */
public class ErrorCode {

    public void handle(Activity activity) {
        String code = ResponseState.getErrorCode();
        AppLog.log(Log.WARN, "ErrorCode", "" + code);
        Toast.makeText(activity.getApplicationContext(), "" + code, Toast.LENGTH_SHORT).show();
    }
}
