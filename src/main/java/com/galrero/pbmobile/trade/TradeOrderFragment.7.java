package com.galrero.pbmobile.trade;

import pbdata.json.model.PacketDataList;
import pbdata.json.model.HqResponseData;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.OrderModeConfig;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.util.PbFieldUtil;

import java.util.ArrayList;

public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{
    private PbStockRecord stockRecord = null;
    private int closeMode = 0;									// 平仓模式
    private float priceStep = 0.01f;
    private int priceDecimals = 2;
    private int addNumCount = 1;
    /**
     * -1 means no row selected. Other values index into the records list of dataCacheA.
     */
    private int selectedIndex = -1;
    public int pageIndex = 0;

    private boolean hasTodayPosition = false;
    private int positionState = 0;									// 持仓状态
    /**
     * -1 means manual price entry. Other values pick which quote fields refreshOrderState shows.
     */
    private int defaultOrderMode = -1;
    private boolean chaoYiOrderEnabled = false;

    // 文本变化后将光标移到末尾
    class SelectionEndWatcher implements TextWatcher {
        private EditText editText;

        public SelectionEndWatcher(EditText editText, TextView view) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int length = editText.getText().length();
            editText.setSelection(length);
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    }

    /**
     * '1' only for order mode 9. Every other mode, including manual (-1), gives '0'.
     */
    private char getMarginFlag(){
        if (defaultOrderMode==9){
            return '1';
        }
        return '0';
    }

    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dropping stockRecord disables every price, quantity and popup handler below, since each
        // one checks it first.
        if (id == R.id.qh_option_clear) {
            codeInput.setText("");
            stockRecord = null;
        } else if (id == R.id.pb_jy_qq_price_type) {
            if (stockRecord != null) {
                // The popup is built once and reused. updateMarket runs on every open so it
                // follows the current contract.
                if (orderModePopup == null) {
                    short masterId = stockRecord != null ? stockRecord.MarketID : 1020;
                    orderModePopup = new OrderModeConfig(context, this, masterId, messageHandler);
                }
                orderModePopup.setOutsideTouchable(true);
                orderModePopup.setFocusable(false);
                if (stockRecord != null) {
                    orderModePopup.updateMarket(stockRecord.MarketID);
                } else {
                    orderModePopup.updateMarket(1020);
                }
                orderModePopup.showAsDropDown(priceTypeAnchor, 0, 0);
            }
        } else if (id == R.id.qq_reduceprice) {
            if (stockRecord != null) {
                String oldPrice;
                // Manual mode steps from the typed price. Any preset mode steps from
                // getDefaultPrice instead, and an empty result aborts with a toast and leaves the
                // mode unchanged.
                if (defaultOrderMode == -1 && !chaoYiOrderEnabled) {
                    oldPrice = priceEdit.getText().toString();
                } else {
                    oldPrice = getDefaultPrice('0', false);
                    if (oldPrice.isEmpty()) {
                        Toast.makeText(context, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                priceEdit.setText(PbFieldUtil.stepPrice(oldPrice, priceStep, false, priceDecimals));
                // After a step the mode drops to manual (-1), so later refreshes stop replacing
                // the typed price with a quoted one.
                defaultOrderMode = -1;
                setOrderMode(defaultOrderMode);
                resetPriceLabels();
                resetOrderMode();
                scheduleRefresh(100L);
            }
        } else if (id == R.id.qq_addprice) {
            if (stockRecord != null) {
                String oldPrice;
                if (defaultOrderMode == -1 && !chaoYiOrderEnabled) {
                    oldPrice = priceEdit.getText().toString();
                } else {
                    oldPrice = getDefaultPrice('1', true);
                    if (oldPrice.isEmpty()) {
                        Toast.makeText(context, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                priceEdit.setText(PbFieldUtil.stepPrice(oldPrice, priceStep, true, priceDecimals));
                defaultOrderMode = -1;
                setOrderMode(defaultOrderMode);
                resetPriceLabels();
                resetOrderMode();
                scheduleRefresh(100L);
            }
        } else if (id == R.id.qq_reduceamount) {
            if (stockRecord != null) {
                String oldValue = quantityEdit.getText().toString();
                if (oldValue.length() > 0) {
                    // Integer text is tried first and decimal text is truncated toward zero.
                    // Example: "2.7" minus 1 gives 1. Empty text leaves the field untouched.
                    double temp = 0.0f;
                    try {
                        temp = Integer.parseInt(oldValue);
                    } catch (Exception e) {
                        temp = Double.parseDouble(oldValue);
                    }
                    int textNum = (int) temp;
                    // Negative input resets to 0, and a step below zero is clamped to 0.
                    if (textNum < 0) {
                        quantityEdit.setText("0");
                    } else {
                        textNum -= addNumCount;
                        quantityEdit.setText(String.valueOf(textNum < 0 ? 0 : textNum));
                    }
                }
            }
        } else if (id == R.id.qq_addamount) {
            if (stockRecord != null) {
                String oldValue = quantityEdit.getText().toString();
                if (oldValue.length() > 0) {
                    double temp = 0.0f;
                    try {
                        temp = Integer.parseInt(oldValue);
                    } catch (Exception e) {
                        temp = Double.parseDouble(oldValue);
                    }
                    // Same parsing as decrement. Only the decrement side is clamped.
                    int textNum = (int) temp;
                    textNum += addNumCount;
                    quantityEdit.setText(String.valueOf(textNum));
                }
            }
        } else if (id == R.id.order_buy_in_open) {
            submitOrder(100);
        } else if (id == R.id.order_sell_in_open) {
            submitOrder(101);
        } else if (id == R.id.order_buy) {
            submitOrder(102);
        } else if (id == R.id.order_sell) {
            submitOrder(103);
        } else if (id == R.id.order_ping) {
            submitOrder(104);
        }
    }

    public void setPrice(String price) {
        // chaoYiOrderEnabled is cleared before applying, because refreshOrderState checks it ahead
        // of the plain mode branches.
        setChaoYiOrderEnabled(false);

        applyPrice(price, false);
    }

    private HqResponseData dataCacheA;

    private EditText priceEdit;
    private EditText quantityEdit;
    private TextView buyButtonText, infoTextView2, closeLabel, buyOpenText,labelTextView2;
    private char side;
    private View pingButton;
    private View priceTypeAnchor;
    private TextView labelTextView3, labelTextView4, labelTextView5;
    private PbAutoCompleteTextView codeInput;
    private OrderModeConfig orderModePopup;
    public ArrayList<String> historyKeywords;
    public PbTradeLocalRecord editingRecord;

    /**
     * 根据当前单选框价格类型和持仓信息，刷新买卖按钮状态
     * @param newCode
     */
    public void refreshOrderState(boolean newCode) {
        if (stockRecord == null) {
            labelTextView3.setText("----");
            labelTextView4.setText("----");
            labelTextView5.setText("----");
            buyButtonText.setText("买");
            infoTextView2.setText("卖");
            closeLabel.setText("平");
            buyOpenText.setText("----");
            labelTextView2.setText("----");
        } else {
            // positionState is rebuilt from zero on every scan, so stale rows from an earlier
            // contract cannot leak in.
            if (!newCode) {
                positionState = 0;
                PacketDataList records = (PacketDataList) dataCacheA.get("data");
                int positionDirection = -1;									// -1：无，0：标识2，1：标识1，2：两者都有
                if (records != null) {
                    for (int i=0; i<records.size(); i++) {
                        HqResponseData row = (HqResponseData) records.get(i);
                        String code = row.getString("63");
                        String marketCode = row.getString("54");
                        StringBuffer outCode = new StringBuffer();
                        int outMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode, code, outCode, null);
                        // A row counts only when its trade market and code convert to this
                        // record's market and contract. The code comparison ignores case.
                        if ((outMarket == stockRecord.MarketID) && outCode.toString().equalsIgnoreCase(stockRecord.ContractID)) {
                            float volume = PbSTD.StringToValue(row.getString("112"));
                            boolean isClosed = false;							// 平仓标识
                            if (volume == 0.0f) {
                                isClosed = true;
                            }
                            // Markets without pingjin support always count as flag '2'. Otherwise
                            // the first character of field "503" is used.
                            char pingjinFlag = '2';
                            if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                                String temp = row.getString("503");
                                if (null != temp) {
                                    pingjinFlag = temp.charAt(0);
                                }
                            }
                            // The first matching row adds 1 for zero volume or 2 otherwise and
                            // sets positionDirection: flag '1' gives 1, anything else gives 0.
                            // Rows for other contracts never reach this point.
                            if (positionState == 0) {
                                if (isClosed) {
                                    positionState += 1;
                                } else {
                                    positionState += 2;
                                }
                                if (pingjinFlag == '2') {
                                    positionDirection = 0;
                                } else if (pingjinFlag == '1') {
                                    positionDirection = 1;
                                } else {
                                    positionDirection = 0;
                                }
                            } else if (positionState == 2) {
                                if (isClosed) {
                                    positionState += 1;
                                } else {
                                    if (positionDirection == 0) {
                                        if (pingjinFlag == '2') {
                                            positionDirection = 0;
                                        } else if (pingjinFlag == '1') {
                                            positionDirection = 2;
                                        }
                                    } else if (positionDirection == 1) {
                                        if (pingjinFlag == '2') {
                                            positionDirection = 2;
                                        } else if (pingjinFlag == '1') {
                                            positionDirection = 1;
                                        }
                                    }
                                }
                            } else if (positionState == 1) {
                                if (!isClosed) {
                                    positionState += 2;
                                }else {
                                    if (positionDirection == 0) {
                                        if (pingjinFlag == '2') {
                                            positionDirection = 0;
                                        } else if (pingjinFlag == '1') {
                                            positionDirection = 2;
                                        }
                                    } else if (positionDirection == 1) {
                                        if (pingjinFlag == '2') {
                                            positionDirection = 2;
                                        } else if (pingjinFlag == '1') {
                                            positionDirection = 1;
                                        }
                                    }
                                }
                            }
                            // State 3 already covers both volume kinds, so later rows are skipped,
                            // and their flags never reach positionDirection.
                            if (positionState == 3) {
                                break;
                            }
                        }
                    }
                }
                // Mixed flags within one volume kind become 13 or 14. Example: two zero-volume
                // rows flagged '1' and '2' give state 1 plus 12, so 13. State 3 keeps 3 even with
                // mixed flags.
                if (positionDirection == 2 && (positionState == 1 || positionState == 2)) {
                    positionState += 12;
                }
                // Direction 2 and -1 leave hasTodayPosition at whatever the previous refresh set.
                if (positionDirection == 1) {
                    hasTodayPosition = true;
                } else if (positionDirection == 0) {
                    hasTodayPosition = false;
                }

                // Possible states are 0, 1, 2, 3, 13 and 14. State 1 maps to closeMode 2 and state
                // 2 to closeMode 1, and any mixed state gives 3.
                switch (positionState) {
                    case 0:
                        closeMode = 0;
                        buyButtonText.setText("买");
                        infoTextView2.setText("卖");
                        closeLabel.setText("平");
                        break;
                    case 1:
                        closeMode = 2;
                        buyButtonText.setText("加多");
                        infoTextView2.setText("锁仓");
                        closeLabel.setText("平");
                        break;
                    case 2:
                        closeMode = 1;
                        buyButtonText.setText("锁仓");
                        infoTextView2.setText("加空");
                        closeLabel.setText("平");
                        break;
                    case 3:
                        closeMode = 3;
                        buyButtonText.setText("加多");
                        infoTextView2.setText("加空");
                        closeLabel.setText("平");
                        break;
                    case 14:
                        closeMode = 3;
                        buyButtonText.setText("锁仓");
                        infoTextView2.setText("加空");
                        closeLabel.setText("平");
                        break;
                    case 13:
                        closeMode = 3;
                        buyButtonText.setText("加多");
                        infoTextView2.setText("锁仓");
                        closeLabel.setText("平");
                        break;
                }

                // selectedIndex indexes the whole records list, not only rows of this contract.
                // When it is in range, that row's volume and flag override closeMode and
                // hasTodayPosition from the scan.
                if (selectedIndex >= 0 && records != null && selectedIndex < records.size() && positionState != 0) {
                    HqResponseData row = (HqResponseData) records.get(selectedIndex);
                    boolean isClosed = false;									// 平仓标识
                    float volume = PbSTD.StringToValue(row.getString("112"));
                    if (volume == 0.0f) {
                        isClosed = true;
                    }
                    char flag = '2';
                    String marketCode = row.getString("54");
                    if (PbTradeData.IsTradeMarketSupportPingJin(marketCode)) {
                        String temp = row.getString("503");
                        if (null != temp) {
                            flag = temp.charAt(0);
                        }
                    }
                    if (flag == '2') {
                        hasTodayPosition = false;
                    } else if (flag == '1') {
                        hasTodayPosition = true;
                    } else {
                        hasTodayPosition = false;
                    }
                    if (isClosed) {
                        closeMode = 2;
                    } else {
                        closeMode = 1;
                    }
                }
                // With no position, hasTodayPosition is always false, whatever the selected row
                // said.
                if (positionState == 0) {
                    hasTodayPosition = false;
                }
            }
            // Modes 0 and 2 use fields 73 and 72 in swapped order, and mode 1 shows field 5 on
            // both sides. Labels are written only when the text differs, ignoring case.
            if (defaultOrderMode == 0 && !chaoYiOrderEnabled) {
                String buy = PbFieldUtil.getFieldValue(stockRecord, 73);
                String sell = PbFieldUtil.getFieldValue(stockRecord, 72);
                String oldBuy = labelTextView3.getText().toString();
                String oldSell = labelTextView4.getText().toString();
                if (!oldBuy.equalsIgnoreCase(buy)) {
                    labelTextView3.setText(buy);
                    buyOpenText.setText(buy);
                }
                if (!oldSell.equalsIgnoreCase(sell)) {
                    labelTextView4.setText(sell);
                    labelTextView2.setText(sell);
                }
                // On a plain refresh labelTextView5 shows "锁仓" or "无仓位" first. closeMode 1 or 2
                // then overwrites it with the buy or sell price.
                if (!newCode) {
                    if (closeMode == 3) {
                        labelTextView5.setText("锁仓");
                    } else {
                        labelTextView5.setText("无仓位");
                    }
                }
                if (closeMode == 1) {
                    labelTextView5.setText(buy);
                } else if (closeMode == 2) {
                    labelTextView5.setText(sell);
                }
            } else if (defaultOrderMode == 1 && !chaoYiOrderEnabled) {
                String buy = PbFieldUtil.getFieldValue(stockRecord, 5);
                String sell = PbFieldUtil.getFieldValue(stockRecord, 5);
                String oldBuy = labelTextView3.getText().toString();
                String oldSell = labelTextView4.getText().toString();
                if (!oldBuy.equalsIgnoreCase(buy)) {
                    labelTextView3.setText(buy);
                    buyOpenText.setText(buy);
                }
                if (!oldSell.equalsIgnoreCase(sell)) {
                    labelTextView4.setText(sell);
                    labelTextView2.setText(sell);
                }
                if (!newCode) {
                    if (closeMode == 3) {
                        labelTextView5.setText("锁仓");
                    } else {
                        labelTextView5.setText("无仓位");
                    }
                }
                if (closeMode == 1) {
                    labelTextView5.setText(buy);
                } else if (closeMode == 2) {
                    labelTextView5.setText(sell);
                }
            } else if (defaultOrderMode == 2 && !chaoYiOrderEnabled) {
                String buy = PbFieldUtil.getFieldValue(stockRecord, 72);
                String sell = PbFieldUtil.getFieldValue(stockRecord, 73);
                String oldBuy = labelTextView3.getText().toString();
                String oldSell = labelTextView4.getText().toString();
                if (!oldBuy.equalsIgnoreCase(buy)) {
                    labelTextView3.setText(buy);
                    buyOpenText.setText(buy);
                }
                if (!oldSell.equalsIgnoreCase(sell)) {
                    labelTextView4.setText(sell);
                    labelTextView2.setText(sell);
                }
                if (!newCode) {
                    if (closeMode == 3) {
                        labelTextView5.setText("锁仓");
                    } else {
                        labelTextView5.setText("无仓位");
                    }
                }
                if (closeMode == 1) {
                    labelTextView5.setText(buy);
                } else if (closeMode == 2) {
                    labelTextView5.setText(sell);
                }
            } else if (chaoYiOrderEnabled) {
                String buy = "";
                String sell = "";
                if (defaultOrderMode == 0) {
                    buy = PbFieldUtil.getFieldValue(stockRecord, 73);
                    sell = PbFieldUtil.getFieldValue(stockRecord, 72);
                } else if (defaultOrderMode == 1) {
                    buy = PbFieldUtil.getFieldValue(stockRecord, 5);
                    sell = PbFieldUtil.getFieldValue(stockRecord, 5);
                } else if (defaultOrderMode == 2) {
                    buy = PbFieldUtil.getFieldValue(stockRecord, 72);
                    sell = PbFieldUtil.getFieldValue(stockRecord, 73);
                }
                if (buy.isEmpty()) {
                    buy = "--";
                } else if (!buy.equalsIgnoreCase("----")) {
                    buy = PbFieldUtil.stepPrice(buy, priceStep, true, priceDecimals);
                }
                if (sell.isEmpty()) {
                    sell = "--";
                } else if (!sell.equalsIgnoreCase("----")) {
                    sell = PbFieldUtil.stepPrice(sell, priceStep, false, priceDecimals);
                }
                String oldBuy = labelTextView3.getText().toString();
                String oldSell = labelTextView4.getText().toString();
                if (!oldBuy.equalsIgnoreCase(buy)) {
                    labelTextView3.setText(buy);
                    buyOpenText.setText(buy);
                }
                if (!oldSell.equalsIgnoreCase(sell)) {
                    labelTextView4.setText(sell);
                    labelTextView2.setText(sell);
                }
                if (!newCode) {
                    if (closeMode == 3) {
                        labelTextView5.setText("锁仓");
                    } else {
                        labelTextView5.setText("无仓位");
                    }
                }
                if (closeMode == 1) {
                    labelTextView5.setText(buy);
                } else if (closeMode == 2) {
                    labelTextView5.setText(sell);
                }
            } else {
                String price = getPriceForSide(side);
                if (price.isEmpty()) {
                    price = "--";
                }
                labelTextView3.setText(price);
                labelTextView4.setText(price);
                buyOpenText.setText(price);
                labelTextView2.setText(price);
                if (!newCode) {
                    if (closeMode == 3) {
                        labelTextView5.setText("锁仓");
                    } else {
                        labelTextView5.setText("无仓位");
                    }
                }
                if (closeMode == 1 || closeMode == 2) {
                    labelTextView5.setText(price);
                }
            }
            // 平仓按钮刷新
            if (!newCode) {
                if (positionState != 0) {
                    pingButton.setEnabled(true);
                } else {
                    pingButton.setEnabled(false);
                }
            }
            // 交易按钮刷新
            if (!newCode) {
                refreshTradeButtons();
            }
        }
    }
}
