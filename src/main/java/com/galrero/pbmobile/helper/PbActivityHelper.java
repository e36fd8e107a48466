package com.galrero.pbmobile.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.pbmobile.R;

/** Screen helper of a page: tints the status bar in the page header's colour; disabled while the page runs full screen. */
public class PbActivityHelper {
    private Activity mActivity;

    public PbActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void init() {
        setEnabled(true);
    }

    public void setEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(enabled ? mActivity.getResources().getColor(R.color.pb_color_public_head) : Color.TRANSPARENT);
    }
}
