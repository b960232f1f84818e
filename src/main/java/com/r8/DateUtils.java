package com.r8;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Labels of the forecast dates ("yyyy-MM-dd"). */
public class DateUtils {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static Calendar parse(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            return calendar;
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** "2024-05-01" gives "05/01"; a date in another form is returned as it is. */
    public static String formatDate(String date) {
        Calendar d = parse(date);
        return d == null ? date : String.format(Locale.US, "%02d/%02d", d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH));
    }

    /** "昨天", "今天", "明天" around today, else the weekday ("周三"); a date in another form is returned as it is. */
    public static String weekLabel(String date, Date today) {
        Calendar d = parse(date);
        Calendar t = parse(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today));
        if (d == null) return date;
        long days = Math.round((d.getTimeInMillis() - t.getTimeInMillis()) / 86_400_000.0);
        if (days >= -1 && days <= 1) return days < 0 ? "昨天" : days == 0 ? "今天" : "明天";
        return WEEK[d.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
