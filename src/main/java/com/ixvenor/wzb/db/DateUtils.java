/*
 * Formats and parses dates with four shared SimpleDateFormat patterns, and turns a "yyyy-MM-dd
 * HH:mm:ss" string into a label relative to the current time. The parse helpers print a
 * ParseException and return null instead of throwing. formatRelativeTime relies on that null to
 * reach its own catch and return an empty string.
 */
package com.ixvenor.wzb.db;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MM-dd");
	static SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public static String formatDateTime(Date date) {
		return DATE_TIME_FORMAT.format(date);
	}
	
	public static String formatDate(Date date) {
		return DATE_FORMAT.format(date);
	}
	
	public static String formatDateMinute(Date date) {
		return MINUTE_FORMAT.format(date);
	}
	
	public static String formatMonthDay(Date date) {
		return MONTH_DAY_FORMAT.format(date);
	}
	
	/**
	 * Returns null when dateStr does not start with a yyyy-MM-dd match. DateFormat.parse reads
	 * from the start and may stop early, so text after a valid date is ignored.
	 */
	public static Date parseDate(String dateStr) {
		Date date = null;
		try {
			date = DATE_FORMAT.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static Date parseDateTime(String dateTimeStr) {
		Date date = null;
		try {
			date = DATE_TIME_FORMAT.parse(dateTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的时间转换为相对当前时间的描述，
	 * 不同年份返回 yyyy-MM-dd HH:mm，超过一周返回 MM-dd
	 * 
	 * @param dateTime
	 *            yyyy-MM-dd HH:mm:ss 格式的时间
	 * @return 格式化后的时间，解析失败时为空串
	 */
	public static String formatRelativeTime (String dateTime) {
        // An unparsable dateTime gives a null Date, so cal.setTime throws and the catch returns "".
        String result = null;
        try {
            Date parseDate = parseDateTime(dateTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(parseDate);

            Date now = new Date();
            Calendar calendarToday = Calendar.getInstance();
            calendarToday.setTime(now);

            long serverTimeInMillis = parseDate.getTime();
            long todayInMillis = now.getTime();
            long differenceInMillis = todayInMillis - serverTimeInMillis;

            // Each unit comes from integer division, which truncates. At 90 minutes elapsed,
            // hourSize is 1, minuteSize is 90 and daySize is 0.
            long daySize = differenceInMillis / 86400000;

            long serverYear = cal.get(Calendar.YEAR);
            long todayYear = calendarToday.get(Calendar.YEAR);

            long hourSize = differenceInMillis / 3600000;

            long minuteSize = differenceInMillis / 60000;

            long secondSize = differenceInMillis / 1000;

            // The year is tested first. A time just before a year boundary, viewed two hours
            // later, gets the full date and minute, not an hour count.
            if (serverYear != todayYear) {
                result = formatDateMinute(parseDate);
            }else if (daySize < 7) {
                // Under one day the label uses the largest nonzero unit. At 45 seconds, hourSize
                // and minuteSize are both 0, so the result is 45 followed by this branch's fixed
                // suffix.
                if (daySize < 1) {
                    if (hourSize == 0) {
                        if (minuteSize == 0) {
                            result = secondSize + "\ufffd\ufffd\ufffd\ufffd\u01f0";
                        } else {
                            result = minuteSize + "\ufffd\ufffd\ufffd\ufffd\u01f0";
                        }
                    } else {
                        result = hourSize + "\u0421\u02b1\u01f0";
                    }
                } else {
                    result = daySize + "\ufffd\ufffd\u01f0";
                }
            } else {
                // Times seven or more days old within the same calendar year show only month and
                // day.
                result = formatMonthDay(parseDate);
            }
        } catch (Exception ex) {
            result = "";
            ex.printStackTrace();
        }
        return result;
    }
}
