package com.galrero.h5browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.galrero.h5browser.engine.impl.PbEngine;

/** The app's web view for its H5 pages: JavaScript on, the engine bridged in. */
public class PbWebView extends WebView {

    public PbWebView(Context context) {
        super(context);
    }

    public PbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addJsBridge(PbEngine engine, String name) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(engine, name);
    }

    public void onPageShow() {
        onResume();
    }

    public void onPageHide() {
        onPause();
    }
}
