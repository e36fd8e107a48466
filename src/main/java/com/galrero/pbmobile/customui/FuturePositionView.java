/*
 * Shows a list of trade positions, both futures and options on futures, each row built as a
 * PbFutureOption from a trade response and drawn by PositionAdapter. The options list is shared
 * with the adapter and refilled in place. onDataUpdate either rebuilds it through fillOptions
 * followed by a full notify, or, for a quote push, runs refreshQuotes. refreshQuotes recomputes
 * each row's floating profit from the latest quote and redraws only the rows on screen. Each row
 * keeps the quote market and code mapped from its trade market and code, so refreshQuotes can look
 * the quote up again without the original response.
 */
package com.galrero.pbmobile.customui;

import packet.json.data.HqResponseData;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.adapter.PositionAdapter;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbNameTable;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.ViewTools;
import com.galrero.uimanager.data.util.ContractTypeUtil;
import com.galrero.uimanager.data.util.PbFieldUtil;

import packet.json.data.PacketDataList;

import java.util.ArrayList;

//既可以显示期货持仓也能显示期权持仓
public class FuturePositionView extends LinearLayout implements AdapterView.OnItemClickListener {
    protected Context context;
    private View contentView;
    /**
     * Only passed on to PositionAdapter; this class never posts to it itself.
     */
    private Handler handler;
    private ListView listView;
    private PositionAdapter adapter;
    private DisplayMetrics displayMetrics;
    /**
     * Row models backing the adapter; the same instance is cleared and refilled, so the adapter
     * never needs a new list.
     */
    private ArrayList<PbFutureOption> options;
    /**
     * Raw entries from the last fillOptions. refreshQuotes requires this to be non-null, so no
     * quote refresh happens before the first full fill.
     */
    private PacketDataList records;

    /**
     * initMetrics must run before initView, because it creates the options list that initView
     * hands to the adapter.
     */
    public FuturePositionView(Context context, Handler handler)
    {
        super(context);
        this.context = context;
        this.handler = handler;
        initMetrics();
        initView(context);
    }

    private void initMetrics()
    {
        displayMetrics = ViewTools.getDisplayMetrics(context);
        options = new ArrayList<PbFutureOption>();
    }

    private void initView(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the match-parent layout params are set by hand before the
        // view is added.
        contentView = layoutInflater.inflate(R.layout.pb_jy_qh_cc_view, null);
        LinearLayout.LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // listView is always null during construction, so this block runs once and binds the
        // adapter to options.
        if (listView == null)
        {
            listView = (ListView) contentView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PositionAdapter(context, options, handler);
            listView.setAdapter(adapter);
        }
        this.addView(contentView);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Full rebuild: refill options from the response, then notify the adapter so every row is
     * rebound.
     */
    private void updateFromData(HqResponseData respData) {
        fillOptions(respData);
        refresh();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * -1 clears the adapter's selected row, and the notify redraws so the highlight goes away.
     */
    public void resetSelection()
    {
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds options from the response's "data" list, one PbFutureOption per entry, except that
     * an option-on-futures entry is dropped when no quote record is found for it. If "data" is
     * missing, both lists end up empty.
     */
    private void fillOptions(HqResponseData respData) {
        if (records == null) {
            records = new PacketDataList();
        }
        records.clear();
        options.clear();
        PacketDataList resultList = (PacketDataList)(respData.get("data"));
        if (resultList != null)
        {
            records.addAll(resultList);
            int cnt = records.size();
            for (int i = 0; i < cnt; i++) {
                PbFutureOption option = new PbFutureOption();

                HqResponseData singleData = (HqResponseData)records.get(i);
                // The size of the list under 1008 is stored as zszyCount; a missing list leaves
                // the default value.
                PacketDataList zszyList = (PacketDataList)singleData.get("1008");
                if (zszyList!=null) {
                    option.zszyCount = zszyList.size();
                }

                String tradeCode = singleData.getString("63");
                String tradeMarket = singleData.getString("54");
                option.setTradeCode(tradeCode);
                option.setTradeMarket(tradeMarket);
                StringBuffer tmpStringBufferHQCode = new StringBuffer();
                StringBuffer tmpStringBufferHQName = new StringBuffer();
                // Maps the trade market and code to a quote market and code, writing the code and
                // a name into the two buffers. The returned market and code are what refreshQuotes
                // uses later.
                int hqmarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, tmpStringBufferHQCode, tmpStringBufferHQName);
                String hqcode = tmpStringBufferHQCode.toString();
                String hyName = tmpStringBufferHQName.toString();
                option.setHqMarket((short) hqmarket);
                option.setHqCode(hqcode);
                // groupFlag stays 0 when the market has no name table; together with the quote
                // market it decides whether this row is an option on futures.
                short groupFlag = 0;
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable((short) hqmarket);
                if (nameTable != null) {
                    PbNameTableItem nameTableItem = new PbNameTableItem();
                    nameTable.getItemData(nameTableItem, hqmarket, hqcode);
                    if (nameTableItem != null) {
                        groupFlag = nameTableItem.GroupFlag;
                    }
                }
                // Field 244 is parsed as a float and truncated to int; it multiplies every profit
                // figure below.
                int mussl = (int) PbSTD.StringToValue(singleData.getString("244"));
                option.setMSSL(mussl);
                boolean isQHQQ = ContractTypeUtil.isFutureOption((short) hqmarket, groupFlag);
                option.setQHQQ(isQHQQ);
                String tbbz = singleData.getString("119");
                if (tbbz != null && !tbbz.isEmpty()) {
                    option.setTBBZ(tbbz);
                }

                // Name fallback order: the mapped name, then field 64, then field 63, which is
                // also the trade code.
                if (hyName == null || hyName.isEmpty()) {
                    hyName = singleData.getString("64");
                }
                if (hyName == null || hyName.isEmpty()) {
                    hyName = singleData.getString("63");
                }
                // For options on futures, a name that splitContractName accepts is shown on two
                // lines, first part above the second; otherwise the name is left as it is.
                if (isQHQQ) {
                    StringBuilder hyStringName = new StringBuilder();
                    ArrayList<String> nameParts = new ArrayList<String>();
                    if (ContractTypeUtil.splitContractName(hyName, nameParts)) {
                        hyStringName.append(nameParts.get(0))
                            .append("\n")
                            .append(nameParts.get(1));
                        hyName = hyStringName.toString();
                    }
                }

                option.setHyName(hyName);
                float posDir = PbSTD.StringToValue(singleData.getString("112"));
                boolean posDirValue;
                // Only a parsed 0 marks a long position; any other value, including 1, counts as
                // short.
                if (posDir == 0) {
                    posDirValue = true;
                } else {
                    posDirValue = false;
                }
                option.setMMBZ(posDirValue); //持仓方向（true多头，false空头）

                int kind_res_id = 0;
                // Option rows: long positions get one icon, short positions another plus a third
                // image. The row is only added if a quote record is found below.
                if(isQHQQ)
                {
                    if (posDirValue) {
                        kind_res_id = R.drawable.pb_position_quanli;
                    } else {
                        kind_res_id = R.drawable.pb_position_yiwu;
                        option.setImage_three(R.drawable.pb_position_bao);
                    }
                    option.setImage_one(kind_res_id);

                    String ccNumStr = singleData.getString("135");  //持仓量
                    option.setCcNum(PbSTD.IntToString((int)PbSTD.StringToValue(ccNumStr)));

                    PbStockRecord stockRecord = new PbStockRecord();
                    // Without a quote record this whole block is skipped, and the entry never
                    // reaches options.
                    if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, (short) hqmarket, hqcode, false)) {
                        short precision = stockRecord.PriceDecimal;
                        String tmpString = "";
                        float tmpFloat = 0;
                        try {
                            tmpFloat = PbSTD.StringToValue(singleData.getString("136"));
                            // The price is shown with one more decimal than the quote's precision:
                            // precision 2 gives format %.3f, so 100.5 becomes 100.500. On any
                            // failure tmpString stays empty.
                            tmpString = String.format(
                                    String.format("%%.%df", precision + 1),
                                    tmpFloat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        option.setAveragePrice(tmpString);
                        // The unformatted field 136 is kept so refreshQuotes can recompute profit
                        // without parsing the display string.
                        option.setOriginalAveragePrice(singleData.getString("136"));
                        float priceHQ = PbFieldUtil.getFieldValue(5, stockRecord);//最新价
                        float ccNum = PbSTD.StringToValue(ccNumStr);
                        double yk = 0;
                        if (stockRecord.OptionRecord != null) {
                            // Profit is (latest minus field 136) for longs, or the reverse for
                            // shorts, times field 244 times quantity. For a long with latest 105,
                            // 136 at 100, 244 at 10 and 3 lots, this gives 150.00; the same
                            // position held short gives -150.00. Without OptionRecord it stays 0.
                            yk = (posDirValue ? (double) (priceHQ - tmpFloat) : tmpFloat - priceHQ) * mussl * ccNum;
                        }
                        option.setFDYK(String.format("%.2f", yk));

                        option.setImage_two(R.drawable.pb_position_qi);

                        String dueDateString = "";
                        if (stockRecord.OptionRecord != null) {
                             dueDateString = PbFieldUtil.getFieldString(stockRecord, 308); //距离到期日
                        }
                        option.setDueDate(dueDateString);
                        String kyNumStr = singleData.getString("137"); //可平仓量
                        // When field 137 holds -99999999, the available quantity is computed as
                        // field 135 minus GetDJSL, floored at 0 (10 held, 3 from GetDJSL gives 7).
                        // A missing 137 shows 0, as in the futures rows; a missing 125 counts as 0.
                        if ("-99999999".equalsIgnoreCase(kyNumStr)) {
                            int ccFlag = PbSTD.StringToInt(singleData.getString("125"));
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(tradeCode, tradeMarket, posDirValue, ccFlag);
                            int totalpc = PbSTD.StringToInt(singleData.getString("135")); //持仓量
                            totalpc = totalpc - djsl;
                            if(totalpc < 0)
                                totalpc = 0;
                            kyNumStr = PbSTD.IntToString(totalpc);
                        }
                        option.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(kyNumStr)));
                        // Days to the strike date; without OptionRecord it stays 0, which leads to
                        // the zero-day labels below.
                        int days = 0;
                        if (stockRecord.OptionRecord != null) {
                            days = ViewTools.getDaysToDate(stockRecord.OptionRecord.StrikeDate);
                        }
                        option.setDays(days);
                        String dueDateStr = "";
                        // Positive days get a label with the count; zero gives one fixed label for
                        // longs and a different one for shorts; negative days leave the label
                        // empty.
                        if (days > 0) {
                            dueDateStr = String.format("\u5269\u4f59%d\u5929", days);
                        }else if(days == 0)
                        {
                            if(posDirValue)
                            dueDateStr = "\u5269\u4f590\u5929";
                            else
                                dueDateStr = "\u7b49\u5f85\u6743\u5229\u65b9\u884c\u6743";
                        }
                        option.setDueDays(dueDateStr);

                        float baozjValue = PbSTD.StringToValue(singleData.getString("152")); //保证金
                        option.setBaoZJ(String.format("%.2f", baozjValue));

                        options.add(option);
                    }
                }
                else
                {
                    // Futures rows are always added, with or without a quote record; hasData only
                    // decides the precision and the profit.
                    PbStockRecord stockRecord = new PbStockRecord();
                    boolean hasData = PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, (short) hqmarket, hqcode, false);

                    int pingJinFlag = 0;
                    // pingJinFlag stays 0 unless the trade market supports it. When it does, field
                    // 503 picks the flag: a missing 503 counts as 2, 1 gives 1, and any other
                    // value gives 0.
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {//平今

                        String pingjin = singleData.getString("503");
                        int type = 2;
                        if(pingjin != null)
                            type = PbSTD.StringToInt(pingjin);

                        if (type == 2)
                        {
                            pingJinFlag = 2;
                        } else if (type == 1) {
                            pingJinFlag = 1;
                        }
                        else
                        {
                            pingJinFlag = 0;
                        }
                    }

                    // The icon depends on direction and pingJinFlag, giving three icons for long
                    // rows and three for short rows.
                    int iconId = 0;
                    if (posDirValue) {
                        switch (pingJinFlag) {

                            case 0:{
                                iconId = R.drawable.pb_duocang_qh;
                                break;
                            }
                            case 1: {
                                iconId = R.drawable.pb_duojin_qh;
                                break;
                            }
                            case 2: {
                                iconId = R.drawable.pb_duozuo_qh;
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        switch (pingJinFlag) {
                            case 0: {
                                iconId = R.drawable.pb_kongcang_qh;
                                break;
                            }
                            case 1: {
                                iconId = R.drawable.pb_kongjin_qh;
                                break;
                            }
                            case 2: {
                                iconId = R.drawable.pb_kongzuo_qh;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    option.setImage_one(iconId);

                    String ccNumStr = singleData.getString("135");  //持仓量
                    option.setCcNum(PbSTD.IntToString((int)PbSTD.StringToValue(ccNumStr)));
                    String kyNumStr = singleData.getString("137"); //可平仓量
                    option.setKyNum(PbSTD.IntToString((int)PbSTD.StringToValue(kyNumStr)));
                    // With no quote record, precision starts at 0, so prices show one decimal:
                    // format %.1f turns 100.5 into 100.5.
                    short precision = 0;
                    String tmpString = "";
                    if (hasData) {
                        precision = stockRecord.PriceDecimal;
                    }
                    try {
                        precision = (short) (precision + 1);
                        float tmpFloat = PbSTD.StringToValue(singleData.getString("136"));
                        tmpString = String.format(String.format("%%.%df", (int) precision),
                                tmpFloat);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    option.setAveragePrice(tmpString);
                    option.setOriginalAveragePrice(singleData.getString("136"));

                    // Without a quote record, profit shows as "----". Otherwise it uses the same
                    // formula as option rows, with the quantity parsed as an int.
                    String fdykString = "----";
                    if (hasData) {
                        float tmpFloat = 0;
                        if (pingJinFlag == 1) {
                            tmpFloat = PbSTD.StringToValue(singleData.getString("136"));
                        } else {
                            tmpFloat = PbSTD.StringToValue(singleData.getString("136"));
                        }
                        int ccNum = PbSTD.StringToInt(ccNumStr);
                        float priceHQ = PbFieldUtil.getFieldValue(5, stockRecord);//最新价
                        double yk = (posDirValue ? (priceHQ - tmpFloat) : (tmpFloat - priceHQ)) * mussl * ccNum;
                        fdykString = String.format("%.2f", yk);
                    }
                    option.setFDYK(fdykString);

                    options.add(option);
                }
            }
        }
    }

    /**
     * Updates only the floating profit of existing rows from current quotes, using the unformatted
     * price, quantity and field 244 that fillOptions saved on each row. A row's profit is
     * rewritten only when its quote record reports a new update.
     */
    private void refreshQuotes()
    {
        if (options != null && records != null && adapter != null && listView != null)
        {
            boolean bNeedRefresh = false;
            for(int index = 0; index < options.size(); index++) {
                PbFutureOption curOption = options.get(index);
                boolean isQH = curOption.isQHQQ();
                boolean posDirValue = curOption.getMMBZ();
                short hqMarket = curOption.getHqMarket();
                String hqCode = curOption.getHqCode();
                CharSequence tmpCS = curOption.getOriginalAveragePrice();
                float averagePrice = 0;
                if(tmpCS != null) {
                    averagePrice = PbSTD.StringToValue(tmpCS.toString());
                }

                tmpCS = curOption.getCcNum();

                float ccNum = 0;
                if(tmpCS != null){
                    ccNum = PbSTD.StringToValue(tmpCS.toString());

                }
                int mussl = curOption.getMSSL();
                if (isQH) {
                    PbStockRecord stockRecord = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData_QHQQ().getData(stockRecord, hqMarket, hqCode, true))
                    {
                        // Rows whose quote has not changed keep their previous profit text and are
                        // not redrawn.
                        if (stockRecord.HQRecord.isbNewUpdated()) {

                            short precision = stockRecord.PriceDecimal;
                            float priceHQ = PbFieldUtil.getFieldValue(5, stockRecord);//最新价
                            double yk = 0;
                            if(stockRecord.OptionRecord!=null) {
                                yk = ccNum * ((posDirValue ? (double) (priceHQ - averagePrice) : averagePrice - priceHQ) * mussl);
                            }

                            curOption.setFDYK(String.format("%.2f", yk));
                            bNeedRefresh = true;
                        }
                    } else {
                        // 取不到期权行情时同样刷新该行
                        bNeedRefresh = true;
                    }
                } else {
                    PbStockRecord stockRecord = new PbStockRecord();
                    if (PbHQDataManager.getInstance().getHQData_Other().getData(stockRecord, hqMarket, hqCode, true)) {
                        if (stockRecord.HQRecord.isbNewUpdated()) {

                            short precision = stockRecord.PriceDecimal;
                            float priceHQ = PbFieldUtil.getFieldValue(5, stockRecord);//最新价
                            // Unlike option rows, there is no OptionRecord check here; profit is
                            // recomputed whenever the quote has changed.
                            double yk = ccNum * ((posDirValue ? (double) (priceHQ - averagePrice) : averagePrice - priceHQ) * mussl);

                            curOption.setFDYK(String.format("%.2f", yk));
                            bNeedRefresh = true;
                        }
                    }
                }
                // Only rows on screen are redrawn. The child index is the row index minus the
                // first visible position, and getChildAt returns null for rows off screen, which
                // pick up the new text when next bound. Calling getView with the existing child
                // rebinds it in place without a full notify.
                if (bNeedRefresh) {
                    bNeedRefresh = false;
                    View view = listView.getChildAt(index - listView.getFirstVisiblePosition());
                    if (view != null) {
                        adapter.getView(index, view, listView);
                    }
                }
            }
        }
    }

    /**
     * When bQH and addRef are both false, the call is a quote push: only refreshQuotes runs and
     * respData is ignored. Any other combination rebuilds the list, and a null respData then does
     * nothing.
     */
    public void onDataUpdate(HqResponseData respData,boolean bQH, boolean addRef){
        if(!bQH && !addRef){
            refreshQuotes();
        }
        else {
            if(respData != null)
                updateFromData(respData);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowid)
    {
        // A row click is forwarded to the inner layout's own click handling; rows without that
        // view ignore the click.
        View childView = view.findViewById(R.id.qq_trade_cc_layout);
        if (childView != null) {
            childView.performClick();
        }
    }
}
