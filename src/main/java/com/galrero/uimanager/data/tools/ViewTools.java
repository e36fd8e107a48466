package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Calendar;

/** Screen measures for the app's views, and the days left to a date. */
public class ViewTools {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Days from today to a yyyymmdd date (negative once past). */
    public static int getDaysToDate(int yyyymmdd) {
        Calendar today = Calendar.getInstance();
        Calendar date = (Calendar) today.clone();
        date.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
        return (int) Math.round((date.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }
}
