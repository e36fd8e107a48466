/*
 * A single marquee line that repeats forever. On each refresh, every code is looked up in the
 * other-quotes store and its name, field 5 and field 24 are joined with wide gaps.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.util.PbFieldUtil;

import java.util.ArrayList;

/** One scrolling line of index quotes: name, last price and change % of each code. */
public class PbMarqueeView extends TextView {

    private ArrayList<PbCodeInfo> codes = new ArrayList<PbCodeInfo>();

    public PbMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
        // A TextView marquee runs only while the view is selected or focused; selecting it lets it
        // run without focus.
        setSelected(true);
    }

    /**
     * The list is kept by reference, so the caller's later changes to it appear at the next
     * refresh.
     */
    public void setCodeList(ArrayList<PbCodeInfo> codes) {
        this.codes = codes;
    }

    /** Rebuilds the line from the latest quotes; an unchanged line keeps scrolling where it is. */
    public void refresh() {
        StringBuilder text = new StringBuilder();
        for (PbCodeInfo code : codes) {
            // A fresh record for each code keeps the previous code's fields out of this one.
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData_Other().search(record, code.MarketID, code.ContractID);
            text.append(record.ContractName).append(' ').append(PbFieldUtil.getFieldString(record, 5)).append(' ')
                    .append(PbFieldUtil.getFieldString(record, 24)).append("    ");
        }
        // setText restarts the marquee from its beginning, so text that has not changed is left
        // alone.
        if (!text.toString().equals(getText().toString())) {
            setText(text.toString());
        }
    }
}
