/*
 * Returns today's date as formatted by DateUtils.formatDate.
 */
package com.ixvenor.wzb.util2;

import com.ixvenor.wzb.db.DateUtils;

import java.util.Date;

public class AppUtils2 {

    public static String getToday() {
        return DateUtils.formatDate(new Date());
    }
}
