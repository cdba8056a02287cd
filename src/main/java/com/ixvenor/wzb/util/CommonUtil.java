package com.ixvenor.wzb.util;

import android.content.Context;

import com.ixvenor.wzb.db.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/** Date and asset helpers of the plan screens; dates are "yyyy-MM-dd" (db.DateUtils). */
public class CommonUtil {

    /** The date the given number of days from today. */
    public static String getDateByOffset(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return DateUtils.formatDate(c.getTime());
    }

    /** 1 = Monday ... 6 = Saturday, 7 = Sunday: the index of PlanEnt's weekday_N. */
    public static int getWeekday(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.parseDate(date));
        int day = c.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    /** The text of an asset file (UTF-8), or "" when it cannot be read. */
    public static String readAssetFile(String name, Context context) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
