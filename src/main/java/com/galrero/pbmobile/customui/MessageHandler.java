package com.galrero.pbmobile.customui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** A page's handler for the platform's messages, on the main looper. */
public class MessageHandler extends Handler {

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    /** A platform message carries its fields in a Bundle; anything else is ignored. */
    public boolean isValidMessage(Message msg) {
        return msg != null && msg.peekData() != null;
    }
}
