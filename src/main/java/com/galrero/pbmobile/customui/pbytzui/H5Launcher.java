package com.galrero.pbmobile.customui.pbytzui;

import android.content.Context;
import android.content.Intent;

import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

/** Opens the app's H5 pages: a relative page path goes to the web page screen (902105) as "url". */
public class H5Launcher {

    public static void open(Context context, String relativeUrl) {
        Intent intent = new Intent();
        intent.putExtra("url", relativeUrl);
        PbUIManager.getInstance().execUICommand(new PbUICommand(902105, context, intent, false));
    }

    /** The price-warning (预警) page of one contract. */
    public static void showWarning(Context context, short market, String code) {
        open(context, String.format("warning/view/warning-set.html?hqMarket=%d&hqCode=%s", market, code));
    }
}
