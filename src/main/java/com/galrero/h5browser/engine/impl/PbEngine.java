package com.galrero.h5browser.engine.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.galrero.uimanager.data.PbGlobalData;

/** The H5 pages' bridge to the app: resolves page paths and posts what a page reports to its handler. */
public class PbEngine {

    private int mOwner;
    private int mReceiver;
    private final Handler mHandler;

    public PbEngine(int owner, int receiver, Handler handler) {
        mOwner = owner;
        mReceiver = receiver;
        mHandler = handler;
    }

    public void setOwnerAndReceiver(int owner, int receiver) {
        mOwner = owner;
        mReceiver = receiver;
    }

    /** The address of a page path (with or without a leading "/") under the H5 base of the settings. */
    public String parseUrl(String relativeUrl) {
        return PbGlobalData.getInstance().getH5BaseUrl().replaceAll("/+$", "") + "/" + relativeUrl.replaceAll("^/+", "");
    }

    /** The register page's result: visitorLogin "1" for a visitor, else authData (JSON: loginName, pwd, loginType). */
    @JavascriptInterface
    public void h5LoginCallback(String visitorLogin, String authData) {
        Message msg = mHandler.obtainMessage(5000);
        Bundle data = new Bundle();
        data.putString("PbKey_H5_Home_Visitor_Login", visitorLogin);
        data.putString("PbKey_H5_Home_Auth_Data", authData);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }
}
