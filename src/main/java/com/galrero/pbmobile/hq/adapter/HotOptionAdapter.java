/*
 * Fills the hot-contract rows. A new row gets 19 cells, each cell as wide as the header cell of
 * the same column, and its horizontal scroller is handed to the page. A reused row gets its cells
 * back from its tag. Each row's values come from its own record and from the underlying record,
 * which is looked up in the option data set that matches the market.
 */
package com.galrero.pbmobile.hq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.hq.HQPageFragment;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.util.ContractTypeUtil;
import com.galrero.uimanager.data.util.PbFieldUtil;

import java.util.ArrayList;

/**
 * Rows of the hot-contract list: the option's name, then the fields of the header's columns
 * item2..item19, as wide as the header's cells. Each new row's scroller is handed to the page so
 * it scrolls with the header.
 */
public class HotOptionAdapter extends BaseAdapter {

    /** The field shown under item2..item19 (the page sorts its columns by the same fields). */
    private static final int[] FIELDS = {5, 17, 24, 72, 73, 6, 305, 306, 320, 319, 300, 301, 304, 314, 315, 317, 316, 318};

    private final Context context;
    private final HQPageFragment page;
    private final ArrayList<PbStockRecord> records;
    /**
     * The list's column header; its item1..item19 views give the row cells their widths.
     */
    private final View headerView;

    public HotOptionAdapter(Context context, HQPageFragment page, ArrayList<PbStockRecord> records, View headerView) {
        this.context = context;
        this.page = page;
        // The list is held, not copied, so the rows follow the caller's changes once the data set
        // is reported changed.
        this.records = records;
        this.headerView = headerView;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView[] cells;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pb_hq_hot_option_item, parent, false);
            // There is one cell more than FIELDS, because cell 0 holds the name and cells 1 to 18
            // hold the fields.
            cells = new TextView[FIELDS.length + 1];
            for (int i = 0; i < cells.length; i++) {
                // For i = 0 the name is "item1", looked up as hot_item1 in the row and as item1 in
                // the header.
                String name = String.format("item%d", i + 1);
                cells[i] = (TextView) convertView.findViewById(context.getResources().getIdentifier("hot_" + name, "id", context.getPackageName()));
                View head = headerView.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
                ViewGroup.LayoutParams lp = cells[i].getLayoutParams();
                // The header's width value is copied as it stands, so the row columns line up with
                // the header only when the header sets its widths.
                lp.width = head.getLayoutParams().width;
                cells[i].setLayoutParams(lp);
            }
            // The tag keeps the cells, so a reused row skips the lookups by name.
            convertView.setTag(cells);
            // Only new rows are handed to the page; a reused row's scroller was already handed
            // over when that row was made.
            page.bindScrollView((PbCHScrollView) convertView.findViewById(R.id.hot_scroll));
        } else {
            cells = (TextView[]) convertView.getTag();
        }
        PbStockRecord record = records.get(position);
        // The underlying record starts empty and stays empty for a record without OptionRecord, so
        // the field formatting always gets a record.
        PbStockRecord biaoDi = new PbStockRecord();
        if (record.OptionRecord != null) {
            // Stock-option markets look up the underlying in the QQ data set; other markets use
            // the QHQQ data set.
            if (ContractTypeUtil.isStockOption(record.MarketID)) {
                PbHQDataManager.getInstance().getHQData_QQ().searchBiaoDi(biaoDi, record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
            } else {
                PbHQDataManager.getInstance().getHQData_QHQQ().searchBiaoDi(biaoDi, record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
            }
        }
        cells[0].setText(record.ContractName);
        for (int i = 0; i < FIELDS.length; i++) {
            // Cells are shifted by one from FIELDS because cell 0 holds the name.
            cells[i + 1].setText(PbFieldUtil.GetStringForShow(record, FIELDS[i], biaoDi));
            cells[i + 1].setTextColor(PbFieldUtil.getFieldColor(record, FIELDS[i]));
        }
        return convertView;
    }
}
