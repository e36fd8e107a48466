package com.galrero.uimanager.uicontroll;

import android.content.Context;
import android.content.Intent;

/** A request to open the screen of a page id with the intent's extras. */
public class PbUICommand {

    public final int mPageId;
    public final Context mContext;
    public final Intent mIntent;

    public PbUICommand(int pageId, Context context, Intent intent, boolean flag) {
        mPageId = pageId;
        mContext = context;
        mIntent = intent;
    }
}
