package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;

/**
 * The letter pad for a contract code (btn_zm_*, with space, fast search, 123 and confirm); every
 * key goes to the given listener. landscape is kept for the callers, who always pass false.
 */
public class LetterKeyboardPopup extends PopupWindow {

    public LetterKeyboardPopup(Context context, View.OnClickListener listener, EditText targetInput, boolean landscape) {
        super(LayoutInflater.from(context).inflate(R.layout.pb_letter_keyboard, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DigitKeyboardPopup.bindKeys(getContentView(), listener);
    }

    /** The input the pad's keys are meant for; the listener writes into it, the pad keeps nothing. */
    public void setTargetInput(EditText targetInput) {
    }
}
