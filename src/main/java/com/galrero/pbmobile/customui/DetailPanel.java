package com.galrero.pbmobile.customui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.util.PbFieldUtil;

/**
 * The order screen's trend tab: a header (name and last price) and one row per minute of the
 * trend (PbGlobalData's trend array): time, price, volume. The flags are kept for the callers.
 */
public class DetailPanel extends LinearLayout {

    public View headerView;
    private final LinearLayout rows;
    private PbStockRecord record;

    public DetailPanel(Context context, boolean landscape, boolean showVolume, boolean showTrend, boolean showDeals) {
        super(context);
        setOrientation(VERTICAL);
        headerView = new TextView(context);
        addView(headerView);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
    }

    /** The contract shown (the second record, an underlying, is not used here). */
    public void setStockData(PbStockRecord record, PbStockRecord biaoDi) {
        this.record = record;
    }

    public void refresh() {
        clear();
        if (record == null) {
            return;
        }
        ((TextView) headerView).setText(record.ContractName + "  " + PbFieldUtil.getFieldString(record, 5));
        for (PbTrendRecord trend : PbGlobalData.getInstance().getTrendDataArray()) {
            PbStockRecord price = new PbStockRecord();
            price.PriceDecimal = record.PriceDecimal;
            price.HQRecord = new PbHQRecord();
            price.HQRecord.nLastPrice = trend.now;
            TextView row = new TextView(getContext());
            row.setText(String.format("%02d:%02d    %s    %d", trend.time / 100, trend.time % 100,
                    PbFieldUtil.getFieldString(price, 5), trend.volume));
            rows.addView(row);
        }
    }

    public void clear() {
        rows.removeAllViews();
    }
}
