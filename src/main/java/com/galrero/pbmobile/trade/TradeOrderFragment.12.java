package com.galrero.pbmobile.trade;

import a.a.b.a_2;
import a.a.b.d_2;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.ConfirmDialog;
import com.galrero.pbmobile.customui.DealListPanel;
import com.galrero.pbmobile.customui.DetailPanel;
import com.galrero.pbmobile.customui.LimitPanel;
import com.galrero.pbmobile.customui.OrderModePopup;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PromptDialog;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbNameTable;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.tools.PbColorTools;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbOrderFlags;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private PbAutoCompleteTextView codeInput;
    private ImageView capitalSearchIcon;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private PbAutoScaleTextView latestPrice;
    private TextView changeRate;
    private TextView bidPriceView;
    private TextView amountView;
    private PbAutoScaleTextView buyPrice;
    private PbAutoScaleTextView buyAmount;
    private PbAutoScaleTextView lowPrice;
    private PbAutoScaleTextView closeView;
    public PbTradeLocalRecord localRecord;
    public PbTradeLocalRecord lastRecord;
    public ArrayList<String> historyKeywords;
    private OrderModePopup orderModePopup;
    private LimitPanel limitPanel;
    private DealListPanel dealListPanel;
    private DetailPanel detailPanel;
    private RadioButton limitPingRadio;
    private OrderAdapter orderAdapter;
    private PromptDialog promptDialog;
    private ConfirmDialog confirmDialog;
    private Dialog loadingDialog;
    private PbModuleObject hqModule;
    private PbModuleObject tradeModule;
    private int[] digitBuffer;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListData;
    public boolean canTrade = false;
    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;
    public boolean buyOrderEnabled = false;
    public boolean fakEnabled = false;
    private boolean isEnabledFlag = true;

    public void requestCancelOrder(final PbTradeLocalRecord rec, String wtbh) {
        // If there is no list, no cancel is sent and only the check at the end runs.
        a_2 list = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (list != null) {
            PbLog.d("WTCD", "drwt" + list.size());
            for (int i = 0; i < list.size(); i++) {
                d_2 data = (d_2) list.get(i);
                String tempWTBH = data.a("65");
                rec.mStockCode = data.a("63");

                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(rec.mMarketCode);
                // The order number is compared ignoring case. If a match fails
                // PbDataTools.canCancel, the loop keeps scanning later entries.
                if (tempWTBH.equalsIgnoreCase(wtbh)) {
                    String wtzt = data.a("156");
                    if (PbDataTools.canCancel(wtzt)) {
                        rec.mWTBH = data.a("65");
                        rec.mWTSHJ = data.a("160");
                        rec.mMarketCode = data.a("54");
                        rec.mXWH = xwh;
                        rec.mXDXW = data.a("162");

                        rec.mWTZT = data.a("156");
                        rec.mWTZTMC = data.a("157");
                        rec.mBiaodiCode = data.a("121");
                        rec.mBiaodiMC = data.a("122");
                        rec.mWTPrice = data.a("129");
                        rec.mWTSL = data.a("130");
                        String reserve = data.a("44");
                        PbLog.d("WTCD", rec.mWTBH);
                        // The returned request id is stored in digitBuffer[12]. The break means
                        // that only the first matching entry that PbDataTools.canCancel accepts is
                        // sent.
                        digitBuffer[12] = PbJYDataManager.getInstance().Request_WTCD(
                                -1, ownerId, receiverId, rec.mWTBH, rec.mWTSHJ,
                                rec.mGDZH, rec.mMarketCode, rec.mStockCode,
                                rec.mXWH, rec.mXDXW, reserve);
                        break;
                    }
                    PbLog.d("WTCD", "drwtcontinuetempWTBH");
                }
            }
        }
        // This runs whether or not a cancel was sent. If no entry matched, rec.mWTBH is still the
        // caller's value here.
        if (historyKeywords.contains(rec.mWTBH)) {
            entrustSucceeded = false;
        }
    }


    public void onDataChanged(String code, String field) {
    }

    private void queryTrend() {
        d_2 extParam = new d_2();
        // All four extra parameters are fixed at zero.
        int row = 0;
        extParam.put("4", row);
        extParam.put("5", 0);
        extParam.put("6", 0);
        extParam.put("7", 0);

        String extData = extParam.a();
        // The trend query is sent only when the HQ service is loaded and a stock is shown. Its
        // request id is kept in digitBuffer[0].
        if(hqModule.mModuleObj != null && stockRecord != null){
            digitBuffer[0]  = ((PbHQService) hqModule.mModuleObj).HQQueryTrend(
                    ownerId, receiverId, stockRecord.MarketID, stockRecord.ContractID, extData);

        }
    }

    public void requestVolumes(String buyPrice2, String queryPrice1, PbStockRecord record, char queryFlag) {
        if (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag && record != null) {
            String market = PbTradeData.GetTradeMarketFromHQMarket(record.MarketID, record.GroupOffset);
            String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(market);
            String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(market);
            // price type, offset and hedge flags depend on the selected order mode
            char pf = '2';
            char offsetFlag = PbOrderFlags.OFFSET_CLOSE;
            char tbbz = PbOrderFlags.HEDGE_NONE;
            // Modes 9 and 22 produce identical flags.
            if(defaultOrderMode == 9){
                pf = '1';
                offsetFlag = PbOrderFlags.OFFSET_OPEN;
                tbbz = PbOrderFlags.HEDGE_NONE;
            }else if(defaultOrderMode == 22){
                pf = '1';
                offsetFlag = PbOrderFlags.OFFSET_OPEN;
                tbbz = PbOrderFlags.HEDGE_NONE;
            }else if(defaultOrderMode == 26){
                pf = '1';
                offsetFlag = PbOrderFlags.OFFSET_CLOSE;
                tbbz = PbOrderFlags.HEDGE_NONE;
            }else if(defaultOrderMode == 28){
                pf = '3';
                offsetFlag = PbOrderFlags.OFFSET_OPEN;
                tbbz = PbOrderFlags.HEDGE_NONE;
            }else if(defaultOrderMode == 29){
                pf = '3';
                offsetFlag = PbOrderFlags.OFFSET_CLOSE;
                tbbz = PbOrderFlags.HEDGE_NONE;
            }else if(defaultOrderMode == 20){
                pf = 'G';
                offsetFlag = PbOrderFlags.OFFSET_OPEN;
                tbbz = PbOrderFlags.HEDGE_NONE;
            }else if(defaultOrderMode == 21){
                pf = 'G';
                offsetFlag = PbOrderFlags.OFFSET_CLOSE;
                tbbz = PbOrderFlags.HEDGE_NONE;
            }else if(buyOrderEnabled){
                pf = '2';
                offsetFlag = PbOrderFlags.OFFSET_OPEN;
                tbbz = PbOrderFlags.HEDGE_ARBITRAGE;
            }
            // ExchContractID comes from stockRecord, not record, so stockRecord must be non-null
            // here even when record is set.
            String hqCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(record.ContractID,stockRecord.ExchContractID, record.MarketID);

            // Because && binds tighter than ||, a query with flag '1' is always sent. Otherwise a
            // price of "0" or "----" skips the request. The result id goes to digitBuffer[6].
            if (!buyPrice2.equalsIgnoreCase("0") && !buyPrice2.equalsIgnoreCase("----") || queryFlag == '1') {
                digitBuffer[6] = PbJYDataManager.getInstance().Request_KMSL(
                        -1, ownerId, receiverId,
                        market, hqCode, '0', '0', buyPrice2,
                        gdzh, xwh, 0, queryFlag, pf, offsetFlag, tbbz, null);
            }
            // This is the second request, with '1' in place of '0' and the price from queryPrice1.
            // The same "0"/"----" and flag '1' rule applies, and the result id goes to
            // digitBuffer[8].
            if (!queryPrice1.equalsIgnoreCase("0") && !queryPrice1.equalsIgnoreCase("----") || queryFlag == '1') {
                digitBuffer[8] = PbJYDataManager.getInstance().Request_KMSL(
                        -1, ownerId, receiverId,
                        market, hqCode, '1', '0', queryPrice1,
                        gdzh, xwh, 0, queryFlag, pf, offsetFlag, tbbz, null);
            }
        }
    }

    public void onPageShow() {
    }

    public void onPageHide() {
    }

    public void syncFlashOrder() {
        // This does nothing until the trade module and its service object exist.
        if (tradeModule == null || tradeModule.mModuleObj == null) {
            return;
        }
        ((PbTradeRequestService)tradeModule.mModuleObj).WTSynFlash(
                PbJYDataManager.getInstance().getCurrentTradeData().cid,0,"");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    private boolean isRequesting = false;
    private float priceStep = 0.01f;
    private int priceDecimals = 2;

    private int selectedIndex = -1;
    public int pageIndex = 0;
    private Timer requestTimer = null;
    private boolean entrustSucceeded = false;

    private int defaultOrderMode = -1;

    public void resetRequestFlag() {
        if (isRequesting) {
            isRequesting = false;
        }
    }


    private boolean chaoYiOrderEnabled = false;
    private void setOrderMode(int mode) {
        defaultOrderMode = mode;

        // Only modes 0, 1 and 2 enable the adapter. Any other value, including -1, disables it.
        if(mode>-1 && mode<3){
            if(orderAdapter != null){
                orderAdapter.setEnabled(true);
            }
        }else{
            if(orderAdapter != null){
                orderAdapter.setEnabled(false);
            }
        }
        // The chaoYi flag is cleared on every mode change, whatever the mode.
        chaoYiOrderEnabled = false;
    }

    /**
     * Both flags are cleared before the setters are called, so the setters always receive false.
     */
    public void resetOrderState(){
        fakEnabled = false;
        buyOrderEnabled = false;
        setFakEnabled(fakEnabled);
        setBuyOrderEnabled(buyOrderEnabled);
    }

    public void clearQuote(){
        latestPrice.setText(getAppContext().getString(R.string.IDS_QH_NULL));
        latestPrice.setTextColor(PbColorTools.getColor(0));
        changeRate.setText(getAppContext().getString(R.string.IDS_QH_NULL));
        changeRate.setTextColor(PbColorTools.getColor(0));
        buyPrice.setText(getAppContext().getString(R.string.IDS_QH_NULL));
        buyAmount.setText(getAppContext().getString(R.string.IDS_QH_NULL));
        lowPrice.setText(getAppContext().getString(R.string.IDS_QH_NULL));
        closeView.setText(getAppContext().getString(R.string.IDS_QH_NULL));
        limitPingRadio.setEnabled(false);
        resetLimitState();
        resetPriceLabels();
        clearSelection();
        orderModePopup = null;
        // These are the same values the fields start with, so the price step returns to 0.01 with
        // 2 decimals.
        priceStep = 0.01f;
        priceDecimals = 2;
        bidPriceView.setText("--");
        amountView.setText("--");
        clearInputs();
        // -1 is the same value onSearchItemSelected sets for "no selection".
        selectedIndex = -1;
        if(limitPanel != null){
            limitPanel.resetSelection();
        }
        clearDealLists();
        clearTrendList();
    }

    /**
     * The lists are cleared in place, and the panel is handed the now-empty list.
     */
    private void clearDealLists() {
        dealRecords.clear();
        cjListData.clear();
        if(dealListPanel != null) {
            dealListPanel.setData(cjListData);
        }
    }

    private void clearTrendList() {
        trendRecords.clear();
        if(detailPanel != null) {
            detailPanel.clear();
        }
    }

    /**
     * This returns false without any lookup when record is null, market is 0, or the contract code
     * is null or empty.
     */
    public boolean loadStockData(PbStockRecord record,PbCodeInfo code,boolean tryHQCode){
        short market = code.MarketID;
        String contractCode = code.ContractID;
        if(record != null && market != 0 && contractCode != null && !contractCode.isEmpty()){
            // The market and group flag choose between the QHQQ data source and the other one.
            if(PbDataTools.isQHQQ(code.MarketID,code.GroupFlag)){
                return PbHQDataManager.getInstance().getHQData_QHQQ().getData(record,market,contractCode,tryHQCode);
            }else{
                return PbHQDataManager.getInstance().getHQData_Other().getData(record,market,contractCode,tryHQCode);
            }
        }else{
            return false;
        }
    }

    /**
     * This is like loadStockData, but the group flag is read from the market's name table. If that
     * table is missing, or the item has no market or contract, it falls back to the other data
     * source.
     */
    public boolean loadStockDataByCode(PbStockRecord record,short market,String contractCode,boolean tryHQCode){
        boolean isQHQQCode = false;
        if(record != null && market != 0 && contractCode != null && !contractCode.isEmpty()){
            PbNameTable _nameTable = PbHQDataManager.getInstance().getNameTable(market);
            if(_nameTable != null){
                PbNameTableItem nameTableItem = new PbNameTableItem();
                _nameTable.getItemData(nameTableItem,market,contractCode);
                if(nameTableItem.MarketID != 0 && nameTableItem.ContractID != null && !nameTableItem.ContractID.isEmpty()){
                    isQHQQCode = PbDataTools.isQHQQ(nameTableItem.MarketID,nameTableItem.GroupFlag);
                }
            }
            if(isQHQQCode){
                return PbHQDataManager.getInstance().getHQData_QHQQ().getData(record,market,contractCode,tryHQCode);
            }else{
                return PbHQDataManager.getInstance().getHQData_Other().getData(record,market,contractCode,tryHQCode);
            }
        }else{
            return false;
        }
    }

    public void onSearchItemSelected(PbStockSearchDataItem searchItem){
        PbCodeInfo code = new PbCodeInfo();
        code.ContractID = searchItem.code;
        code.MarketID = searchItem.market;
        code.GroupOffset = searchItem.groupOffset;
        code.ContractName = searchItem.name;
        selectedIndex = -1;
        PbGlobalData.getInstance().setCurrentOption(code);
        resetOrderState();
        refreshOrderState(false);
        codeInput.setThreshold(100);

        // The stored mode, defaulting to 0, is used below as an index into
        // OrderModePopup.modeCodes. A stored value outside that array's range throws.
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        chaoYiOrderEnabled =  PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        selectOrderMode(OrderModePopup.modeCodes[defaultOrderMode]);

        refreshPrice("", false);
        subscribeCodes(currentCode, null);

        //刷新账户信息
        refreshAccount();

        queryTrend();

        dismissDialogs();
    }

    private void dismissDialogs(){
        if(confirmDialog != null && confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
        if(promptDialog != null && promptDialog.isShowing()){
            promptDialog.dismiss();
        }
    }


    protected void showLoading() {
        // A dialog that is still showing is dismissed and rebuilt. A hidden one is reused.
        hideLoading();
        isEnabledFlag = false;
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PbActivityStack.getInstance().getCurrentActivity(), R.style.AlertDialogStyle);
            loadingDialog.setContentView(R.layout.pb_send_loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        // Any earlier timer is cancelled, so at most one timeout is pending per showLoading.
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        requestTimer = null;
        requestTimer = new Timer();
        // on timeout, hide the loading dialog and request again if no response came
        requestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be gone by the time the timeout fires. Touching dialogs
                        // then would fail, so this returns early.
                        if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
                            return;
                        hideLoading();
                        // The request is resent only while isEnabledFlag is still false, as
                        // showLoading left it.
                        if (!isEnabledFlag) {
                            messageHandler.sendRequest(-1, ownerId, receiverId,
                                    PbJYDataManager.getInstance().getCurrentTradeData().cid);
                        }
                    }
                },500);
            }
        }, PbGlobalData.getInstance().getWtTimeout()*1000);
    }

    protected void hideLoading() {
        // Setting the field to null makes the next showLoading build a new dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    // 只会把光标移动到行尾, 其他无操作
    class CursorToEndWatcher implements TextWatcher
    {
        private EditText editText = null;

        public CursorToEndWatcher(EditText e, TextView tv) {
            super();
            editText = e;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // setSelection does not change the text, so this does not re-trigger the watcher.
            int selectionIndex = editText.getText().length();
            editText.setSelection(selectionIndex);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }

    // 光标移到行尾; 合约名被改动时清空当前合约和行情
    class ContractTextWatcher implements TextWatcher
    {
        private EditText editText = null;
        private String lastText;

        public ContractTextWatcher(EditText e, TextView tv) {
            super();
            editText = e;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // canTrade works as a one-shot skip. When it is true, the next text change only clears
            // it and does not move the cursor or drop the contract.
            if(!canTrade){
                int selectionIndex = editText.getText().length();
                editText.setSelection(selectionIndex);
                // The contract is dropped only when the previous text was non-empty, its length
                // changed, and it equalled the shown contract name. Editing the displayed name
                // therefore clears the quote and order state.
                if(lastText != null && !lastText.isEmpty() && lastText.length() != editText.length()
                        && currentCode != null && stockRecord != null && stockRecord.ContractName.equals(lastText)){
                    currentCode = null;
                    stockRecord = null;
                    PbGlobalData.getInstance().setCurrentOption(currentCode);
                    resetOrderState();
                    clearQuote();
                }
            }else{
                canTrade = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // This captures the text before each change, so afterTextChanged can compare old
            // against new.
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // INVISIBLE rather than GONE keeps the icon's layout space while the input is empty.
            if(s.length() > 0){
                capitalSearchIcon.setVisibility(View.VISIBLE);
            }else{
                capitalSearchIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
