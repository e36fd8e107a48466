package com.galrero.cloudcertify;

import android.os.Handler;

import com.galrero.uimanager.data.PbGlobalData;

/**
 * Stand-in for the cloud certification (sign-in) service checked at start. It answers the startup
 * handler with message 200, arg1: -3 visitor (the settings require no registration), 0 signed in
 * (a sign-in from the register page is stored), -2 registration needed (none stored).
 */
public class PbCloudCertifyService {

    public static void check(Handler handler) {
        int result;
        if (!PbGlobalData.getInstance().isNeedRegister()) {
            result = -3;
        } else if (PbGlobalData.getInstance().getCloudCertifyTokenInfo() != null) {
            result = 0;
        } else {
            result = -2;
        }
        handler.sendMessage(handler.obtainMessage(200, result, 0));
    }
}
