package com.galrero.pbmobile.trade;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import a.a.b.a_2;
import a.a.b.d_2;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.MarketOrderPanel;
import com.galrero.pbmobile.customui.OrderModeConfig;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.util.ContractTypeUtil;
import com.galrero.uimanager.data.util.PbFieldUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

// Futures order entry page: the price and quantity inputs, order mode selection,
// holding counts and the timed refresh of order volumes.
public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    public boolean canTrade = false;

    private int currentPanelIndex = 0;

    private boolean isEnabled = false;

    private PbAutoCompleteTextView codeInput;
    private PbStockRecord stockRecord = null;

    public boolean buyOrderEnabled = false;
    public boolean fakEnabled = false;

    public View rootView;
    LinearLayout mainLayout;
    ViewFlipper viewFlipper;
    ArrayList<PbStockSearchDataItem> searchResults;
    View contentView;

    private TextView changeRate;
    private PbAutoScaleTextView latestPrice;
    private PbAutoScaleTextView buyPrice;
    private PbAutoScaleTextView closeView;
    private PbAutoScaleTextView lowPrice;
    private PbAutoScaleTextView buyAmount;

    private ImageView closeImageView;

    private TextView lastPriceView;
    private TextView bidPriceView2;
    private TextView askPriceView;
    private TextView limitPriceView;

    private RadioButton limitPingRadio;
    private EditText priceEdit;
    private EditText quantityEdit;

    private TextView upLimitMin2;
    private TextView downLimitMin2;

    private MarketOrderPanel marketPanel;

    private TextView kBuyText;
    private TextView kSellText;

    private TextView kBuyPriceText;
    private TextView kSellPriceText;

    private d_2 dataCacheA;
    private PbModuleObject hqModule;
    private int[] digitBuffer;
    private int[] highlightIndexes;

    /**
     * Holds the order type 200 to 203 set by the pb_qh_ radios, not a length.
     */
    private int maxLength = 200;
    private int priceDecimals = 2;
    public int pageIndex = 0;

    private PriceLimitController adapterB;
    private QuantityPanel adapterA;
    private Timer timerB = null;

    /**
     * Values read by updateOrderButtons: 0, 1, 2, 3, 13 and 14.
     */
    private int positionState = 0;

    public PbTradeLocalRecord orderRecord;
    public PbTradeLocalRecord localRecord2;
    public PbTradeLocalRecord fifthTradeRecord;

    private boolean entrustSucceeded = false;
    public ArrayList<String> historyKeywords;

    int defaultSize = 25;
    private boolean isAutoRefresh = true;
    /**
     * Stays -1 until resetOrderDefaults loads the saved mode.
     */
    private int defaultOrderMode = -1;
    private boolean chaoYiOrderEnabled = false;

    class CursorToEndWatcher implements TextWatcher {
        private EditText editText;

        public CursorToEndWatcher(EditText editText, TextView oppositeText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Keeps the cursor at the end after every change. setSelection does not edit the text,
            // so this does not fire itself again.
            int cPosition = editText.getText().length();
            editText.setSelection(cPosition);
        }
    }

    /**
     * Returns true when orderRecord is already "2", or when this scan marks it "2". An empty
     * historyKeywords always returns false, and a record already at "3" skips the scan and returns
     * false. Otherwise the day's entrust list is scanned for entries whose Service_No is one of
     * the keywords and whose InstrumentID matches orderRecord.mStockCode, ignoring case.
     */
    private boolean checkEntrustStatus() {
        boolean needResum = false;
        if (historyKeywords.size() == 0) {
            return false;
        }
        if (orderRecord.mWTZT.equals("2")) {
            needResum = true;
        } else if (!orderRecord.mWTZT.equals("3")) {
            d_2 entrustData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
            if (entrustData != null) {
                // 委托查询
                a_2 items = (a_2) entrustData.get("data");
                if (items != null) {
                    for (int rIdx = 0; rIdx < items.size(); rIdx++) {
                        d_2 data = (d_2) items.get(rIdx);
                        String Service_No = data.a("65");
                        String InstrumentID = data.a("63");
                        for (int i = 0; i < historyKeywords.size(); i++) {
                            String keyWord = historyKeywords.get(i);
                            if (Service_No.equals(keyWord) && InstrumentID.equalsIgnoreCase(orderRecord.mStockCode)) {
                                String statusName = data.a("156");
                                // A filled entry drops its keyword. Only the last keyword to fill
                                // marks the record "2" and stops the auto withdraw. A non-working
                                // entry marks it "3" and clears the fast-reverse pending flag.
                                // Anything else marks it "1".
                                if (ContractTypeUtil.isFilled(statusName))//已成交
                                {
                                    historyKeywords.remove(i);
                                    if (historyKeywords.size() == 0) {
                                        orderRecord.mWTZT = "2";
                                        cancelAutoWithdraw();
                                        return true;
                                    }
                                } else if (!ContractTypeUtil.isWorking(statusName))
                                {
                                    orderRecord.mWTZT = "3";
                                    cancelAutoWithdraw();
                                    setFastReversePending(false);
                                }
                                else {
                                    orderRecord.mWTZT = "1";
                                }
                                // Leaving the keyword loop right after remove(i) keeps the shifted
                                // indexes from being read in the same pass.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return needResum;
    }

    private void setupPriceInputs() {
        CursorToEndWatcher textWatcher = new CursorToEndWatcher(priceEdit, null);
        priceEdit.addTextChangedListener(textWatcher);
        if (adapterB == null) {
            adapterB = new PriceLimitController(context, true, priceKeyListener, priceEdit);
        }

        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (stockRecord != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // TYPE_NULL keeps the system keyboard away so the custom popup is the only
                        // input. Returning false still lets the field take the touch. Returning
                        // true with no stock swallows it.
                        priceEdit.setInputType(InputType.TYPE_NULL);
                        priceEdit.setHorizontallyScrolling(false);
                        priceEdit.setMaxLines(5);
                        hideSoftInput(priceEdit);
                        adapterB.setEditText(priceEdit);
                        // Only modes 0 to 2 are reapplied; -1 means no defaults have been loaded
                        // yet. chaoYiOrderEnabled is saved and restored around setOrderMode, so
                        // reapplying the mode keeps the stored flag.
                        if (defaultOrderMode >= 0 && defaultOrderMode <= 2) {
                            boolean regular = chaoYiOrderEnabled;
                            setOrderMode(defaultOrderMode);
                            chaoYiOrderEnabled = regular;
                        }

                        adapterB.setOutsideTouchable(true);
                        adapterB.setFocusable(false);
                        adapterB.showAtLocation(rootView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return false;
                }
                return true;
            }
        });
        quantityEdit.addTextChangedListener(new CursorToEndWatcher(quantityEdit, null));
        quantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (stockRecord != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        quantityEdit.setInputType(InputType.TYPE_NULL);
                        hideSoftInput(quantityEdit);
                        // The quantity panel is built on the first tap and only rebound on later
                        // taps.
                        if (adapterA == null) {
                            adapterA = new QuantityPanel("8", context, priceKeyListener, quantityEdit);
                        } else {
                            adapterA.setEditText(quantityEdit);
                        }
                        adapterA.setOutsideTouchable(true);
                        adapterA.setFocusable(false);
                        adapterA.showAtLocation(rootView.findViewById(R.id.qq_jy_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                    return false;
                }
                return true;
            }
        });
    }

    private void updateQuantityPanel() {
        if (adapterA != null) {
            adapterA.setEditText(quantityEdit);
        }
    }

    private void refreshPriceLabels() {
        if (stockRecord != null) {
            String newLatestPrice = PbFieldUtil.getFieldString(stockRecord, 5);
            String newIncreasRate = PbFieldUtil.getFieldString(stockRecord, 32);
            // Views are written only when the text differs, ignoring case.
            if (!latestPrice.getText().toString().equalsIgnoreCase(newLatestPrice)) {
                latestPrice.setText(newLatestPrice);
                latestPrice.setTextColor(PbFieldUtil.getFieldColor(stockRecord, 5));
            }
            if (!changeRate.getText().toString().equalsIgnoreCase(newIncreasRate)) {
                changeRate.setText(newIncreasRate);
                changeRate.setTextColor(PbFieldUtil.getFieldColor(stockRecord, 5));
            }
        }
    }

    private void reserved() {
    }

    /**
     * FOK and FAK share closeImageView, so showing either one replaces the other's image, and
     * hiding either one hides the shared view.
     */
    private void showFokIndicator(boolean enabled) {
        if (closeImageView != null) {
            if (enabled) {
                closeImageView.setImageResource(R.drawable.pb_order_fok);
                closeImageView.setVisibility(View.VISIBLE);
            } else {
                closeImageView.setVisibility(View.GONE);
            }
        }
        if (adapterB != null) {
            adapterB.setFokEnabled(enabled);
        }
    }

    private void showFakIndicator(boolean enabled) {
        if (enabled) {
            closeImageView.setImageResource(R.drawable.pb_order_fak);
            closeImageView.setVisibility(View.VISIBLE);
        } else {
            closeImageView.setVisibility(View.GONE);
        }
        if (adapterB != null) {
            adapterB.setFakEnabled(enabled);
        }
    }


    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        if (!hidden) {
            // Order on show: reset order state, refresh, clear the inputs, ask for funds, then
            // request order volumes 100 ms later.
            resetOrderState();
            refreshAll();
            resetInputs();
            requestMoney(true);
            scheduleVolumeRequest(100);

            boolean needResum = checkEntrustStatus();
            // The second record is sent only when the first has just reached "2", the second has
            // not been sent yet (empty or "0") and it has a code. Setting it to "1" afterwards
            // keeps a later show from sending it again.
            if (needResum && (localRecord2.mWTZT.isEmpty() || localRecord2.mWTZT.equals("0")) && !localRecord2.mStockCode.isEmpty()) {
                placeSplitOrder(localRecord2, true);
                localRecord2.mWTZT = "1";
                entrustSucceeded = false;
            }

            if (currentPanelIndex == 1) {
                showMarketPanel();
            }
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
    }

    @Override
    public void onResume() {
        // A hidden page refreshes in onVisibilityChanged instead, so this runs only while the page
        // is shown.
        if (!isPageHidden()) {
            refreshAll();
            resetInputs();
            requestMoney(true);
            scheduleVolumeRequest(100);
            updateQuantityPanel();
            PbJYDataManager.getInstance().setHandler(messageHandler);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        hideLoading2();
        super.onPause();
    }

    public void resetInputs() {
        applyStockState("", false);
        showHoldCounts(highlightIndexes);
    }

    /**
     * Needs at least four entries. Index 0 goes to lastPriceView, 1 to askPriceView, 2 to
     * bidPriceView2 and 3 to limitPriceView. A count of zero or less leaves that view's previous
     * text in place.
     */
    public void showHoldCounts(int[] buffer) {
        if (!isEnabled) {
            return;
        }
        String buyContent = "";
        if (buffer[0] > 0) {
            buyContent = String.format("\u4e70\u5f00\uff1a%d", buffer[0]);
            String number = String.valueOf(buffer[0]);
            lastPriceView.setText(number);
        }
        if (buffer[1] > 0) {
            buyContent += String.format(" \u5356\u5e73\uff1a%d", buffer[1]);
            String number = String.valueOf(buffer[1]);
            askPriceView.setText(number);
        }
        if (buffer[2] > 0) {
            buyContent += String.format(" \u5356\u5f00\uff1a%d", buffer[2]);
            String number = String.valueOf(buffer[2]);
            bidPriceView2.setText(number);
        }
        if (buffer[3] > 0) {
            buyContent += String.format(" \u4e70\u5e73\uff1a%d", buffer[3]);
            String number = String.valueOf(buffer[3]);
            limitPriceView.setText(number);
        }
    }

    /**
     * Any pending request is cancelled first, so at most one is queued. Nothing is scheduled
     * without a price in priceEdit and a contract ID.
     */
    private void scheduleVolumeRequest(long delay) {
        cancelVolumeTimer();
        if (priceEdit.getText().length()>0&&stockRecord != null && !stockRecord.ContractID.isEmpty())
        {
            timerB = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. When the margin flag is not '1', it polls every
                    // 500 ms while both sides read "0" or "----", for at most 10 rounds. Example:
                    // with delay 100 it gives up after about 100 + 10 × 500 = 5100 ms and sends
                    // nothing. A flag of '1' skips the wait and sends the current prices.
                    int iIdx = 0;
                    char marketFlag = getMarginFlag();
                    String buyPrice = getPriceForSide('0');
                    String sellPrice = getPriceForSide('1');
                    // wait up to 10 rounds for a usable price on either side
                    while (marketFlag != '1' && (buyPrice.equalsIgnoreCase("0") || buyPrice.equalsIgnoreCase("----")) && (sellPrice.equalsIgnoreCase("0") || sellPrice.equalsIgnoreCase("----")) && (iIdx < 10))
                    {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        buyPrice = getPriceForSide('0');
                        sellPrice = getPriceForSide('1');
                        iIdx++;
                    }
                    // stockRecord is checked again because it can change while the thread sleeps.
                    if (iIdx < 10 && stockRecord != null) {
                        // 请求下单量
                        requestVolumes(buyPrice, sellPrice, stockRecord, marketFlag);
                    }
                }
            };
            timerB.schedule(timerTask, delay);
        }
    }

    private void cancelVolumeTimer() {
        if (timerB != null) {
            timerB.cancel();
        }
        // Cleared even when no timer existed, so the null check above stays the only state test.
        timerB = null;
    }

    /**
     * With no stock, all eight labels are hidden. With a stock, the hold list is summed per side,
     * and the labels change only when that list is present.
     */
    private void updateOrderButtons() {
        if (stockRecord == null) {
            kBuyText.setVisibility(View.INVISIBLE);
            kSellText.setVisibility(View.INVISIBLE);
            kBuyPriceText.setVisibility(View.INVISIBLE);
            kSellPriceText.setVisibility(View.INVISIBLE);
            lastPriceView.setVisibility(View.INVISIBLE);
            bidPriceView2.setVisibility(View.INVISIBLE);
            askPriceView.setVisibility(View.INVISIBLE);
            limitPriceView.setVisibility(View.INVISIBLE);
        } else {
            a_2 items = (a_2) dataCacheA.get("data");
            if (items != null) {
                a_2 items_clone = (a_2) items.clone();
                int enabledTrade_CloseNum = 0;
                int enabledTrade_OpenNum = 0;
                for (int i = 0; i < items_clone.size(); i++) {
                    d_2 data = (d_2) items_clone.get(i);
                    String instrumentID = data.a("63");
                    String marketID = data.a("54");
                    data.a("112");
                    // 判断合约
                    StringBuffer INSTRUMENT_ID = new StringBuffer();
                    // The trade market and code are mapped to the quote market and code, then
                    // compared with stockRecord. The code is compared ignoring case, the market
                    // exactly.
                    int market_id = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketID, instrumentID, INSTRUMENT_ID, null);
                    if (stockRecord.ContractID.equalsIgnoreCase(INSTRUMENT_ID.toString()) && stockRecord.MarketID == market_id) {
                        // A position counts as open only when field "112" parses to exactly 0.
                        boolean isOpen = PbSTD.StringToValue(data.a("112")) == 0.0F;
                        String cancelNum = data.a("137");

                        // 是否“允许平今"
                        int pingJinCode = 2;
                        // pingJinCode ends as 1 only when the market supports it and field "503"
                        // reads 1. Every other value, including a missing field, becomes 2.
                        if (PbTradeData.IsTradeMarketSupportPingJin(marketID)) {
                            String XJ = data.a("503");
                            if (XJ != null) {
                                pingJinCode = (int) PbSTD.StringToValue(XJ);
                            }
                            if (pingJinCode == 2) {
                                pingJinCode = 2;
                            } else if (pingJinCode == 1) {
                                pingJinCode = 1;
                            } else {
                                pingJinCode = 2;
                            }
                        } else {
                            pingJinCode = 2;
                        }

                        // The "-99999999" value is replaced by field "135" minus the frozen count,
                        // clamped at 0. Code 2 subtracts GetDJSL and code 1 subtracts GetJCDJSL.
                        // Example: 5 with 2 frozen gives 3; 5 with 7 frozen gives 0.
                        if (cancelNum != null && cancelNum.equalsIgnoreCase("-99999999")) {
                            int wtsl = (int) PbSTD.StringToValue(data.a("135"));
                            int remain = 0;
                            if (pingJinCode == 2) {
                                // 冻结持仓
                                remain = wtsl - PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(instrumentID, marketID, isOpen, 0);
                                if (remain < 0) {
                                    remain = 0;
                                }
                            } else {
                                remain = wtsl - PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(instrumentID, marketID, isOpen, 0);
                                if (remain < 0) {
                                    remain = 0;
                                }
                            }
                            cancelNum = PbSTD.IntToString(remain);
                        }
                        // Closing counts are summed into askPriceView and opening counts into
                        // limitPriceView.
                        if (!isOpen) {
                            enabledTrade_CloseNum += (int) PbSTD.StringToValue(cancelNum);
                        } else {
                            enabledTrade_OpenNum += (int) PbSTD.StringToValue(cancelNum);
                        }
                    }
                }

                // Auto refresh shows every label. Otherwise the layout depends on maxLength and
                // positionState.
                if (isAutoRefresh) {
                    kBuyText.setVisibility(View.VISIBLE);
                    kSellText.setVisibility(View.VISIBLE);
                    kBuyPriceText.setVisibility(View.VISIBLE);
                    kSellPriceText.setVisibility(View.VISIBLE);
                    lastPriceView.setVisibility(View.VISIBLE);
                    bidPriceView2.setVisibility(View.VISIBLE);
                    askPriceView.setVisibility(View.VISIBLE);
                    limitPriceView.setVisibility(View.VISIBLE);
                    askPriceView.setText("" + enabledTrade_CloseNum);
                    limitPriceView.setText("" + enabledTrade_OpenNum);
                } else if (positionState != 0 && maxLength != 201) {
                    if (maxLength == 202 || maxLength == 203) {
                        kBuyText.setVisibility(View.INVISIBLE);
                        kSellText.setVisibility(View.INVISIBLE);
                        kBuyPriceText.setVisibility(View.VISIBLE);
                        kSellPriceText.setVisibility(View.VISIBLE);
                        lastPriceView.setVisibility(View.INVISIBLE);
                        bidPriceView2.setVisibility(View.INVISIBLE);
                        askPriceView.setVisibility(View.VISIBLE);
                        limitPriceView.setVisibility(View.VISIBLE);
                        askPriceView.setText("" + enabledTrade_CloseNum);
                        limitPriceView.setText("" + enabledTrade_OpenNum);

                    } else if (maxLength == 200) {
                        if (positionState == 3) {
                            kBuyText.setVisibility(View.INVISIBLE);
                            kSellText.setVisibility(View.INVISIBLE);
                            kBuyPriceText.setVisibility(View.VISIBLE);
                            kSellPriceText.setVisibility(View.VISIBLE);
                            lastPriceView.setVisibility(View.INVISIBLE);
                            bidPriceView2.setVisibility(View.INVISIBLE);
                            askPriceView.setVisibility(View.VISIBLE);
                            limitPriceView.setVisibility(View.VISIBLE);
                            askPriceView.setText("" + enabledTrade_CloseNum);
                            limitPriceView.setText("" + enabledTrade_OpenNum);
                        } else if (positionState == 1 || positionState == 13) {
                            kBuyText.setVisibility(View.VISIBLE);
                            kSellText.setVisibility(View.INVISIBLE);
                            kBuyPriceText.setVisibility(View.INVISIBLE);
                            kSellPriceText.setVisibility(View.VISIBLE);
                            lastPriceView.setVisibility(View.VISIBLE);
                            bidPriceView2.setVisibility(View.INVISIBLE);
                            askPriceView.setVisibility(View.INVISIBLE);
                            limitPriceView.setVisibility(View.VISIBLE);
                            askPriceView.setText("" + enabledTrade_CloseNum);
                            limitPriceView.setText("" + enabledTrade_OpenNum);

                        } else if (positionState == 2 || positionState == 14) {
                            kBuyText.setVisibility(View.INVISIBLE);
                            kSellText.setVisibility(View.VISIBLE);
                            kBuyPriceText.setVisibility(View.VISIBLE);
                            kSellPriceText.setVisibility(View.INVISIBLE);
                            lastPriceView.setVisibility(View.INVISIBLE);
                            bidPriceView2.setVisibility(View.VISIBLE);
                            askPriceView.setVisibility(View.VISIBLE);
                            limitPriceView.setVisibility(View.INVISIBLE);
                            askPriceView.setText("" + enabledTrade_CloseNum);
                            limitPriceView.setText("" + enabledTrade_OpenNum);
                        }
                    }
                } else {
                    kBuyText.setVisibility(View.VISIBLE);
                    kSellText.setVisibility(View.VISIBLE);
                    kBuyPriceText.setVisibility(View.INVISIBLE);
                    kSellPriceText.setVisibility(View.INVISIBLE);
                    lastPriceView.setVisibility(View.VISIBLE);
                    bidPriceView2.setVisibility(View.VISIBLE);
                    askPriceView.setVisibility(View.INVISIBLE);
                    limitPriceView.setVisibility(View.INVISIBLE);
                    askPriceView.setText("" + enabledTrade_CloseNum);
                    limitPriceView.setText("" + enabledTrade_OpenNum);
                }
            }
        }
    }

    /**
     * With reset false, the code input, the ping radio and the order defaults are rebuilt. With
     * reset true, only refreshPanel runs. The quote labels are refreshed whenever a stock is set.
     */
    public void applyStockState(String vol_s, boolean reset) {
        if (!isEnabled) {
            return;
        }
        if (stockRecord != null) {
            if (!reset) {
                // A threshold of 100 characters makes it unlikely that setting the contract name
                // opens the suggestion dropdown.
                codeInput.setThreshold(100);
                codeInput.setText(stockRecord.ContractName);
                // The ping radio is enabled only when the trade market for this quote market
                // supports it.
                if (PbTradeData.IsTradeMarketSupportPingJin(PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset))) {
                    limitPingRadio.setEnabled(true);
                } else {
                    limitPingRadio.setEnabled(false);
                }
            }
        } else {
            if (!reset) {
                codeInput.setThreshold(100);
                codeInput.setText("");
                limitPingRadio.setEnabled(false);
            }
        }
        if (stockRecord != null) {
            if (!reset) {
                resetOrderDefaults();
                // An empty vol_s falls back to the saved default count, which is 1 when unset.
                if (!vol_s.isEmpty()) {
                    quantityEdit.setText(vol_s);
                } else {
                    int defaultNum = (int) PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
                    quantityEdit.setText(String.valueOf(defaultNum));
                }
                buyOrderEnabled = false;
                showFokIndicator(buyOrderEnabled);
            } else {
                refreshPanel(reset);
            }
        } else {
            refreshPanel(reset);
        }
        if (stockRecord != null) {
            priceDecimals = stockRecord.PriceDecimal;
            buyPrice.setText(PbFieldUtil.getFieldString(stockRecord, 72));
            buyAmount.setText(PbFieldUtil.getFieldString(stockRecord, 60));
            lowPrice.setText(PbFieldUtil.getFieldString(stockRecord, 73));
            closeView.setText(PbFieldUtil.getFieldString(stockRecord, 61));
        }
    }


    private void showMarketPanel() {
        if (marketPanel != null) {
            marketPanel.refresh();
        }
    }

    public void resetOrderDefaults() {
        priceEdit.setText("");
        // The saved mode is used directly as an index into MODE_NAMES, so it must be a valid
        // index.
        defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
        chaoYiOrderEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
        selectOrderMode(OrderModeConfig.MODE_NAMES[defaultOrderMode]);
        resetOrderMode();
        // With no stock, both step labels show "--" and both inputs are emptied.
        if (stockRecord == null)
        {
            upLimitMin2.setText("--");
            downLimitMin2.setText("--");
            quantityEdit.setText("");
            priceEdit.setText("");
        }
        else {
            // Both step labels read the same preference, defaulting to 1.
            upLimitMin2.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1)));
            downLimitMin2.setText(String.valueOf(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1)));
            int defaultNum = (int) PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
            quantityEdit.setText(String.valueOf(defaultNum));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The first five ids switch tabs. The four pb_qh_ ids store 200 to 203 in maxLength and
        // then redraw the order labels.
        if (checkedId == R.id.pb_qq_cc_radio) {
            switchTab(0, true);
            refreshHoldStock(true, false);
        } else if (checkedId == R.id.pb_qq_kc_radio) {
            switchTab(1, true);
            showMarketPanel();
        } else if (checkedId == R.id.pb_qq_wd_radio) {
            switchTab(2, true);
        } else if (checkedId == R.id.pb_qq_zs_radio) {
            switchTab(3, true);
        } else if (checkedId == R.id.pb_qq_zx_radio) {
            switchTab(4, true);
        } else if (checkedId == R.id.pb_qh_zd_radio) {
            setMaxLength(200);
            updateOrderButtons();
        } else if (checkedId == R.id.pb_qh_kc_radio) {
            setMaxLength(201);
            updateOrderButtons();
        } else if (checkedId == R.id.pb_qh_pc_radio) {
            setMaxLength(202);
            updateOrderButtons();
        } else if (checkedId == R.id.pb_qh_pj_radio) {
            setMaxLength(203);
            updateOrderButtons();
        }
    }

    private void setMaxLength(int type) {
        maxLength = type;
    }

    /**
     * Needs hqModule's service and a stock. defaultSize (25) is sent under key "5". The returned
     * tag is kept in digitBuffer[3], so digitBuffer needs at least four entries.
     */
    private void queryTickData() {
        PbJSONObject j = new PbJSONObject();
        j.put("4", "-1", false);
        j.put("5", String.valueOf(defaultSize), false);
        j.put("6", "1", false);
        String jsonString = j.getString();
        if (hqModule.mModuleObj != null && stockRecord != null) {
            digitBuffer[3] = ((PbHQService) hqModule.mModuleObj).HQQueryTick(requestTag, sessionId, stockRecord.MarketID, stockRecord.ContractID, jsonString);
        }
    }

}
