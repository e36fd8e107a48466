package com.galrero.pbmobile.push;

import android.os.Bundle;

/** The push module's (90006) messages: nothing in the app reads them, so none are kept. */
public class PushDataManager {

    private static final PushDataManager INSTANCE = new PushDataManager();

    public static PushDataManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void onResume() {
    }

    public void onReceiveData(Bundle data) {
    }

    public void onReceivePush(Bundle data) {
    }
}
