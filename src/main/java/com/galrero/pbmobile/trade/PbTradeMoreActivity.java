/*
 * Shows a web page in a PbWebView and links it to native trading data through a PbEngine
 * registered as the JavaScript object "pbE". The page address comes from the "url" extra and is
 * rewritten by the engine before loading. While the screen is in the foreground, messageHandler is
 * registered with PbJYDataManager. It turns selected trading replies into JSON for the page's
 * "callback" function and, on a 504 message, prompts a new login. The back key walks the web
 * history before leaving the screen.
 */
package com.galrero.pbmobile.trade;

import packet.json.data.HqResponseData;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.helper.PbActivityHelper;
import com.galrero.pbmobile.jsbridge.JsCallbackHelper;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbTradeMoreActivity extends PbBaseActivity {
    private PbEngine jsEngine;
    private PbWebView webView;
    private String url;

    /**
     * Lets onResume skip a reload on the first showing, when loadPageUrl has just queued the
     * initial load.
     */
    private boolean isFirstResume = true;

    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_public_webview_activity);

        new PbActivityHelper(this).init();

        initViews();
        initEngine();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the owner and receiver ids chosen in initEngine each time the screen comes
        // back to the foreground.
        jsEngine.setOwnerAndReceiver(mOwner, mReceiver);
        webView.onPageShow();

        if (isFirstResume == false) {
            // Every resume after the first reloads the page, so it is rebuilt whenever the user
            // returns from another screen.
            webView.reload();
        }

        isFirstResume = false;

        // Registered here and cleared in onPause, so trading replies reach this page only while it
        // is in the foreground.
        PbJYDataManager.getInstance().setHandler(messageHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPageHide();

        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Created as a field initializer, so it already exists when initViews and initEngine hand it
     * to the base class and the engine.
     */
    MessageHandler messageHandler = new MessageHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null)
                return;
            if (!isValidMessage(msg))
                return;

            // Missing int entries read as 0 and a missing jData as null, and those values are what
            // the JSON then carries.
            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int functionNO = bundle.getInt("functionNO");
            int size = bundle.getInt("size");
            HqResponseData jData = (HqResponseData) bundle.getSerializable("jData");

            switch (msg.what) {
                case 504: {
                    // online session timed out: ask the user to log in again
                    AlertDialogBuilder builder = new AlertDialogBuilder(PbTradeMoreActivity.this);
                    // The dialog cannot be cancelled, by back or by touching outside, so the
                    // confirm button is the only way to close it. The button runs UI command
                    // 802002 with an empty intent.
                    builder.init().setTitle("提示").setMessage("在线时间超时，请重新登录").setCancelable(false)
                            .setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            PbUICommand command = new PbUICommand(802002,
                                    PbTradeMoreActivity.this, intent, true);
                            PbUIManager.getInstance().execUICommand(command);
                        }
                    }).show();
                    break;
                }
                // Only two cases are forwarded: module 90000 with function 10, and module 90002
                // with function 56004, 56005, 56006 or 56014. Other replies of this message type
                // are dropped. Function 56005 also calls processPopWindow after the page has been
                // called.
                case 1002: {
                    if (moduleId == 90000) {
                        if (functionNO == 10) {
                            HqResponseData responseData = new HqResponseData();
                            responseData.put("moduleId", moduleId);
                            responseData.put("reservId", reservId);
                            responseData.put("functionNO", functionNO);
                            responseData.put("size", size);
                            responseData.put("jData", jData);
                            String jsonStr = responseData.toJSONString();
                            JsCallbackHelper.callJs(webView, "callback", jsonStr);
                        }
                    } else if (moduleId == 90002) {
                        if (functionNO == 56004
                                || functionNO == 56005
                                || functionNO == 56006
                                || functionNO == 56014
                                ) {
                            HqResponseData responseData = new HqResponseData();
                            responseData.put("moduleId", moduleId);
                            responseData.put("reservId", reservId);
                            responseData.put("functionNO", functionNO);
                            responseData.put("size", size);
                            responseData.put("jData", jData);
                            String jsonStr = responseData.toJSONString();
                            JsCallbackHelper.callJs(webView, "callback", jsonStr);
                        }

                        if (functionNO == 56005) {
                            processPopWindow(jData, reservId);
                        }

                    }
                    break;
                }
                // Forwards every reply of this type. It adds requestNO, errorCode and isLastPack
                // to the five keys used for 1002, so the page receives eight keys.
                case 1000: {
                    int requestNO = bundle.getInt("requestNO");
                    long errorCode = bundle.getLong("errorCode");
                    int isLastPack = bundle.getInt("isLastPack");

                    HqResponseData responseData = new HqResponseData();
                    responseData.put("moduleId", moduleId);
                    responseData.put("reservId", reservId);
                    responseData.put("requestNO", requestNO);
                    responseData.put("functionNO", functionNO);
                    responseData.put("errorCode", errorCode);
                    responseData.put("isLastPack", isLastPack);
                    responseData.put("size", size);
                    responseData.put("jData", jData);
                    String jsonStr = responseData.toJSONString();
                    JsCallbackHelper.callJs(webView, "callback", jsonStr);
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * Sets the base-class page id and handler. It must run before initEngine, which uses webView.
     */
    private void initViews() {
        webView = (PbWebView) findViewById(R.id.pbwv);
        mPageId = 902105;
        mBaseHandler = messageHandler;
    }

    private void initEngine() {
        mOwner = 902105;
        mReceiver = 902105;
        // One id, 902105, serves as page id, owner and receiver.
        jsEngine = new PbEngine(mOwner, mReceiver, messageHandler);

        // Scripts in the page reach the engine only through the exact name "pbE".
        webView.addJsBridge(jsEngine, "pbE");
        webView.setWebChromeClient(new PbWebChromeClient(this));

        loadPageUrl();
    }

    private void loadPageUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        final String parsedUrl = jsEngine.parseUrl(url);
        // The load runs on the view's queue 50 ms later, after onPreCreated has returned.
        // parsedUrl is final so the Runnable can capture it.
        webView.postDelayed(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl(parsedUrl);
            }

        }, 50);
    }

    /**
     * Reports false both when there is no web view and when it has no history to return to.
     */
    public boolean canGoBack() {
        if (webView != null && webView.canGoBack()) {
            return true;
        }
        return false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through the page history first and consumes the key. Only when no history is
        // left does the superclass handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
