/*
 * Binds self-stock rows to a list, showing each contract's name, code and latest price, plus one
 * change column whose content depends on the shared static valueMode. For each row, getView
 * fetches quote data into a fresh PbStockRecord from the store that matches the contract type and
 * fills in the texts. It replaces the change value with a trading status when there is no positive
 * last price, and colours the change background by comparing the last price with the base price.
 * Tapping the change area cycles valueMode and updates the header label. When the fragment's
 * sortActive is false, it also re-sorts through the fragment.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.util.ContractTypeUtil;
import com.galrero.uimanager.data.util.PbFieldUtil;

import java.util.ArrayList;

/**
 * 行情-自选股-listview 适配器
 *
 */

public class SelfStockAdapter extends BaseAdapter
{
    private ArrayList<PbNameTableItem> items;
    public Activity activity;
    private SelfStockFragment selfStockFragment;

    /**
     * Static, so the mode is shared by every adapter instance and survives for as long as the
     * class stays loaded; getValueMode returns it.
     */
    public static int valueMode = 0;// 0: 表示显示涨跌幅/ 1: 表示显示涨跌/ 2: 表示显示总量

    /**
     * 获取当前排序字段
     */
    public static int getValueMode()
    {
        return valueMode;
    }

    private TextView valueLabel;

    public SelfStockAdapter(Activity context, SelfStockFragment selfStockFragment, ArrayList<PbNameTableItem> items, TextView valueLabel, boolean isIndex)
    {
        super();
        this.items = items;
        this.activity = context;
        this.valueLabel = valueLabel;
        this.selfStockFragment = selfStockFragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    class StockViewHolder {
        PbAutoScaleTextView nameView;
        PbAutoScaleTextView codeView;
        PbAutoScaleTextView latestView;
        PbAutoScaleTextView changeView;
        LinearLayout changeLayout;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // Only new rows inflate the layout; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.pb_mystock_listview_item, null);
            StockViewHolder stockViewHolder = new StockViewHolder();
            stockViewHolder.nameView = (PbAutoScaleTextView)convertView.findViewById(R.id.pb_mystock_name);
            stockViewHolder.codeView =(PbAutoScaleTextView) convertView.findViewById(R.id.pb_mystock_code);
            stockViewHolder.latestView = (PbAutoScaleTextView)convertView.findViewById(R.id.pb_mystock_zuixin);
            stockViewHolder.changeView = (PbAutoScaleTextView)convertView.findViewById(R.id.pb_mystock_zde);
            stockViewHolder.changeLayout =  (LinearLayout)convertView.findViewById(R.id.llview_for_change);
            convertView.setTag(stockViewHolder);
        }

        StockViewHolder stockViewHolder = (StockViewHolder) convertView.getTag();

        PbNameTableItem nameTableItem = items.get(position);
        String code = "";
        String name = "";
        PbStockRecord stockRecord = new PbStockRecord();
        // Each row gets a fresh record filled from the quote store that matches its contract type;
        // the same type checks choose the name handling below.
        if (ContractTypeUtil.isStockOption(nameTableItem.MarketID)) {
            PbHQDataManager.getInstance().getHQData_QQ().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
        } else if (ContractTypeUtil.isFutureOption(nameTableItem.MarketID, nameTableItem.GroupFlag)) {
            PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
        } else {
            PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, false);
        }

        if (ContractTypeUtil.isFutureOption(nameTableItem.MarketID, nameTableItem.GroupFlag)
                || ContractTypeUtil.isStockOption(nameTableItem.MarketID)) {
            name = nameTableItem.ContractName;
            code = PbFieldUtil.getFieldString(stockRecord, 10);

            // For options, a successful split replaces both the name and the code with its two
            // parts; otherwise the full contract name and field 10 are kept.
            final ArrayList<String> nameParts = new ArrayList<String>();
            if (ContractTypeUtil.splitContractName(name,
                    nameParts)) {
                name = nameParts.get(0);
                code = nameParts.get(1);
            }
        } else {
            name = nameTableItem.ContractName;
            code = PbFieldUtil.getFieldString(stockRecord, 10);
        }
        stockViewHolder.nameView.setText(name);
        stockViewHolder.codeView.setText(code);

        //最新价及颜色
        stockViewHolder.latestView.setText(PbFieldUtil.getFieldString(stockRecord, 5));
        stockViewHolder.latestView.setTextColor(PbFieldUtil.getFieldColor(stockRecord, 5));

        // Stays true when there is no quote record or its last price is 0 or below.
        boolean showTradeStatus = true;
        //无最新价时显示交易状态
        if (stockRecord.HQRecord != null)
        {
            if (stockRecord.HQRecord.nLastPrice > 0)
            {
                showTradeStatus = false;
            }
        }
        // Every row sets the shared header label again for the current mode; values outside 0 to 2
        // fall back to the same output as mode 1.
        switch (valueMode) {
            case 0: {
                // 涨跌幅
                if (valueLabel != null) {
                    valueLabel.setText("涨跌幅");
                }
                stockViewHolder.changeView.setText(PbFieldUtil.getFieldString(stockRecord, 24));
            }
            break;
            case 1: {
                // 涨跌
                if (valueLabel != null) {
                    valueLabel.setText("涨跌");
                }
                stockViewHolder.changeView.setText(PbFieldUtil.getFieldString(stockRecord, 17));
            }
            break;
            case 2: {
                // 成交量
                if (valueLabel != null) {
                    valueLabel.setText("总量");
                }
                stockViewHolder.changeView.setText(PbFieldUtil.getFieldString(stockRecord, 6));
            }
            break;
            default:{
                if (valueLabel != null) {
                    valueLabel.setText("涨跌");
                }
                stockViewHolder.changeView.setText(PbFieldUtil.getFieldString(stockRecord, 17));
            }
            break;
        }
        if (showTradeStatus)
        {
            if (stockRecord.HQRecord != null)
            {
                String tradeStatus = PbGlobalData.getInstance().getTradeStatus(String.format("%c", stockRecord.HQRecord.TradingStatus), false);
                // The status text replaces the change value only when it is non-empty; otherwise
                // the value chosen by the mode switch stays.
                if (tradeStatus != null && !tradeStatus.isEmpty())
                {
                    stockViewHolder.changeView.setText(tradeStatus);
                }
            }
        }

        // Stays 0 when there is no quote record, which gives the gray background.
        int priceDiff = 0;
        if (stockRecord.HQRecord != null)
        {
            // A last price of 0 is replaced by the base price, so a contract without trades gets a
            // difference of 0 and a gray background. Example: last 1050 against base 1000 gives 50
            // and red; last 980 gives -20 and green.
            int price = ContractTypeUtil.getBasePrice(stockRecord);
            if (stockRecord.HQRecord.nLastPrice == 0) stockRecord.HQRecord.nLastPrice = price;
            priceDiff = stockRecord.HQRecord.nLastPrice -price;
        }

        if (priceDiff > 0) {
            stockViewHolder.changeView.setBackgroundResource(R.drawable.pb_shape_zd_red_bcg);
        } else if (priceDiff == 0) {
            stockViewHolder.changeView.setBackgroundResource(R.drawable.pb_shape_zd_gray_bcg);
        } else {
            stockViewHolder.changeView.setBackgroundResource(R.drawable.pb_shape_zd_green_bcg);
        }

        stockViewHolder.changeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2 and back to 0.
                if (valueMode + 1 > 2) {
                    valueMode = 0;
                } else {
                    valueMode++;
                }
                switch (valueMode) {
                    case 0:
                        if (valueLabel != null) {
                            valueLabel.setText("涨跌幅");
                        }
                        break;
                    case 1:
                        if (valueLabel != null) {
                            valueLabel.setText("涨跌");
                        }
                        break;
                    case 2:
                        // 总量
                        if (valueLabel != null) {
                            valueLabel.setText("总量");
                        }
                        break;
                    default:
                        if (valueLabel != null) {
                            valueLabel.setText("涨跌");
                        }
                        break;
                }
                // The list is re-sorted by the new mode only when the fragment's sortActive is false.
                if (!selfStockFragment.sortActive)
                {
                    selfStockFragment.setSortField(valueMode);
                    selfStockFragment.sortSelfStocks();
                    //排序状态恢复
                    selfStockFragment.latestPriceArrow.setVisibility(View.VISIBLE);
                    selfStockFragment.latestPriceArrow.setBackgroundResource(R.drawable.pb_zx_img_xiala);
                }
                // Redraws all rows so every change column shows the new mode.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
