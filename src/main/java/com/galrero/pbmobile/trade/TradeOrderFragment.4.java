package com.galrero.pbmobile.trade;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.OrderModeConfig;
import com.galrero.pbmobile.customui.FuturePositionView;
import com.galrero.pbmobile.customui.LetterKeyboardPopup;
import com.galrero.pbmobile.trade.adapter.SearchResultAdapter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.util.ContractTypeUtil;

import java.util.ArrayList;

public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    public boolean canTrade = false;

    /**
     * 控件
     */
    private PbAutoCompleteTextView codeInput;//合约选择
    private ImageView capitalSearchIcon;//清除合约按钮


    private TextView availableFundsLabel;//可用保证金标签
    private TextView availableFundsAmount;//可用保证金值
    private TextView riskLabel, riskAmount;//风险度标签，风险度值


    private PbAutoScaleTextView latestPrice;//最新价
    private TextView changeRate;//涨跌
    private TextView orderTypeView;//委托类型
    private TextView bidPriceView, amountView;//涨跌停价格;

    private TextView buyPriceLabel;//买价标题
    private PbAutoScaleTextView buyPrice;//买价
    private PbAutoScaleTextView buyAmount;//买量
    private TextView sellPriceLabel;//卖价标题
    private PbAutoScaleTextView lowPrice;//卖价
    private PbAutoScaleTextView closeView;//卖量

    private TextView kBuyText;
    private TextView kSellText;
    private TextView kBuyPriceText;
    private TextView kSellPriceText;

    private TextView lastPriceView;
    private TextView bidPriceView2;
    private TextView askPriceView;
    private TextView limitPriceView;

    private View priceTypeAnchor;//价格类型控件
    private EditText priceEdit;//委托价格
    private EditText quantityEdit;//委托数量

    private EditText feeEditText;//止盈
    private EditText remarkEditText;//止损

    private CheckBox checkBox1, checkBox2;


    private View reducePriceButton, addPriceButton;//价格加减按钮
    private View addAmountButton, reduceAmountButton;//数量加减按钮
    private View priceTypeButton;//价格类型控件
    private View buyOpenButton, rowView8, buyButton2, rowView10, pingButton;//交易按钮
    private TextView buyOpenText, labelTextView2, labelTextView3, labelTextView4, labelTextView5, buyButtonText,
            infoTextView2, closeLabel;//交易按钮标题
    private RadioGroup orderModeGroup;
    private RadioGroup directionRadioGroup;
    private FuturePositionView limitPanel;
    private ImageView closeImageView;
    private RadioButton limitPingRadio;

    private LetterKeyboardPopup confirmDialog;//合约输入键盘弹出窗口

    public View rootView;//布局


    private boolean isEnabled = false;
    private PbCodeInfo currentCode = null;//当前合约信息
    private int selectedIndex = -1;
    public int pageIndex = 0;
    private boolean isAutoRefresh = true;

    private int defaultOrderMode = -1;//期货下单方式

    private boolean chaoYiOrderEnabled = false;
    private TextView upLimitMin2,//涨停价
            downLimitMin2;//跌停价

    LinearLayout contentLayout;//下拉位置参考
    ViewFlipper viewFlipper;//下单界面

    private ArrayList<PbTradeZJRecord> zjRecords;//资金数据
    private TextView[] fundLabels;//资金标签
    private TextView[] fundAmounts;//资金数值
    public PbTradeLocalRecord localRecord2;
    public PbTradeLocalRecord editingRecord;
    ArrayList<PbStockSearchDataItem> searchResults;//检索的结果
    ArrayList<PbStockSearchDataItem> filteredSearchItems;//可交易合约的检索列表
    View layBtn2;
    View contentView;

    /**
     * Keeps the caret at the end of the text after every edit. setSelection moves only the cursor,
     * so it does not fire this watcher again.
     */
    class CursorToEndWatcher implements TextWatcher {

        private EditText editText;

        public CursorToEndWatcher(EditText editText, TextView textView) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            //把光标移到文本末尾
            int cursorFixPos = editText.getText().length();
            editText.setSelection(cursorFixPos);

        }
    }


    @Override
    public View createOrderView() {
        // 获取布局
        rootView = activity.getLayoutInflater().inflate(R.layout.pb_jy_qh_order_frag, null);

        codeInput = (PbAutoCompleteTextView) rootView.findViewById(R.id.qh_jy_option_choose);//合约选择
        codeInput.addTextChangedListener(new ContractTextWatcher(codeInput, codeInput));

        //合约搜索信息列表
        codeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                PbStockSearchDataItem item = searchResults.get(position);

                PbCodeInfo codeInfo = new PbCodeInfo();
                codeInfo.ContractID = item.code;
                codeInfo.MarketID = item.market;
                codeInfo.GroupOffset = item.groupOffset;
                codeInfo.ContractName = item.name;

                // Clears the previous selection index, because a new contract starts from no
                // selection.
                selectedIndex = -1;
                //选中项压入
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                // Resets the order screen before refreshing it for the new contract.
                resetOrderState();//重置交易界面
                refreshOrderState(false);
                //获取下单方式
                codeInput.setThreshold(100);
                // The saved order mode is used directly as an index into
                // OrderModeConfig.orderModes, so it must lie within that array's bounds.
                defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                chaoYiOrderEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                selectOrderMode(OrderModeConfig.orderModes[defaultOrderMode]);
                updatePriceText("", false);

                subscribeCodes(currentCode, null);
                // Quote and trend requests go out after the subscription call for currentCode.
                requestQuote();
                queryTrend();
                // Dialogs are closed last, once the new contract's state has been applied.
                dismissDialogs();
            }
        });
        //合约信息选择布局，监听合约选择控件位置
        contentLayout = (LinearLayout) rootView.findViewById(R.id.qq_jy_up);
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A threshold of 1 shows matches after the first typed character.
                    codeInput.setThreshold(1);
                    // The dropdown width follows contentLayout, which is measured at focus time so
                    // it matches the laid-out width.
                    codeInput.setDropDownWidth(contentLayout.getWidth());

                }
            }
        });

        codeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    codeInput.setThreshold(1);
                    codeInput.setDropDownWidth(contentLayout.getWidth());

                    // Input type 0 stops the system keyboard from opening for this field. Letters
                    // come from the LetterKeyboardPopup instead.
                    codeInput.setInputType(0);
                    hideSoftInput(codeInput);

                    // The popup is created once and then rebound to codeInput on later touches,
                    // rather than built again each time.
                    if (confirmDialog == null) {
                        confirmDialog = new LetterKeyboardPopup(activity, letterKeyListener, codeInput, false);
                    } else {
                        confirmDialog.bindInputView(codeInput);
                    }
                    // Trading stays disabled while the contract keyboard is open.
                    canTrade = false;
                    confirmDialog.setOutsideTouchable(true);
                    // A non-focusable popup leaves focus in codeInput, so its keys keep editing
                    // that field.
                    confirmDialog.setFocusable(false);
                    confirmDialog.showAtLocation(rootView.findViewById(R.id.qq_jy_up),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                // Returning false lets the view's default touch handling still run.
                return false;
            }
        });

        // Both lists must exist before loadSearchCandidates fills filteredSearchItems and before
        // the adapter is built. The adapter is given these same list objects.
        searchResults = new ArrayList<>();
        filteredSearchItems = new ArrayList<>();
        loadSearchCandidates();
        //资金信息
        loadZjRecords();

        //弹出搜索列表
        final SearchResultAdapter adapter = new SearchResultAdapter(
                activity, searchResults, filteredSearchItems,
                messageHandler);
        codeInput.setAdapter(adapter);

        int height = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
        // The dropdown shows at most 5 rows. With the item height below, its height is 5 × item
        // height.
        codeInput.setMaxShowCount(5);
        codeInput.setItemHeight(height);

        capitalSearchIcon = (ImageView) rootView.findViewById(R.id.qh_option_clear);
        capitalSearchIcon.setOnClickListener(this);


        latestPrice = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_nowprice);
        changeRate = (TextView) rootView.findViewById(R.id.qh_jy_tv_nowzd);
        buyPriceLabel = (TextView) rootView.findViewById(R.id.qh_jy_tv_buypricetext);
        buyPrice = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_buyprice);
        buyAmount = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_buyamount);
        sellPriceLabel = (TextView) rootView.findViewById(R.id.qh_jy_tv_sellpricetext);
        lowPrice = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_sellprice);
        closeView = (PbAutoScaleTextView) rootView.findViewById(R.id.qh_jy_tv_sellamount);
        //加减号
        reducePriceButton = rootView.findViewById(R.id.qq_reduceprice);
        reducePriceButton.setOnClickListener(this);
        addPriceButton = rootView.findViewById(R.id.qq_addprice);
        addPriceButton.setOnClickListener(this);
        addAmountButton = rootView.findViewById(R.id.qq_addamount);
        addAmountButton.setOnClickListener(this);
        reduceAmountButton = rootView.findViewById(R.id.qq_reduceamount);
        reduceAmountButton.setOnClickListener(this);

        //涨停价，跌停价
        bidPriceView = (TextView) rootView.findViewById(R.id.zqdownmin);
        amountView = (TextView) rootView.findViewById(R.id.zqupmin);

        //类型，价格，数量
        orderTypeView = (TextView) rootView.findViewById(R.id.tv_pb_jy_type_choose);//委托类型
        priceEdit = (EditText) rootView.findViewById(R.id.pb_qq_price);
        quantityEdit = (EditText) rootView.findViewById(R.id.pb_qq_amount);

        //k 线
        kBuyText = (TextView) rootView.findViewById(R.id.pb_kbuy_tv);
        kSellText = (TextView) rootView.findViewById(R.id.pb_ksell_tv);
        kBuyPriceText = (TextView) rootView.findViewById(R.id.pb_kbuyp_tv);
        kSellPriceText = (TextView) rootView.findViewById(R.id.pb_ksellp_tv);

        lastPriceView = (TextView) rootView.findViewById(R.id.qh_jy_max_buy_amount);
        bidPriceView2 = (TextView) rootView.findViewById(R.id.qh_jy_max_sell_amount);
        askPriceView = (TextView) rootView.findViewById(R.id.qh_jy_max_buyping_amount);
        limitPriceView = (TextView) rootView.findViewById(R.id.qh_jy_max_sellping_amount);
        //止盈，止损
        feeEditText = (EditText) rootView.findViewById(R.id.pb_zy);
        remarkEditText = (EditText) rootView.findViewById(R.id.pb_zs);

        buyOpenButton = rootView.findViewById(R.id.order_buy_in_open);
        buyOpenButton.setOnClickListener(this);
        rowView8 = rootView.findViewById(R.id.order_sell_in_open);
        rowView8.setOnClickListener(this);

        buyButton2 = rootView.findViewById(R.id.order_buy);
        buyButton2.setOnClickListener(this);
        rowView10 = rootView.findViewById(R.id.order_sell);
        rowView10.setOnClickListener(this);

        pingButton = rootView.findViewById(R.id.order_ping);
        pingButton.setOnClickListener(this);

        labelTextView3 = (TextView) rootView.findViewById(R.id.tv_order_buy);
        labelTextView4 = (TextView) rootView.findViewById(R.id.tv_order_sell);
        labelTextView5 = (TextView) rootView.findViewById(R.id.tv_order_ping);

        buyOpenText = (TextView) rootView.findViewById(R.id.tv_order_buy_open);
        labelTextView2 = (TextView) rootView.findViewById(R.id.tv_order_sell_open);


        buyButtonText = (TextView) rootView.findViewById(R.id.tv_btn_buy);
        infoTextView2 = (TextView) rootView.findViewById(R.id.tv_btn_sell);
        closeLabel = (TextView) rootView.findViewById(R.id.tv_btn_ping);

        upLimitMin2 = (TextView) rootView.findViewById(R.id.zqupmin2);
        downLimitMin2 = (TextView) rootView.findViewById(R.id.zqdownmin2);

        layBtn2 = rootView.findViewById(R.id.jy_laybtn2);
        contentView = rootView.findViewById(R.id.jy_laybtn3);

        orderModeGroup = (RadioGroup) rootView.findViewById(R.id.pb_qq_xd_viewchoose);
        orderModeGroup.setOnCheckedChangeListener(this);

        directionRadioGroup = (RadioGroup) rootView.findViewById(R.id.pb_qh_kp_viewchoose);
        directionRadioGroup.setOnCheckedChangeListener(this);
        limitPingRadio = (RadioButton) rootView.findViewById(R.id.pb_qh_pj_radio);
        checkBox1 = (CheckBox) rootView.findViewById(R.id.qq_bd_check);
        checkBox2 = (CheckBox) rootView.findViewById(R.id.qq_zyzx_check);

        //价格选择按钮
        priceTypeButton = rootView.findViewById(R.id.pb_jy_qq_price_type);
        priceTypeButton.setOnClickListener(this);
        closeImageView = (ImageView) rootView.findViewById(R.id.pb_order_fok);


        priceTypeAnchor = rootView.findViewById(R.id.pb_jy_qq_price_type);

        // 滑动组件
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.pb_qq_xd_flipper);

        viewFlipper.setOnTouchListener(this);
        viewFlipper.setLongClickable(true);

        // The position panel is created only once and reused when the view is rebuilt. It is added
        // to the flipper on each call.
        if (limitPanel == null) {
            limitPanel = new FuturePositionView(activity, messageHandler);
        }
        viewFlipper.addView(limitPanel);
        messageHandlerRef = messageHandler;


        // isAutoRefresh selects which button layout is visible: jy_laybtn3 alone, or the direction
        // group together with jy_laybtn2.
        if (isAutoRefresh) {
            directionRadioGroup.setVisibility(View.GONE);
            layBtn2.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            directionRadioGroup.setVisibility(View.VISIBLE);
            layBtn2.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }

        // Starts disabled; nothing in this method enables it again.
        limitPingRadio.setEnabled(false);
        initOrderButtons();
        initPositionPanel();
        resetPriceLabels();
        updateOrderLayout();
        refreshTradeData();
        // Set only after every view is bound and initialised.
        isEnabled = true;
        return rootView;
    }

    private void loadZjRecords() {
        availableFundsLabel = (TextView) rootView.findViewById(R.id.pb_jy_qh_kyzj);
        availableFundsAmount = (TextView) rootView.findViewById(R.id.pb_jy_qh_kyzj_amount);
        riskLabel = (TextView) rootView.findViewById(R.id.pb_jy_qh_fxd);
        riskAmount = (TextView) rootView.findViewById(R.id.pb_jy_qh_fxd_amount);

        // These two arrays run in parallel. Index 0 is available margin and index 1 is risk
        // degree.
        fundLabels = new TextView[]{availableFundsLabel, riskLabel};
        fundAmounts = new TextView[]{availableFundsAmount, riskAmount};

        zjRecords = new ArrayList<PbTradeZJRecord>();
        //资金相关
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            // If the current trade data already holds fund records, they are copied as they are.
            // Otherwise the list is built from the trade config ini.
            if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
                zjRecords.addAll(tradeData.m_ZJDataList);
            } else {
                PbIniFile ini = PbGlobalData.getInstance().getTradeCfgIni();
                String section = "qh_money_wt", entryKey = "";
                // icount is the number of entries. Keys are 1-based: icount = 2 reads item1 and
                // item2. With icount missing or 0, no entries are read.
                int iCount = ini.ReadInt(section, "icount", 0);
                for (int i = 0; i < iCount; i++) {
                    entryKey = String.format("item%d", (i + 1));
                    String entryValue = ini.ReadString(section, entryKey, "");
                    // Empty entries are skipped, and so are entries with an empty title, so an
                    // icount larger than the real number of entries does no harm.
                    if (entryValue.isEmpty()) {
                        continue;
                    }

                    // An entry is comma-separated. Field 1 is the title, and fields 2 and 3 fill
                    // mStepVaules[0] and mStepVaules[1].
                    String title = PbSTD.GetValue(entryValue, 1, ',');
                    if (title.isEmpty()) {
                        continue;
                    }

                    PbTradeZJRecord item = new PbTradeZJRecord();
                    item.mTitle = title;

                    String strFieldId1 = PbSTD.GetValue(entryValue, 2, ',');
                    // An entry with a title but no field ids is still added, with mStepVaules left
                    // as constructed.
                    if (strFieldId1.isEmpty()) {
                        tradeData.m_ZJDataList.add(item);
                        continue;
                    }

                    item.mStepVaules[0] = PbSTD.StringToInt(strFieldId1);
                    String strFieldId2 = PbSTD.GetValue(entryValue, 3, ',');
                    if (strFieldId2.isEmpty()) {
                        tradeData.m_ZJDataList.add(item);
                        continue;
                    }

                    item.mStepVaules[1] = PbSTD.StringToInt(strFieldId2);
                    tradeData.m_ZJDataList.add(item);
                }

                // Used only when the ini yields no usable entries: two built-in records with the
                // field ids given here and 0 as the second value.
                if (tradeData.m_ZJDataList.size() <= 0) {

                    String[] titleArr = {"可用保证金","风险度"};
                    int[] fieldArr = {111,345};
                    int[] default_field_arr = {0,0};

                    for (int i = 0; i < titleArr.length; ++i) {
                        PbTradeZJRecord mfr = new PbTradeZJRecord();
                        mfr.mTitle = titleArr[i];
                        mfr.mStepVaules[0] = fieldArr[i];
                        mfr.mStepVaules[1] = default_field_arr[i];
                        tradeData.m_ZJDataList.add(mfr);
                    }
                }
                // The records are copied only after tradeData's list is filled, so this fragment
                // and tradeData hold the same entries.
                zjRecords.addAll(tradeData.m_ZJDataList);
            }
        }
    }

    /**
     * Fills filteredSearchItems with searchable contracts. It uses tradeData's cached search list
     * when that list is non-empty. Otherwise it builds the list from the global code array
     * filtered by the tradable list.
     */
    private void loadSearchCandidates() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            ArrayList<PbStockSearchDataItem> stockArr = tradeData
                    .getSearchStockList();
            if (stockArr == null || stockArr.size() <= 0) {
                stockArr = PbGlobalData.getInstance()
                        .getSearchCodeArray();
                ArrayList<PbTradeDataItem> canTradeList = tradeData
                        .getCanTradeOptionList();
                // Nothing is added unless both the tradable list and the global code array are
                // non-empty.
                if (canTradeList != null && !canTradeList.isEmpty()
                        && stockArr != null && !stockArr.isEmpty()) {
                    int size = stockArr.size();
                    int length = canTradeList.size();
                    for (int i = 0; i < size; i++) {
                        PbStockSearchDataItem stockItem = stockArr.get(i);
                        // 跳过不参与检索的市场类型
                        boolean bIsFuture = false;
                        // bIsFuture is set for stock, fund, bond, warrant, index and spot groups.
                        // Only items for which it stays false are matched against the tradable
                        // list.
                        if (ContractTypeUtil.isStockMarket(stockItem.market)
                                || ContractTypeUtil.isStockGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isFundGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isBondGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isWarrantGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isIndexGroup(stockItem.market,
                                stockItem.groupFlag)
                                || ContractTypeUtil.isSpotGroup(stockItem.market,
                                stockItem.groupFlag)) {
                            bIsFuture = true;
                        }

                        if (!bIsFuture) {
                            // The quote-side market is converted to its trade market before
                            // comparison, because tradable items carry tradeMarket.
                            String marketCode = PbTradeData
                                    .GetTradeMarketFromHQMarket(
                                            stockItem.market, 0);
                            for (int j = 0; j < length; j++) {
                                PbTradeDataItem tradeStockItem = canTradeList
                                        .get(j);
                                // Both the code and the market must match, case-insensitively.
                                if (stockItem.code
                                        .equalsIgnoreCase(tradeStockItem.hqCode)
                                        && marketCode
                                        .equalsIgnoreCase(tradeStockItem.tradeMarket)) {
                                    // Adding the item to tradeData's search list means later calls
                                    // can take the cached branch and skip this scan.
                                    tradeData
                                            .addStockIntoSearchList(stockItem);
                                    filteredSearchItems.add(stockItem);
                                    // Stops at the first match, so each code item is added once.
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // Cleared before copying so repeated calls do not duplicate the entries.
                filteredSearchItems.clear();
                filteredSearchItems.addAll(stockArr);
            }
        }
    }


    public void hideSoftInput(EditText inputView) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is made only while the input method manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
