package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;

/** The digit pad for a contract code: every key (btn_digit_*) goes to the given listener. */
public class DigitKeyboardPopup extends PopupWindow {

    public DigitKeyboardPopup(Context context, View.OnClickListener listener, EditText targetInput) {
        super(LayoutInflater.from(context).inflate(R.layout.pb_digit_keyboard, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindKeys(getContentView(), listener);
    }

    /** The input the pad's keys are meant for; the listener writes into it, the pad keeps nothing. */
    public void setTargetInput(EditText targetInput) {
    }

    /** Gives every view with an id under view (the keys of a pad layout) the listener. */
    public static void bindKeys(View view, View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindKeys(group.getChildAt(i), listener);
            }
        } else if (view.getId() != View.NO_ID) {
            view.setOnClickListener(listener);
        }
    }
}
