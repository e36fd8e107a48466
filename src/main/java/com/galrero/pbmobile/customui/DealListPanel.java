/*
 * Shows each deal as one text row of time, price and volume, separated by four spaces; setData
 * rebuilds all the rows.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbCJListData;

import java.util.ArrayList;

/** The order screen's tab of the contract's latest deals: time, price, volume. */
public class DealListPanel extends LinearLayout {

    public DealListPanel(Context context, boolean landscape) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(ArrayList<PbCJListData> deals) {
        // Earlier rows are cleared, so each call replaces the list instead of adding to it. deals
        // must not be null.
        removeAllViews();
        for (PbCJListData deal : deals) {
            TextView row = new TextView(getContext());
            row.setText(deal.time + "    " + deal.price + "    " + deal.volume);
            addView(row);
        }
    }
}
