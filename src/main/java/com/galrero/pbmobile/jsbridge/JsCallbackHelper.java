package com.galrero.pbmobile.jsbridge;

import com.galrero.h5browser.view.PbWebView;

/** Calls a JS function of a page with a JSON argument. */
public class JsCallbackHelper {

    public static void callJs(PbWebView webView, String fn, String json) {
        webView.evaluateJavascript(fn + "(" + json + ")", null);
    }
}
