/*
 * The constructor builds one equally weighted RadioButton per item, in list order, so button i and
 * item i share the index i in mButtons and mItems. A click checks that button alone and passes its
 * item to the callback. setSelectedIndex and setBtnChecked change the check without calling back.
 * The buttons are not in a RadioGroup, so the single check is kept by hand.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbMainNavigatorItem;

import java.util.ArrayList;

/** The main screen's bottom tabs: one button per navigator item, its icon over its page's name; one is checked. */
public class BottomNavigatorView extends LinearLayout implements View.OnClickListener {

    public interface BottomPanelCallback {
        void onBottomPanelClick(PbMainNavigatorItem item);
    }

    private ArrayList<PbMainNavigatorItem> mItems;
    private ArrayList<RadioButton> mButtons = new ArrayList<RadioButton>();
    private BottomPanelCallback mCallback;

    public BottomNavigatorView(Context context, AttributeSet attrs, ArrayList<PbMainNavigatorItem> items) {
        super(context, attrs);
        mItems = items;
        for (PbMainNavigatorItem item : items) {
            RadioButton button = new RadioButton(context);
            // Removes the radio circle so only mImgId, drawn above the text, marks the tab.
            button.setButtonDrawable(null);
            button.setCompoundDrawablesWithIntrinsicBounds(0, item.mImgId, 0, 0);
            button.setGravity(Gravity.CENTER);
            button.setText(getPageName(item.mPageId));
            button.setOnClickListener(this);
            // Width 0 with weight 1 splits the row equally; five tabs get a fifth each.
            addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mButtons.add(button);
        }
    }

    /**
     * Maps a page id to its tab label. 802000 and 902000 both give the trade label, and any
     * unlisted id gets the home label.
     */
    private int getPageName(int pageId) {
        switch (pageId) {
            case 803000:
                return R.string.IDS_ZiXuan;
            case 801000:
                return R.string.IDS_Main_Tab_HangQing;
            case 802000:
            case 902000:
                return R.string.IDS_Main_Tab_JiaoYi;
            case 805001:
                return R.string.IDS_Main_Tab_WoDe;
            case 906000:
                return R.string.IDS_Main_Tab_LiCai;
            case 907000:
                return R.string.IDS_Main_Tab_FaXian;
            default:
                return R.string.IDS_Main_Tab_Home;
        }
    }

    public void setBottomCallback(BottomPanelCallback callback) {
        mCallback = callback;
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < mButtons.size(); i++) {
            // An index out of range, such as -1, leaves every tab unchecked.
            mButtons.get(i).setChecked(i == index);
        }
    }

    /** Checks the tab of pageId; with no such tab none is checked. */
    public void setBtnChecked(int pageId) {
        for (int i = 0; i < mButtons.size(); i++) {
            mButtons.get(i).setChecked(mItems.get(i).mPageId == pageId);
        }
    }

    @Override
    public void onClick(View v) {
        // Only these buttons get this listener, so v is always found. mCallback must be set before
        // the first click, since it is called without a check.
        int index = mButtons.indexOf(v);
        setSelectedIndex(index);
        mCallback.onBottomPanelClick(mItems.get(index));
    }
}
