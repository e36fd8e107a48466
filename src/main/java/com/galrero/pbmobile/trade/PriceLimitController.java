package com.galrero.pbmobile.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.DigitKeyboardPopup;

/**
 * The price pad of the order screen: digits, point, delete, clear, done, the three quote price
 * types, 超价 and the FOK / FAK switches; every key goes to the given listener. For a market order
 * the typing keys and 超价 are disabled. withOrderTypes is kept for the callers (always true).
 */
public class PriceLimitController extends PopupWindow {

    private static final int[] TYPING_KEYS = {R.id.btn_price_0, R.id.btn_price_1, R.id.btn_price_2, R.id.btn_price_3,
            R.id.btn_price_4, R.id.btn_price_5, R.id.btn_price_6, R.id.btn_price_7, R.id.btn_price_8, R.id.btn_price_9,
            R.id.btn_price_point, R.id.btn_price_del, R.id.btn_price_clear};

    private EditText editText;
    private boolean priceEditable = true;

    public PriceLimitController(Context context, boolean withOrderTypes, View.OnClickListener listener, EditText editText) {
        super(LayoutInflater.from(context).inflate(R.layout.pb_price_keyboard, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DigitKeyboardPopup.bindKeys(getContentView(), listener);
        this.editText = editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * True while the price field shows a quote price type (对手价, 最新价, 挂单价 or its 超一 form)
     * rather than a typed number, which is what 超价 steps from.
     */
    public boolean hasValidPrice() {
        return priceEditable && editText.getText().toString().matches("[^0-9.]+");
    }

    public void setFokEnabled(boolean enabled) {
        getContentView().findViewById(R.id.pb_key_fok).setSelected(enabled);
    }

    public void setFakEnabled(boolean enabled) {
        getContentView().findViewById(R.id.pb_key_fak).setSelected(enabled);
    }

    public void setPriceEditable(boolean editable) {
        priceEditable = editable;
        for (int id : TYPING_KEYS) {
            getContentView().findViewById(id).setEnabled(editable);
        }
    }

    public void setStepEnabled(boolean enabled) {
        getContentView().findViewById(R.id.btn_price_chaojia).setEnabled(enabled);
    }
}
