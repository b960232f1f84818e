/*
 * Gives Chinese month-day and weekday labels for the date captured when the helper is created; a
 * kept instance does not roll over at midnight.
 */
package com.r8;

import java.util.Calendar;

/** Today's date and weekday labels, e.g. "5月1日 " and "星期三". */
public class DateHelper {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private final Calendar today = Calendar.getInstance();

    public String getDate() {
        return (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日 ";
    }

    public String getWeekDay() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one into a table
        // starting at 星期日.
        return WEEK[today.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
