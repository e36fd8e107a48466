package com.galrero.pbmobile.customui;

import android.os.Bundle;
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

    /**
     * For a trade request (number requestNO) that got no reply in time: this page gets the trade
     * module's timeout message (what 1003) for it, so it shows the timeout as for any other.
     */
    public void sendRequestMessage(int requestNO, int owner, int receiver, int cid) {
        Bundle data = new Bundle();
        data.putInt("moduleId", 90002);
        data.putInt("reservId", cid);
        data.putInt("requestNO", requestNO);
        Message msg = obtainMessage(1003, receiver, owner);
        msg.setData(data);
        sendMessage(msg);
    }
}
