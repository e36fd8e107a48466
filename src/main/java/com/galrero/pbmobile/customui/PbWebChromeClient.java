/*
 * Returning true tells the WebView the alert is handled, and the page's script waits until
 * result.confirm() is called.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows an H5 page's JS alerts as the app's dialogs. */
public class PbWebChromeClient extends WebChromeClient {
    private Context context;

    public PbWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The dialog cannot be cancelled, so its 确认 button is the only shown way to close it and
        // release the page.
        new AlertDialogBuilder(context).init().setTitle("提示").setMessage(message).setCancelable(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                }).show();
        return true;
    }
}
