package com.galrero.pbmobile.trade;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.AutoOrderPanel;
import com.galrero.pbmobile.customui.ConditionOrderPanel;
import com.galrero.pbmobile.customui.DealListPanel;
import com.galrero.pbmobile.customui.DetailPanel;
import com.galrero.pbmobile.customui.FuturePositionView;
import com.galrero.pbmobile.customui.MarketOrderPanel;
import com.galrero.pbmobile.customui.OrderModeConfig;
import com.galrero.pbmobile.trade.cache.TradeCacheManager;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMarketBasicInfo;
import com.galrero.uimanager.data.PbNameTable;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.util.ContractTypeUtil;

import java.util.ArrayList;

import pbjson.core.data.HqResponseData;
import pbjson.core.data.PacketDataList;

/**
 * Order-entry fragment: switches between five panels in a ViewFlipper, subscribes quotes for the
 * current contract, held positions and the self-selected list, and throttles fund queries.
 */
public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener{

    private ArrayList<PbTradeZJRecord> zjRecords;
    private TextView availableFundsAmount;
    private TextView riskAmount;
    private TextView[] fundLabels;
    private TextView[] fundAmounts;
    private TextView orderTypeView;
    private TextView lastPriceView;
    private TextView bidPriceView2;

    ViewFlipper viewFlipper;

    public PbTradeLocalRecord localRecord2;
    public PbTradeLocalRecord fifthTradeRecord;
    public PbTradeLocalRecord closePrevRecord;
    public PbTradeLocalRecord editingRecord;
    public ArrayList<Integer> orderPriceList;
    public ArrayList<Integer> orderCountList;
    ArrayList<PbStockSearchDataItem> searchResults;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;

    View contentView;

    private OrderModeConfig orderModePopup;
    private FuturePositionView limitPanel;
    private DealListPanel dealListPanel;
    private MarketOrderPanel marketPanel;
    private DetailPanel detailPanel;
    private ConditionOrderPanel conditionPanel;

    private HqResponseData dataCacheA;//持仓 缓存副本
    private HqResponseData dataCacheB;//持仓
    private HqResponseData dataCacheC;//资金账户

    private TradeOrderAdapter adapterB;
    private TextView askPriceView;
    private TextView limitPriceView;
    private EditText priceEdit;
    private View buyButton;
    private View addPriceButton;
    private AutoOrderPanel autoOrderPanel;
    private PbModuleObject hqModule;
    private int[] digitBuffer;

    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListData;
    private int[] highlightIndexes;

    /**
     * Index of the panel actually shown in the flipper, kept apart from pageIndex. Both start at
     * 0, so switchTab(0) does nothing before any other tab is chosen.
     */
    private int currentPanelIndex = 0;
    private boolean fundsViewEnabled = false;

    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;

    public boolean buyOrderEnabled = false;
    public boolean fakEnabled = false;

    /**
     * Used as-is when stockRecord is null or its market ID is not in any group in selectOrderMode.
     */
    private int marketGroup = 2;
    public int pageIndex = 0;
    int defaultSize = 25;
    /**
     * 25 - 5 = 20, the limit passed when filtering the deal list.
     */
    int dealListLimit = defaultSize - 5;
    private int defaultOrderMode = -1;
    private boolean chaoYiOrderEnabled = false;
    /**
     * 0 means no fund query has been made yet; requestMoney lets the first non-forced call
     * through.
     */
    private long lastClickTime = 0L;// 上次查询资金的时间

    // 输入后把光标移到末尾
    class CursorToEndWatcher implements TextWatcher {
        private EditText editText;

        public CursorToEndWatcher(EditText editText, TextView funds) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the caret at the end after every edit. setSelection changes no text, so this
            // watcher is not re-entered.
            int len = editText.getText().length();
            editText.setSelection(len);

        }
    }

    /**
     * Builds the subscription list in this order: the given code (or the last currentCode), each
     * distinct held contract, then the self-selected list. A non-null pbCodeInfo also becomes
     * currentCode. A list passed in is appended to, not replaced.
     */
    private void subscribeCodes(PbCodeInfo pbCodeInfo,
                               ArrayList<PbCodeInfo> orders) {
        // 拼接订阅商品列表
        if (orders == null) {
            orders = new ArrayList<PbCodeInfo>();
        }
        int stockCount = 0;
        if (pbCodeInfo != null) {
            // 当前商品
            currentCode = pbCodeInfo;
            orders.add(pbCodeInfo);
        } else if (currentCode != null) {
            orders.add(currentCode);
        }
        // 持仓列表
        dataCacheB = PbJYDataManager.getInstance().getCurrentTradeData()
                .GetHoldStock();
        if (dataCacheB != null) {
            PacketDataList records = (PacketDataList) dataCacheB.get("data");
            if (records != null) {
                PbCodeInfo info;
                for (int i = 0; i < records.size(); i++) {
                    boolean isNewCode = true;
                    HqResponseData entry = (HqResponseData) records.get(i);
                    String upperMarket = entry.getString("54");
                    String upperCode = entry.getString("63");
                    // A fresh buffer per row, so one row's code never carries over into the next.
                    StringBuffer outHQMarketCode = new StringBuffer();
                    int searchMarktID= 0;
                    searchMarktID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(upperMarket, upperCode, outHQMarketCode, null);
                    // The duplicate check compares only the first stockCount entries of orders.
                    // The self-selected list is appended later with no duplicate check, so a code
                    // can be sent twice.
                    for (int j = 0; j < stockCount; j++) {
                        if (searchMarktID == orders.get(j).MarketID && outHQMarketCode.toString().equalsIgnoreCase(orders.get(j).ContractID)) {
                            isNewCode = false;
                            break;
                        }
                    }
                    if (isNewCode == true) {
                        info = new PbCodeInfo((short)searchMarktID,outHQMarketCode.toString());
                        orders.add(info);
                        stockCount++;
                    }
                }
            }
        }
        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
        orders.addAll(selfStockList);

        // 拼接
        PbJSONArray jList = new PbJSONArray();
        // Each contract is written as its own JSON string and added to the array as a string
        // element.
        for (int i = 0; i < orders.size(); i++) {
            PbJSONObject jContract = new PbJSONObject();
            PbCodeInfo item = orders.get(i);
            jContract.put("2", PbSTD.IntToString(item.MarketID), false);
            jContract.put("3", item.ContractID, false);
            jList.add(jContract.getString());
        }
        PbJSONObject jBody = new PbJSONObject();
        jBody.put("1", jList.getString(), true);
        String body = jBody.toJSONString();

        // 订阅
        if (hqModule.mModuleObj != null) {
            digitBuffer[1] = ((PbHQService) hqModule.mModuleObj).HQSubscribe(requestHandle, requestTarget, 0, body);
        }

    }

    /*-------------------适配器start---------------------*/

    private void switchTab(int index, boolean needVisible) {
        switch (index) {
            case 0:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (limitPanel == null) {
                        limitPanel = new FuturePositionView(activity, messageHandler);
                    }
                    if (needVisible) {
                        showPanel(index, limitPanel);
                    }
                }
                break;
            case 1:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (marketPanel == null) {
                        marketPanel = new MarketOrderPanel(activity, messageHandler);
                    }
                    if (needVisible) {
                        showPanel(index, marketPanel);
                    }
                }
                break;
            case 2:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (dealListPanel == null) {
                        dealListPanel = new DealListPanel(activity, false);
                    }
                    if (needVisible) {
                        showPanel(index, dealListPanel);
                    }
                    refreshDealList();
                }
                break;
            case 3:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (detailPanel == null) {
                        detailPanel = new DetailPanel(activity, false, false, true, false);
                    }
                    // On every entry to this tab the header is hidden and the panel gets the
                    // current stockRecord.
                    detailPanel.headerView.setVisibility(View.GONE);
                    detailPanel.setStockData(stockRecord, null);
                    if (needVisible) {
                        showPanel(index, detailPanel);
                    }

                    queryTrend();
                }
                break;
            case 4:
                if (pageIndex != index) {
                    pageIndex = index;
                    if (conditionPanel == null) {
                        conditionPanel = new ConditionOrderPanel(activity, messageHandler);
                    }
                    // Cleared on every entry, so input does not survive leaving the tab.
                    conditionPanel.resetData();

                    if (needVisible) {
                        showPanel(index, conditionPanel);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The flipper holds one child: add the new panel, flip to it, then drop the old one at index
     * 0. The flip must come before the removal so the view on display moves to the new panel
     * first.
     */
    private void showPanel(int index, View panel) {
        if (index != currentPanelIndex) {// 如果本来就是同一面板，不需要切换
            viewFlipper.addView(panel);
            currentPanelIndex = index;
            viewFlipper.showNext();
            viewFlipper.removeViewAt(0);
        }
    }

    /*-------------------适配器end---------------------*/

    private void loadCurrentOption() {
        //当前商品
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCode = PbGlobalData.getInstance().getCurrentOption();
        }
        if (currentCode != null) {
            PbStockRecord record = new PbStockRecord();
            if (loadStockData(record, currentCode, false)) {
                stockRecord = record;
                subscribeCodes(currentCode, null);
                updatePriceStep();
                resetPriceLabels();
            } else {
                // Not in the quote cache, so the record is built from the name table instead.
                loadStockRecord(currentCode);
                subscribeCodes(currentCode, null);
                updatePriceStep();
                resetPriceLabels();
            }
        }
    }

    /**
     * With isTradeTypeOnly true only currentCode is refreshed. Order mode, contract data and the
     * delayed refresh are skipped.
     */
    public void refreshOrderState(boolean isTradeTypeOnly) {
        //当前商品
        if (PbGlobalData.getInstance().getCurrentOption() != null) {
            currentCode = PbGlobalData.getInstance().getCurrentOption();
        }
        if (!isTradeTypeOnly) {
            //订单模式
            defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
            chaoYiOrderEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
            // The stored setting is used as an index into modeNames, so it must be within that
            // array. selectOrderMode then turns the name back into a value for the current market.
            selectOrderMode(OrderModeConfig.modeNames[defaultOrderMode]);
        }
        //当前商品
        if (currentCode != null && !isTradeTypeOnly) {

            PbStockRecord record = new PbStockRecord();
            if (loadStockData(record, currentCode, false)) {
                stockRecord = record;
                subscribeCodes(currentCode, null);
            } else {
                // Unlike loadCurrentOption, this path does not resubscribe.
                loadStockRecord(currentCode);
            }
            updatePriceStep();
            resetPriceLabels();
        }
        if(!isTradeTypeOnly){
            delayRefresh(100L);
        }
    }


    /**
     * 重置行情价格显示
     */
    private void resetPriceLabels() {
        // Clears four highlight flags; the array must hold at least four entries.
        if(highlightIndexes != null){
            highlightIndexes[0]  = 0;
            highlightIndexes[1]  = 0;
            highlightIndexes[2]  = 0;
            highlightIndexes[3]  = 0;
        }

        lastPriceView.setText(getHostContext().getString(R.string.IDS_QH_NULL));
        bidPriceView2.setText(getHostContext().getString(R.string.IDS_QH_NULL));
        askPriceView.setText(getHostContext().getString(R.string.IDS_QH_NULL));
        limitPriceView.setText(getHostContext().getString(R.string.IDS_QH_NULL));
    }

    /**
     * Used when the quote cache lacks the contract. A linear scan of the market's name table looks
     * for a case-insensitive code match, and the record is then registered in the quote store.
     */
    private void loadStockRecord(PbCodeInfo pbCode) {
        if (pbCode != null) {
            PbStockRecord stock = new PbStockRecord();
            boolean isContain = loadStockData(stock, pbCode, false);
            if (isContain == false) {
                // 行情缓存中没有时，从码表构造商品
                PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(pbCode.MarketID);
                if (nameTable != null) {
                    PbNameTableItem item;
                    for (int j = 0; j < nameTable.getNum(pbCode.MarketID); j++) {
                        item = nameTable.getItemData(j);
                        if (item != null) {
                            if (item.MarketID == pbCode.MarketID && pbCode.ContractID.equalsIgnoreCase(item.ContractID)) {
                                // stockRecord changes only on a match. With no match it keeps the
                                // previous contract, and the block below runs on that record.
                                stockRecord = stock;
                                stockRecord.PriceDecimal = item.PriceDecimal;
                                stockRecord.PriceRate = item.PriceRate;
                                stockRecord.VolUnit = item.VolUnit;
                                stockRecord.ContractName = item.ContractName;
                                stockRecord.ContractID = item.ContractID;
                                stockRecord.MarketID = item.MarketID;
                                stockRecord.GroupCode = item.GroupCode;
                                stockRecord.GroupOffset = item.GroupOffset;
                                stockRecord.ExchContractID = item.ExchContractID;
                                stockRecord.GroupOffset = item.GroupOffset;
                                stockRecord.GroupFlag = item.GroupFlag;
                                break;
                            }
                        }
                    }
                }
                if(stockRecord != null){
                    PbMarketBasicInfo.PbMarketGroupInfo infoOut = PbHQDataManager.getInstance().getMarketInfo().searchMarketGroupInfo(stockRecord.MarketID, null, stockRecord.GroupOffset);
                    PbMarketBasicInfo PBMarketInfo = PbHQDataManager.getInstance().getMarketInfo().getItemByMarket(stockRecord.MarketID);
                    if (PBMarketInfo != null) {
                        stockRecord.MarketCode = PBMarketInfo.Code;
                    }

                    if (infoOut != null) {
                        stockRecord.TradeFields = infoOut.TradeFields;
                        // Copies the first four elements of Start and End from the market group
                        // info.
                        PbSTD.memcpy(stockRecord.Start, infoOut.Start, 4);
                        PbSTD.memcpy(stockRecord.End, infoOut.End, 4);
                        // This flag replaces the name-table flag and decides the store chosen
                        // below.
                        stockRecord.GroupFlag = infoOut.Flag;
                    } else {
                        PbLog.e("MyApp", "ERROR: MarketInfo.search failed," + "marketId=" + (int) stockRecord.HQRecord.MarketID + ","
                                + "code=" + stockRecord.HQRecord.ContractID);
                    }

                    // Futures options go to the QHQQ store; all other contracts go to the general
                    // store.
                    if(ContractTypeUtil.isFuturesOption(stockRecord.MarketID, stockRecord.GroupFlag)){
                        PbHQDataManager.getInstance().getHQData_QHQQ().addRecord(stockRecord, false);
                    }else{
                        PbHQDataManager.getInstance().getHQData_Other().addRecord(stockRecord, false);
                    }
                }
            }
        }
    }

    private void refreshAll() {
        loadCurrentOption();

        // Branches on currentPanelIndex, the panel actually shown, not on pageIndex.
        if (currentPanelIndex == 0) {
            refreshHoldStock(true, false);
        }


        if (currentPanelIndex == 2){
            ArrayList<PbCJListData> list = PbHQDataManager.getInstance().getFilterDealList(stockRecord,dealRecords,dealListLimit);
            // A null result keeps the previous deal list on screen.
            if(list != null){
                cjListData.clear();
                cjListData.addAll(list);
            }
            dealListPanel.setDealList(cjListData);
            refreshDealList();
        }

        if (currentPanelIndex == 3){
            if(detailPanel != null){
                detailPanel.setStockData(stockRecord, null);
                detailPanel.refreshData();
                queryTrend();
            }
        }

    }

    /**
     * 查询资金；非强制时距上次查询不足2秒则忽略
     */
    private void requestMoney(boolean force) {
        // A forced query always goes out and restarts the two-second window. uptimeMillis is not
        // moved by wall-clock changes. Example: a call at 1000 ms, then one at 2500 ms is dropped
        // (1500 < 2000), and one at 3100 ms is sent and becomes the new start.
        if (force) {
            lastClickTime = SystemClock.uptimeMillis();
            PbJYDataManager.getInstance().Request_Money(-1, requestHandle, requestTarget);
        }else{
            if (lastClickTime == 0L) {
                lastClickTime = SystemClock.uptimeMillis();
            }else{
                long usedMillis = SystemClock.uptimeMillis() - lastClickTime;
                if (usedMillis < 2000L) {
                    return;
                }else{
                    lastClickTime = SystemClock.uptimeMillis();
                }
            }

            PbJYDataManager.getInstance().Request_Money(-1, requestHandle, requestTarget);
        }
    }

    private void resetCacheSelection() {
        TradeCacheManager.getInstance(messageHandler).refresh(2);
    }

    /**
     * 给持仓记录附加本地缓存中的子记录
     */
    private void attachSubRecords() {
        PacketDataList records = (PacketDataList) dataCacheA
                .get("data");
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                HqResponseData dataHead = (HqResponseData) records
                        .get(i);
                String mbCode = dataHead
                        .getString("63");
                String upperMarket = dataHead.getString("54");
                String strategyID = dataHead.getString("112");
                String directionForQueryCac = dataHead
                        .getString("503");
                if (directionForQueryCac != null) {
                    int dirInt = PbSTD.StringToInt(directionForQueryCac);
                    // 方向 1 与 2 互换后再查缓存
                    if (dirInt == 1) {
                        directionForQueryCac = "2";
                    } else if (dirInt == 2) {
                        directionForQueryCac = "1";
                    }
                }
                PacketDataList subRecords = TradeCacheManager
                        .getInstance(messageHandler).query(
                                upperMarket, mbCode, strategyID, directionForQueryCac);
                // Rows with no cached sub-records get no "1008" entry at all.
                if (subRecords != null && subRecords.size() > 0) {
                    dataHead.put("1008", subRecords);
                }
            }
        }
    }

    public void loadMoneyData(){
        if (dataCacheC == null) {
            dataCacheC = new HqResponseData();
        }

        dataCacheC = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * 刷新资金字段显示
     */
    private void refreshMoneyFields() {
        if (dataCacheC != null && fundsViewEnabled) {
            PacketDataList records = (PacketDataList) dataCacheC
                    .get("data");
            if (records != null) {
                int j = 0;
                HqResponseData dataHead = null;
                int recordSize = records.size();
                PbTradeZJRecord zjRecord = null;
                for (int i = 0; i < recordSize; i++) {
                    dataHead = (HqResponseData) records.get(i);
                    for (j = 0; j < zjRecords.size(); j++) {
                        zjRecord = zjRecords.get(j);
                        fundLabels[j].setText( zjRecord.mTitle + ":");
                        String valueStr = PbTradeData.GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1],
                                dataHead);
                        if (valueStr != null) {
                            fundAmounts[j].setText(valueStr);
                        } else {
                            fundAmounts[j].setText("--");
                        }
                    }
                }
            } else {
                // With no data list only these two fields show "--"; the other fund labels keep
                // their old text.
                availableFundsAmount.setText("--");
                riskAmount.setText("--");
            }
        }
    }

    /**
     * Does nothing until the position panel exists or when there is no trade data. A reload
     * fetches positions again, clones them, pushes a full update and resubscribes. Otherwise the
     * existing clone is shown again, sorted only if needSort.
     */
    public void refreshHoldStock(boolean needReloadData, boolean needSort) {
        if(limitPanel == null){
            return;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance()
                .getCurrentTradeData();
        if (tradeData == null) {
            return;
        }

        if (needReloadData) {
            dataCacheB = tradeData.GetHoldStock();
            if (dataCacheB != null) {
                // The panel and attachSubRecords work on this clone, not on dataCacheB.
                dataCacheA = (HqResponseData) dataCacheB.clone();
                syncDealedStepOptions();
                limitPanel.onDataUpdate(dataCacheA, true,false);
                // Null arguments resubscribe with currentCode plus the fresh position list.
                subscribeCodes((PbCodeInfo) null, (ArrayList<PbCodeInfo>) null);
                resetCacheSelection();
                if (autoOrderPanel != null && autoOrderPanel.isPanelShowing()) {
                    autoOrderPanel.updateConditionList(getConditionList());
                }
            }
        } else {
            if (dataCacheA != null) {
                limitPanel.onDataUpdate(dataCacheA, false,needSort);
            }
        }
    }

    /**
     * selectItem must be non-null. Each market group has its own name and value tables. An empty
     * name, or one not in that group's table, gives -1.
     */
    public void selectOrderMode(String selectItem){
        // 按市场确定下单方式分组
        if(stockRecord != null)
        {
            // Groups by market ID; an ID not listed leaves marketGroup as it was.
            if( stockRecord.MarketID == 1021
                    || stockRecord.MarketID == 1091 )
            {
                marketGroup = 3;
            }else if( stockRecord.MarketID == 1020
                    || stockRecord.MarketID == 1090 )
            {
                marketGroup = 2;
            }
            else if( stockRecord.MarketID == 2000
                    || stockRecord.MarketID == 2001
                    || stockRecord.MarketID == 2090
                    || stockRecord.MarketID == 21001
                    || stockRecord.MarketID == 21005
                    || stockRecord.MarketID == 22001)
            {
                marketGroup = 4;
            }
            else if( stockRecord.MarketID == 2100
                    || stockRecord.MarketID == 2101
                    || stockRecord.MarketID == 2102
                    || stockRecord.MarketID == 2190
                    || stockRecord.MarketID == 21002
                    || stockRecord.MarketID == 21006)
            {
                marketGroup = 5;
            }
            else if(stockRecord.MarketID == 21003
                    || stockRecord.MarketID == 2200
                    || stockRecord.MarketID == 21007
                    || stockRecord.MarketID == 2201
                    || stockRecord.MarketID == 2290
                    || stockRecord.MarketID == 2202 )
            {
                marketGroup = 6;
            }
            else if(stockRecord.MarketID == 21004
                    || stockRecord.MarketID == 2300
                    || stockRecord.MarketID == 2390 )
            {
                marketGroup = 7;
            }
        }

        if(marketGroup == 3){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames1021, selectItem );
            if(!(selectItem.isEmpty()) && orderModeIndex >= 0) {
                defaultOrderMode = OrderModeConfig.modeValues1021[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }
        else if(marketGroup == 2){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames, selectItem );
            if(!(selectItem.isEmpty()) && orderModeIndex >= 0) {
                defaultOrderMode = OrderModeConfig.modeValues[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }else if(marketGroup == 4){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames2000, selectItem);

            if(!(selectItem.isEmpty()) && orderModeIndex >=0 ) {
                defaultOrderMode = OrderModeConfig.modeValues2000[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }else if(marketGroup == 5){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames2100, selectItem);
            if(!(selectItem.isEmpty()) && orderModeIndex >=0 ) {
                defaultOrderMode = OrderModeConfig.modeValues2100[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }else if(marketGroup == 6){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames2200, selectItem);
            if(!(selectItem.isEmpty()) && orderModeIndex >=0 ) {
                defaultOrderMode = OrderModeConfig.modeValues2200[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }else if(marketGroup == 7){
            int orderModeIndex = PbSTD.IsHave(OrderModeConfig.modeNames2300, selectItem);
            if(!(selectItem.isEmpty()) && orderModeIndex >=0 ) {
                defaultOrderMode = OrderModeConfig.modeValues2300[orderModeIndex];
            }else{
                defaultOrderMode = -1;
            }
        }

        // 用户设置是否带入超一,会影响输入框显示
        if(chaoYiOrderEnabled){
            // defaultOrderMode is used as an index into modeNames, so it must be a valid index
            // here. The last character of the name is replaced with "超一".
            selectItem = OrderModeConfig.modeNames[defaultOrderMode];
            selectItem = selectItem.substring(0,selectItem.length()-1);
            selectItem = selectItem + "超一";
        }
        priceEdit.setText(selectItem);


        // Any mode outside -1, 0, 1 and 2, unless 超一 is on, is treated as a market-price order.
        // Buy-order and FAK are turned off, price editing and stepping are disabled, and both
        // buttons are greyed out.
        if(defaultOrderMode != -1
                && defaultOrderMode != 0
                && defaultOrderMode != 1
                && defaultOrderMode != 2
                && !chaoYiOrderEnabled) {
            orderTypeView.setText(activity.getResources().getString(R.string.IDS_QHShiJiaWeitTuo));
            buyOrderEnabled = false;
            fakEnabled = false;
            setBuyOrderEnabled(buyOrderEnabled);
            setFakEnabled(fakEnabled);
            if(adapterB != null){
                adapterB.setPriceEditable(false);
                adapterB.setStepEnabled(false);
            }
            buyButton.setEnabled(false);
            addPriceButton.setEnabled(false);
        }
        else{
            orderTypeView.setText(activity.getResources().getString(R.string.IDS_QHXianJiaWeitTuo));

            // For a limit order the popup goes back to its first entry and is closed if open.
            if(orderModePopup != null){
                orderModePopup.setSelectedIndex(0);
                if(orderModePopup.isShowing()){
                    orderModePopup.dismiss();
                }
            }

            if(adapterB != null){
                adapterB.setPriceEditable(true);
                adapterB.setStepEnabled(true);
            }

            buyButton.setEnabled(true);
            addPriceButton.setEnabled(true);
        }
    }

    private void resetOrderMode() {
        refreshPanel(false);
    }

}
