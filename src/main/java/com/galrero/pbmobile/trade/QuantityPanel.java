package com.galrero.pbmobile.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.DigitKeyboardPopup;

/**
 * The quantity pad of the order screen; every key goes to the given listener. Its four quick keys
 * show the counts PbTradeKeyBoradSettingActivity saved for the contract type hyType ("8" futures,
 * "6" stock options, "7" gold, "10" spot).
 */
public class QuantityPanel extends PopupWindow {

    private static final int[] QUICK_KEYS = {R.id.btn_count_first, R.id.btn_count_second, R.id.btn_count_third,
            R.id.btn_count_fourth};

    public QuantityPanel(String hyType, Context context, View.OnClickListener listener, EditText editText) {
        super(LayoutInflater.from(context).inflate(R.layout.pb_count_keyboard, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DigitKeyboardPopup.bindKeys(getContentView(), listener);
        String suffix = "6".equals(hyType) ? "_qq" : "7".equals(hyType) ? "_gjs" : "10".equals(hyType) ? "_xh" : "";
        for (int i = 0; i < QUICK_KEYS.length; i++) {
            int count = PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application",
                    "set_count" + (i + 1) + suffix, 5 * (i + 1));
            ((Button) getContentView().findViewById(QUICK_KEYS[i])).setText(String.valueOf(count));
        }
    }

    /** The input the pad's keys are meant for; the listener writes into it, the pad keeps nothing. */
    public void setEditText(EditText editText) {
    }
}
