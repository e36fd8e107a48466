package com.galrero.uimanager.uicontroll;

import android.os.Handler;

/** The handler that receives the platform's messages for one page id. */
public class PbUIListener {

    private Handler handler;

    public void regHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
