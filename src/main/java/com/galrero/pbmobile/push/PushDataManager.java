package com.galrero.pbmobile.push;

import android.os.Bundle;

import java.util.ArrayList;

/** The push messages of the push module (90006), kept from init() on. */
public class PushDataManager {

    private static final PushDataManager INSTANCE = new PushDataManager();
    private final ArrayList<Bundle> mPushList = new ArrayList<Bundle>();
    private boolean mInited;

    public static PushDataManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        mInited = true;
    }

    public void onResume() {
    }

    public void onReceiveData(Bundle data) {
        onReceivePush(data);
    }

    public void onReceivePush(Bundle data) {
        if (mInited) {
            mPushList.add(data);
        }
    }
}
