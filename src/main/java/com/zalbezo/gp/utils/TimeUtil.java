/*
 * Formats local time as "yyyy-MM-dd HH:mm" and computes whole-day differences between two such
 * strings. getCurrentTime builds the text from android.text.format.Time fields. getTimeDiff and
 * formatTime use SimpleDateFormat with the same pattern, so output of one can be passed to
 * getTimeDiff.
 */
package com.zalbezo.gp.utils;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    private static TimeUtil instance = null;

    public static TimeUtil getInstance() {
        if (instance == null) {
            synchronized (TimeUtil.class) {
                if (instance == null) {
                    instance = new TimeUtil();
                }
            }
        }
        return instance;
    }

    public String getCurrentTime() {
        Time localtime = new Time();
        localtime.setToNow();

        String year    = formatTwoDigits(localtime.year);
        // Time.month is zero-based, so 1 is added: January is 0 and prints as 01.
        String month   = formatTwoDigits(localtime.month+1);
        String day     = formatTwoDigits(localtime.monthDay);

        String hour    = formatTwoDigits(localtime.hour);
        String minute  = formatTwoDigits(localtime.minute);

        return year + "-" + month + "-" + day + " " + hour + ":" + minute;
    }

    /**
     * Pads only values below 10: 7 gives "07", while 12 and a year such as 2030 pass through
     * unchanged.
     */
    public String formatTwoDigits(int number) {
        String returnNumber = "";
        if (number < 10) {
            returnNumber = "0" + number;
        } else {
            returnNumber = number + "";
        }
        return returnNumber;
    }

    /**
     * 得到二个日期间的间隔天数
     */
    public  String getTimeDiff(String startTime, String endTime) {

        String diffDay = "";

        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            java.util.Date beginDate = myFmt.parse(startTime);
            java.util.Date endDate = myFmt.parse(endTime);
            long diff = endDate.getTime() - beginDate.getTime();
            // Integer division drops partial days, so a 47-hour gap gives 1. Negative gaps
            // truncate toward zero, so an end 25 hours before the start gives -1.
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = (diff / (60 * 60 * 1000) - day * 24);
            long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            long ms = (diff - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000
                    - min * 60 * 1000 - s * 1000);
            long hour2 = (diff / (60 * 60 * 1000));
            String hour2Str = hour2 + "";
            long min1 = ((diff / (60 * 1000)) - hour2 * 60);
            diffDay = day + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the day count is returned; if either input fails to parse, the result is the empty
        // string.
        return diffDay;
    }
    /**
     * Replaced on each formatTime call, so it holds only the formatter from the last call.
     */
    private SimpleDateFormat dateFormat = null;

    public String formatTime(long time) {
        Date date = new java.util.Date(time);
        // The formatter uses the default time zone and locale, so the same millisecond value can
        // print differently on other devices.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(date);
    }
}
