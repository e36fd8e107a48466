package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Calendar;

/** Screen measures for the app's views, and the days left to a date. */
public class ViewTools {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Days from today to a yyyyMMdd date (negative once past). */
    public static int getDaysToDate(String yyyyMMdd) {
        int date8 = Integer.parseInt(yyyyMMdd);
        Calendar today = Calendar.getInstance();
        Calendar date = (Calendar) today.clone();
        date.set(date8 / 10000, date8 / 100 % 100 - 1, date8 % 100);
        return (int) Math.round((date.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }
}
