package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The order screen's condition-order tab. Condition orders are set up per position from the
 * positions tab (H5 condition page); this tab has none to list here.
 */
public class ConditionOrderPanel extends LinearLayout {

    private final TextView emptyView;

    public ConditionOrderPanel(Context context, Handler handler) {
        super(context);
        setOrientation(VERTICAL);
        emptyView = new TextView(context);
        addView(emptyView);
    }

    public void refresh() {
        emptyView.setText("暂无条件单");
    }

    public void resetData() {
        refresh();
    }
}
