/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package com.ixvenor.easeim.common.utils;

import android.widget.Toast;

import com.ixvenor.wzb.MspApp;

public class ToastUtils {

    public static void showToast(String message) {
        Toast.makeText(MspApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
