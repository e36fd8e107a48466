package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen measures for the app's views. */
public class ViewTools {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
