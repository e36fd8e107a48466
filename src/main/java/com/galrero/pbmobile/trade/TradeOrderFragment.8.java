package com.galrero.pbmobile.trade;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    private PbStockRecord stockRecord = null; // 选中的StockRecord
    private EditText quantityEdit;
    private EditText priceEdit;
    private String currentCode2;
    private char mmlbFlag;
    private char kpbzFlag;
    private String currentCategory;
    private AlertDialogBuilder confirmDialog3;
    public boolean buyOrderEnabled = false;
    public boolean fakEnabled = false;
    public PbTradeLocalRecord fifthTradeRecord;
    public PbTradeLocalRecord closePrevRecord;
    public PbTradeLocalRecord editingRecord;
    /**
     * 1 closes with a buy, 2 with a sell and 3 requires a contract choice first. Any other value
     * leaves code 104 with no flags set.
     */
    private int closeMode = 0;
    /**
     * This holds the order kind 200–203 that submitOrder reads, not a length.
     */
    private int maxLength = 200;
    private boolean hasTodayPosition = false;
    private int positionState = 0;

    /**
     * The zero-price guard in submitOrder applies only for modes 0, 1 and 2. It stays off while
     * this holds its initial -1.
     */
    private int defaultOrderMode = -1;

    /**
     * Keeps the cursor at the end of the watched field after every edit. setSelection does not
     * change the text, so it does not fire this watcher again.
     */
    class CursorToEndWatcher implements TextWatcher {
        private EditText editText;

        public CursorToEndWatcher(EditText edit, TextView text) {
            this.editText = edit;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            editText.setSelection(length);
        }
    }

    /**
     * Maps the button code max and the order kind in maxLength to the mmlbFlag/kpbzFlag pair and
     * dialog texts, then either places the order or asks for confirmation. It does nothing while
     * no stockRecord is selected.
     */
    private void submitOrder(int max) {
        if (stockRecord != null) {

            // This runs on every submission, including those rejected below for an empty price or
            // quantity.
            PbJYDataManager.getInstance().resetOnlineTime();
            // Only emptiness is checked here. A price that parses to zero is caught later, and
            // only in some default order modes.
            if (this.priceEdit.getText().toString().isEmpty()) {
                new AlertDialogBuilder(mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("请输入委托价格")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
            // Read once and shown unchanged in the single-order confirmation, so the dialog shows
            // the raw text that was typed.
            String quantityString = this.quantityEdit.getText().toString();
            if (quantityString.isEmpty()) {
                new AlertDialogBuilder(mActivity)
                        .builder()
                        .setTitle("提示")
                        .setMsg("请输入委托数量")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        })
                        .show();
                return;
            }
            // flag is true only for max 100/101 with maxLength 200. It routes the order to the
            // split path, which may place up to three orders.
            boolean flag = false;
            // 需要先选择一只合约（锁仓或昨今仓并存）
            boolean needSelectContract = false;
            String orderTypeText = "";
            String confirmText = "";

            // maxLength 200, 201, 202 and 203 select auto, open, close and close-today. max 100 is
            // buy and 101 is sell. kpbzFlag becomes '0', '0', '1' and '2' in that order.
            if ((max == 100) && (this.maxLength == 200)) {
                this.mmlbFlag = '0'; // 买入
                this.kpbzFlag = '0'; //操作标志
                orderTypeText = "买入开仓";
                confirmText = "确认自动买入开仓";
                flag = true;

            } else if ((max == 101) && (this.maxLength == 200)) {
                this.mmlbFlag = '1';
                this.kpbzFlag = '0';
                orderTypeText = "卖出开仓";
                confirmText = "确认自动卖出开仓";
                flag = true;
            } else if ((max == 100) && (this.maxLength == 201)) {
                mmlbFlag = '0';
                kpbzFlag = '0';
                orderTypeText = "买入开仓";
                confirmText = "确认买入开仓";
                flag = false;
            } else if ((max == 101) && (this.maxLength == 201)) {
                mmlbFlag = '1';
                kpbzFlag = '0';
                orderTypeText = "卖出开仓";
                confirmText = "确认卖出开仓";
                flag = false;

            } else if ((max == 100) && (this.maxLength == 202)) {
                mmlbFlag = '0';
                kpbzFlag = '1';
                orderTypeText = "买入平仓";
                confirmText = "确认买入平仓";
                flag = false;
            } else if ((max == 101) && (this.maxLength == 202)) {
                mmlbFlag = '1';
                kpbzFlag = '1';
                orderTypeText = "卖出平仓";
                confirmText = "确认卖出平仓";
                flag = false;
//                平今
            } else if ((max == 100) && (this.maxLength == 203)) {
                mmlbFlag = '0';
                kpbzFlag = '2';
                orderTypeText = "买入平今";
                confirmText = "确认买入平今";
                flag = false;
            } else if ((max == 101) && (this.maxLength == 203)) {
                mmlbFlag = '1';
                kpbzFlag = '2';
                orderTypeText = "卖出平今";
                confirmText = "确认卖出平今";
                flag = false;
            } else if (max == 102) {//买入开仓
                mmlbFlag = '0';
                kpbzFlag = '0';
                orderTypeText = "买入开仓";
                confirmText = "确认买入开仓";
                flag = false;
            } else if (max == 103) {//卖出开仓
                mmlbFlag = '1';
                kpbzFlag = '0';
                orderTypeText = "卖出开仓";
                confirmText = "确认卖出开仓";
                flag = false;
            } else if (max == 104) {// 按持仓方向平仓
                if (this.closeMode == 1) {
                    this.mmlbFlag = '0'; //buy
                    if (hasTodayPosition) {
                        this.kpbzFlag = '2'; //today
                        orderTypeText = "买入平今";
                        confirmText = "确认买入平今";
                        flag = false;
                    } else {
                        this.kpbzFlag = '1';
                        orderTypeText = "买入平仓";
                        confirmText = "确认买入平仓";
                        flag = false;
                    }
                } else if (this.closeMode == 2) { //sell
                    this.mmlbFlag = '1';
                    if (hasTodayPosition) {
                        this.kpbzFlag = '2';
                        orderTypeText = "卖出平今";
                        confirmText = "确认卖出平今";
                        flag = false;
                    } else {
                        this.kpbzFlag = '1';
                        orderTypeText = "卖出平仓";
                        confirmText = "确认卖出平仓";
                        flag = false;
                    }


                } else if (this.closeMode == 3) {
                    needSelectContract = true;
                }
            }
            // flag is false on every path that sets needSelectContract, so this branch depends
            // only on closeMode 3. When positionState is neither 3, 13 nor 14, no prompt is shown
            // and no order is placed.
            if (needSelectContract && !flag) {
                // The same builder is reused for every dialog. Any open instance is dismissed
                // before it is reconfigured, and it is created on first use.
                if (this.confirmDialog3 != null) {
                    this.confirmDialog3.dismiss();
                } else {
                    confirmDialog3 = new AlertDialogBuilder(getHostActivity()).builder();
                }
//                锁仓状态提示（3: 锁仓；13、14: 昨仓和今仓并存）
                if (this.positionState == 3) {
                    confirmDialog3.reset();
                    confirmDialog3.setTitle("锁仓状态")
                            .setMsg("该品种双向持仓,请选择一只合约!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                public void onClick(View v) {
                                }
                            })
                            .show();
                } else if (this.positionState == 13 || this.positionState == 14) {
                    confirmDialog3.reset();
                    confirmDialog3.setTitle("提示")
                            .setMsg("该品种有昨仓和今仓,请选择一只合约!")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                public void onClick(View v) {
                                }
                            })
                            .show();
                }

            } else {
                if (!flag) {
//                    普通开仓、平仓下单
                    String priceStr = getPriceForSide(mmlbFlag);
                    //No price data
                    if ((defaultOrderMode == 0 || defaultOrderMode == 2 || defaultOrderMode == 1) && PbSTD.StringToValue(priceStr) == 0) {
                        // This prompt is reached only for default order modes 0, 1 and 2. With the
                        // initial value -1 or any other mode, a price that parses to 0 goes on to
                        // the order.
                        new AlertDialogBuilder(mActivity)
                                .builder()
                                .setTitle("提示")
                                .setMsg("无法获取正确的价格")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                        return;
                    }
                    this.currentCategory = priceStr;

                    // A non-empty currentCode2 replaces the literal "市价" in both the order price
                    // and the displayed price. Otherwise the text stays as returned.
                    if (this.currentCode2 != null && !this.currentCode2.isEmpty() && currentCategory.equalsIgnoreCase("市价")) {
                        currentCategory = currentCode2;
                    }
                    String displayPrice = this.currentCategory;
                    // FOK takes precedence over FAK when both are enabled. Only the displayed text
                    // changes, not currentCategory.
                    if (this.buyOrderEnabled) {
                        displayPrice = String.format("限价%s FOK", new Object[]{this.currentCategory});
                    } else if (this.fakEnabled) {
                        displayPrice = String.format("限价%s FAK", new Object[]{this.currentCategory});
                    }
                    String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
                    // This applies only to SHFE closes (maxLength 202). The record here carries no
                    // mGDZH/mXWH and is never sent. It exists only for the check that follows.
                    if (tradeMarket != null && tradeMarket.equalsIgnoreCase("SHFE") && this.maxLength == 202) {//上期所平仓
                        PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                        PbTradeData tradeData = jyDataManager.getCurrentTradeData();
                        String tradeCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);
                        PbTradeLocalRecord localRecord = new PbTradeLocalRecord(); //Sender param
                        localRecord.mMarketCode = tradeMarket;
                        localRecord.mStockCode = tradeCode;
                        localRecord.mMMLB = mmlbFlag;
                        localRecord.mKPBZ = kpbzFlag;
                        localRecord.mWTSL = quantityEdit.getText().toString();
                        localRecord.mWTPrice = currentCategory;


                        this.distributeQuantities(localRecord, false);
                        // editingRecord must be non-null after distributeQuantities, or this
                        // dereference throws. Any positive quantity in it stops the order with the
                        // 持仓不足 prompt.
                        if (((int) PbSTD.StringToValue(this.editingRecord.mWTSL)) > 0) {
                            new AlertDialogBuilder(mActivity)
                                    .builder()
                                    .setTitle("提示")
                                    .setMsg("持仓不足")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        public void onClick(View v) {
                                        }
                                    })
                                    .show();
                            return;
                        }
                    }

                    //是否需要弹出弹框
                    boolean bNeedShowTiShi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    // The setting defaults to true, so confirmation is shown unless it was
                    // explicitly turned off.
                    if (!bNeedShowTiShi)
                        this.placeOrderFromInput(true);
                    else {
                        if (this.confirmDialog3 != null) {
                            this.confirmDialog3.dismiss();
                        } else {
                            confirmDialog3 = new AlertDialogBuilder(getHostActivity()).builder();
                        }
                        // reset() comes before the new title and rows because the reused builder
                        // may still hold the two- or three-order layout from a split confirmation.
                        confirmDialog3.reset();

                        confirmDialog3.setTitle("委托确认")
                                .setOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, displayPrice, quantityString, null)
                                .setOrderType(orderTypeText)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton(confirmText, new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Confirmation re-reads the inputs when the button is
                                        // pressed, so edits made while the dialog is open are what
                                        // get sent.
                                        TradeOrderFragment.this.placeOrderFromInput(true);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                                .show();
                    }
                } else {
//                    自动开平仓，拆分下单
                    String priceStr = getPriceForSide(mmlbFlag);
                    //No price data
                    if ((defaultOrderMode == 0 || defaultOrderMode == 2 || defaultOrderMode == 1) && PbSTD.StringToValue(priceStr) == 0) {
                        new AlertDialogBuilder(mActivity)
                                .builder()
                                .setTitle("提示")
                                .setMsg("无法获取正确的价格")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    public void onClick(View v) {
                                    }
                                })
                                .show();
                        return;
                    }
                    this.currentCategory = priceStr;
                    if (this.currentCode2 != null && !this.currentCode2.isEmpty() && currentCategory.equalsIgnoreCase("市价")) {
                        currentCategory = currentCode2;
                    }

                    //获取股东号和席位号
                    PbTradeLocalRecord localRecord = new PbTradeLocalRecord(); //Sender param
                    // Unlike the SHFE check above, this record also carries mGDZH and mXWH for the
                    // market, because it may itself be sent.
                    PbJYDataManager jyDataManager = PbJYDataManager.getInstance();
                    PbTradeData tradeData = jyDataManager.getCurrentTradeData();
                    String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupOffset);
                    String gdzhStr = tradeData.GetGDZHFromMarket(tradeMarket);
                    String xwhStr = tradeData.GetXWHFromMarket(tradeMarket);
                    String tradeCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID, stockRecord.ExchContractID, stockRecord.MarketID);

                    localRecord.mMarketCode = tradeMarket;
                    localRecord.mStockCode = tradeCode;
                    localRecord.mMMLB = mmlbFlag;
                    localRecord.mKPBZ = kpbzFlag;
                    localRecord.mWTSL = quantityEdit.getText().toString();
                    localRecord.mWTPrice = currentCategory;
                    localRecord.mGDZH = gdzhStr;
                    localRecord.mXWH = xwhStr;

                    // After this call, editingRecord, closePrevRecord and fifthTradeRecord must
                    // all be non-null. Their mWTSL values decide which orders go out below.
                    this.distributeQuantities(localRecord, true);

                    //是否需要弹出弹框
                    boolean bNeedShowTiShi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
                    if (!bNeedShowTiShi) {
                        // The send order is fixed: editingRecord, then closePrevRecord, then
                        // fifthTradeRecord. Each is sent only when its quantity parses above 0.
                        if (((int) PbSTD.StringToValue(this.editingRecord.mWTSL)) > 0) {
                            this.placeSplitOrder(this.editingRecord, false);
                        }
                        if (((int) PbSTD.StringToValue(this.closePrevRecord.mWTSL)) > 0) {
                            this.placeSplitOrder(this.closePrevRecord, false);
                        }
                        if (((int) PbSTD.StringToValue(this.fifthTradeRecord.mWTSL)) > 0) {
                            this.placeSplitOrder(this.fifthTradeRecord, false);
                        }
                        // The undivided localRecord is sent only when all three parts are 0 or
                        // below, so it never goes out alongside a part.
                        if (((int) PbSTD.StringToValue(this.editingRecord.mWTSL)) <= 0 && ((int) PbSTD.StringToValue(this.closePrevRecord.mWTSL)) <= 0 && ((int) PbSTD.StringToValue(this.fifthTradeRecord.mWTSL)) <= 0) {
                            this.placeSplitOrder(localRecord, false);
                        }
                        // This runs after every direct send, including the case where only
                        // localRecord was placed.
                        this.resetOrderState();
                    } else {
                        {
                            if (confirmDialog3 != null) {
                                confirmDialog3.dismiss();
                            } else {
                                confirmDialog3 = new AlertDialogBuilder(getHostActivity()).builder();
                            }
                            confirmDialog3.reset();
                            // The same builder was dismissed and reset just above, so
                            // showBatchConfirm can add second and third rows without leftovers.
                            showBatchConfirm(localRecord);
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds one confirmation with one, two or three rows for the parts with a positive mWTSL.
     * Confirming sends exactly those parts. When no part is positive, nothing is shown and nothing
     * is sent.
     */
    private void showBatchConfirm(PbTradeLocalRecord stored) {

        String firstTypeText = "";
        String secondTypeText = "";
        String thirdTypeText = "";
        int index = 0;
        byte mask = 0;
        PbTradeLocalRecord lastPosition = new PbTradeLocalRecord();
        PbTradeLocalRecord lastOrder = new PbTradeLocalRecord();
        PbTradeLocalRecord lastTrade = new PbTradeLocalRecord();

        // index counts the positive parts. mask marks them: 0x4 is editingRecord, 0x2 is
        // closePrevRecord and 0x1 is fifthTradeRecord. Example: quantities 2, 0 and 3 give index 2
        // and mask 5. The first check assigns the mask rather than ORing it, which is correct
        // because mask starts at 0.
        if (((int) PbSTD.StringToValue(this.editingRecord.mWTSL)) > 0) {
            index++;
            mask = 0x4;
        }
        if (((int) PbSTD.StringToValue(this.closePrevRecord.mWTSL)) > 0) {
            index++;
            mask |= 0x2;
        }
        if (((int) PbSTD.StringToValue(this.fifthTradeRecord.mWTSL)) > 0) {
            index++;
            mask |= 0x1;
        }
        // Every row shows fifthTradeRecord's price, even rows whose quantity comes from the other
        // two records.
        String priceStr = this.fifthTradeRecord.mWTPrice;
        if (this.buyOrderEnabled) {
            priceStr = String.format("限价%s FOK", new Object[]{priceStr});
        } else if (this.fakEnabled) {
            priceStr = String.format("限价%s FAK", new Object[]{priceStr});
        }


        //所有合约
        if (index == 3) {

            // Row labels follow the record, not the flags: editingRecord is 平今(自动),
            // closePrevRecord is 平仓(自动) and fifthTradeRecord is 开仓. mMMLB '0' reads as 买入 and '1'
            // as 卖出.
            if (this.editingRecord.mMMLB == '0') {
                firstTypeText = "买入平今(自动)";
            } else if (this.editingRecord.mMMLB == '1') {
                firstTypeText = "卖出平今(自动)";
            }

            if (this.closePrevRecord.mMMLB == '0') {
                secondTypeText = "买入平仓(自动)";
            } else if (this.closePrevRecord.mMMLB == '1') {
                secondTypeText = "卖出平仓(自动)";
            }

            if (this.fifthTradeRecord.mMMLB == '0') {
                thirdTypeText = "买入开仓";
            } else if (this.fifthTradeRecord.mMMLB == '1') {
                thirdTypeText = "卖出开仓";
            }
            confirmDialog3.setTitle("委托确认")
                    .setOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, this.editingRecord.mWTSL, (String) null)
                    .setOrderType(firstTypeText)
                    .showSecondOrder().setSecondOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, this.closePrevRecord.mWTSL)
                    .setSecondOrderType(secondTypeText)
                    .showThirdOrder().setThirdOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, this.fifthTradeRecord.mWTSL)
                    .setThirdOrderType(thirdTypeText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // This uses the same order as the direct path: today's close, then the
                            // earlier close, then the open.
                            TradeOrderFragment.this.placeSplitOrder(TradeOrderFragment.this.editingRecord, false);
                            TradeOrderFragment.this.placeSplitOrder(TradeOrderFragment.this.closePrevRecord, false);
                            TradeOrderFragment.this.placeSplitOrder(TradeOrderFragment.this.fifthTradeRecord, false);
                            TradeOrderFragment.this.resetOrderState();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }

        //选择了2个
        if (index == 2) {

            // lastPosition holds the first row and lastOrder the second. Both are cleared so a
            // mask of 6, 5 or 3 fills them fresh. Other two-bit masks cannot occur.
            lastPosition.clear();
            lastOrder.clear();
            // Mask 6 is editingRecord plus closePrevRecord, 5 is editingRecord plus
            // fifthTradeRecord, and 3 is closePrevRecord plus fifthTradeRecord. The close row
            // always comes first.
            if (mask == 6) {
                //平今、平仓
                lastPosition.copy(this.editingRecord);
                lastOrder.copy(this.closePrevRecord);
                if (this.editingRecord.mMMLB == '0') {
                    firstTypeText = "买入平今(自动)";
                } else if (this.editingRecord.mMMLB == '1') {
                    firstTypeText = "卖出平今(自动)";
                }

                if (this.closePrevRecord.mMMLB == '0') {
                    secondTypeText = "买入平仓(自动)";
                } else if (this.closePrevRecord.mMMLB == '1') {
                    secondTypeText = "卖出平仓(自动)";
                }


            } else if (mask == 5) { //今仓，开仓
                lastPosition.copy(this.editingRecord);
                lastOrder.copy(this.fifthTradeRecord);
                if (this.editingRecord.mMMLB == '0') {
                    firstTypeText = "买入平今(自动)";
                } else if (this.editingRecord.mMMLB == '1') {
                    firstTypeText = "卖出平今(自动)";
                }

                if (this.fifthTradeRecord.mMMLB == '0') {
                    secondTypeText = "买入开仓";
                } else if (this.fifthTradeRecord.mMMLB == '1') {
                    secondTypeText = "卖出开仓";
                }

            } else if (mask == 3) {//昨仓，开仓
                lastPosition.copy(this.closePrevRecord);
                lastOrder.copy(this.fifthTradeRecord);
                if (this.closePrevRecord.mMMLB == '0') {
                    firstTypeText = "买入平仓(自动)";
                } else if (this.closePrevRecord.mMMLB == '1') {
                    firstTypeText = "卖出平仓(自动)";
                }

                if (this.fifthTradeRecord.mMMLB == '0') {
                    secondTypeText = "买入开仓";
                } else if (this.fifthTradeRecord.mMMLB == '1') {
                    secondTypeText = "卖出开仓";
                }
            }


            confirmDialog3.setTitle("委托确认")
                    .setOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, lastPosition.mWTSL, (String) null)
                    .setOrderType(firstTypeText)
                    .showSecondOrder().setSecondOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, lastOrder.mWTSL)
                    .setSecondOrderType(secondTypeText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // These are the locals filled above, so the click sends what the rows
                            // show, in row order.
                            TradeOrderFragment.this.placeSplitOrder(lastPosition, false);
                            TradeOrderFragment.this.placeSplitOrder(lastOrder, false);
                            TradeOrderFragment.this.resetOrderState();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }


        //选择了1个
        if (index == 1) {
            lastPosition.clear();
            // Masks 4, 2 and 1 are the only values possible when index is 1.
            if (mask == 4) {
                lastPosition.copy(this.editingRecord);
                if (this.editingRecord.mMMLB == '0') {
                    firstTypeText = "买入平今(自动)";
                } else if (this.editingRecord.mMMLB == '1') {
                    firstTypeText = "卖出平今(自动)";
                }

            } else if (mask == 2) {
                lastPosition.copy(this.closePrevRecord);
                if (this.closePrevRecord.mMMLB == '0') {
                    firstTypeText = "买入平仓(自动)";
                } else if (this.closePrevRecord.mMMLB == '1') {
                    firstTypeText = "卖出平仓(自动)";
                }

            } else if (mask == 1) {
                lastPosition.copy(this.fifthTradeRecord);
                if (this.fifthTradeRecord.mMMLB == '0') {
                    firstTypeText = "买入开仓";
                } else if (this.fifthTradeRecord.mMMLB == '1') {
                    firstTypeText = "卖出开仓";
                }
            }

            confirmDialog3.setTitle("委托确认")
                    .setOrderInfo(stockRecord.ContractName, stockRecord.ExchContractID, priceStr, lastPosition.mWTSL, (String) null)
                    .setOrderType(firstTypeText)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the two- and three-order cases, this passes true and does not
                            // call resetOrderState here.
                            TradeOrderFragment.this.placeSplitOrder(lastPosition, true);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show();
        }

    }

}
