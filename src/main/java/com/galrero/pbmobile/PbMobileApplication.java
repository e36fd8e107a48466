/*
 * Stores itself as the static instance when the process starts. It then registers lifecycle
 * callbacks that add each created activity to AppHolder and remove each destroyed one, which is
 * how AppHolder.getContext finds the newest activity.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** The manifest's application: keeps the instance and hands the open activities to AppHolder. */
public class PbMobileApplication extends Application {

    /**
     * Null until onCreate runs, and callers such as PbPreferenceEngine depend on it being set.
     */
    private static PbMobileApplication instance;

    public static PbMobileApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Only created and destroyed are used here; the other callbacks are required by the
        // interface and do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                AppHolder.getInstance().add(activity);
            }

            public void onActivityDestroyed(Activity activity) {
                AppHolder.getInstance().remove(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }
}
