/*
 * Shows toasts. show and showShort use the short duration and showLong uses the long one.
 * showCentered takes any duration and centres the toast with no offset.
 */
package com.ixvenor.wzb.util2;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String msg) {
        showShort(context, msg);
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** A toast in the middle of the screen. */
    public static void showCentered(Context context, String msg, int duration) {
        // duration is passed through unchanged, for example Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
