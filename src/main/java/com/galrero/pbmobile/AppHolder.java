package com.galrero.pbmobile;

import android.app.Activity;
import android.content.Context;

import com.galrero.pbmobile.startup.PbStartupActivity;

import java.util.ArrayList;

/** The app context and the open activities, newest last. */
public class AppHolder {

    private static final AppHolder INSTANCE = new AppHolder();
    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    void add(Activity activity) {
        activities.add(activity);
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    /** The newest open activity, else the application. */
    public Context getContext() {
        return activities.isEmpty() ? PbMobileApplication.getInstance() : activities.get(activities.size() - 1);
    }

    /** Finishes every open activity, so that the next launch starts up again; true also ends the process. */
    public void exit(boolean killProcess) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        PbStartupActivity.isStartupActivityFirstLaunched = true;
        if (killProcess) {
            System.exit(0);
        }
    }
}
