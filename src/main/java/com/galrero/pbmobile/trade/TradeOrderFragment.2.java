package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.AutoOrderPanel;
import com.galrero.pbmobile.customui.ConditionOrderPanel;
import com.galrero.pbmobile.customui.DealListPanel;
import com.galrero.pbmobile.customui.DetailPanel;
import com.galrero.pbmobile.customui.MessageHandler;
import com.galrero.pbmobile.customui.OrderModeConfig;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.pbytzui.H5Launcher;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.util.PbFieldUtil;
import pb.packet.data.HqResponseData;
import pb.packet.data.PacketDataList;

import java.util.ArrayList;

/**
 * Order-entry fragment. One handler routes request replies (1000), pushes (1002), timeouts (1003),
 * status changes (1004) and this fragment's own UI messages (100000 and up).
 */
public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private PbAutoCompleteTextView codeInput;
    private ImageView capitalSearchIcon;
    private PbAutoScaleTextView latestPrice;
    private TextView changeRate;
    private PbAutoScaleTextView buyPrice;
    private PbAutoScaleTextView buyAmount;
    private PbAutoScaleTextView lowPrice;
    private PbAutoScaleTextView closeView;

    ViewFlipper viewFlipper;

    public PbTradeLocalRecord orderRecord;
    public PbTradeLocalRecord pendingOrderRecord;
    public PbTradeLocalRecord editingRecord;
    /**
     * Request numbers of orders still awaiting replies, one list per batch. Each number is removed
     * as its reply arrives.
     */
    public ArrayList<Integer> orderCountList;
    public ArrayList<Integer> orderPriceList;

    ArrayList<PbStockSearchDataItem> searchResults;
    ArrayList<PbStockSearchDataItem> filteredSearchItems;
    public ArrayList<String> historyKeywords;

    private DealListPanel dealListPanel;         //成交
    private DetailPanel detailPanel;
    private ConditionOrderPanel conditionPanel;
    private HqResponseData holdStockData;             //持仓
    private HqResponseData todayOrderData;
    private PacketDataList cancelableOrders;

    private TextView buyOpenText;
    private TextView sellOpenText;
    private TextView buyCloseText;
    private TextView sellCloseText;
    private TextView closeTodayText;

    private boolean cancelLoading;
    private String selectedPriceType;
    private PacketDataList conditionList;
    private AutoOrderPanel autoOrderPanel;

    // request numbers of the queries sent, matched against the replies
    private int[] requestIds;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> cjListData;
    /**
     * Four slots, filled from the replies to requestIds[6] through requestIds[9].
     */
    private int[] highlightIndexes;

    public  boolean canTrade = false;
    private int currentPanelIndex = 0;
    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;
    public int pageIndex = 0;

    /**
     * Set true when a tracked order reply succeeds. Reset on failure and when an auto split order
     * is sent.
     */
    private boolean entrustSucceeded = false;

    /**
     * Deal-list filter limit, five below defaultSize. For example, a defaultSize of 30 gives 25.
     */
    int dealListLimit = defaultSize - 5;

    private int defaultOrderMode = -1;
    private boolean chaoYiOrderEnabled = false;

    /**
     * Set back to true when order replies arrive. For batches, this happens only once the batch is
     * empty.
     */
    private boolean isEnabledFlag = true;

    /**
     * Keeps the caret at the end of the field after every edit. Moving the selection does not
     * change the text, so afterTextChanged is not triggered again.
     */
    class CursorToEndWatcher implements TextWatcher {
        private EditText editText;

        public CursorToEndWatcher(EditText view, TextView tTextView) {
            editText = view;
        }
        @Override
        public void afterTextChanged(Editable edit) {
            // The text length is always a valid caret position, and 0 for empty text.
            int position = editText.getText().length();
            editText.setSelection(position);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
    }


    MessageHandler messageHandler = new MessageHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            // A message without a bundle, or one that fails checkMessage, is dropped before any
            // state changes.
            if (bundle != null && checkMessage(msg)) {
                int moduleId = bundle.getInt("moduleId");
                int reservId = bundle.getInt("reservId");
                int requestNO = bundle.getInt("requestNO");
                int functionNO = bundle.getInt("functionNO");
                HqResponseData responseData = (HqResponseData) bundle.getSerializable("jData");
                // trade replies only count for the current account
                if (moduleId == 90002 && reservId != PbJYDataManager.getInstance().getCurrentCid()) {
                    return;
                }
                switch (msg.what) {

                    case 1000:
                        bundle.getInt("isLastPack");
                        bundle.getInt("size");
                        // Replies for module 90005 only refresh the condition panel, and only
                        // while panel 4 is showing. All other handling is skipped.
                        if (moduleId == 90005) {
                            if (currentPanelIndex == 4 && conditionPanel != null) {
                                conditionPanel.refresh();
                            }
                            break;
                        }
                        if (responseData != null) {
                            int errorNO = PbSTD.StringToInt(responseData.getString("1"));
                            // Each reply is matched on both its request number and its function
                            // number. Once a slot's request number has been replaced, an older
                            // reply for that slot is ignored.
                            if (requestIds[0] == requestNO && functionNO == 11) {
                                ArrayList<PbTrendRecord> trendRecord = PbHQDataManager.getInstance().parseHQTrendData(responseData, stockRecord);
                                if (trendRecord != null) {
                                    // The list is cleared and refilled rather than replaced, so
                                    // anything holding this list instance sees the new data. A
                                    // null parse result keeps the previous records.
                                    trendRecords.clear();
                                    trendRecords.addAll(trendRecord);
                                }
                                // The detail panel is redrawn only while it is the visible panel
                                // (index 3). Otherwise the new records wait in trendRecords.
                                if (currentPanelIndex == 3) {
                                    detailPanel.refresh();
                                }
                            } else if (requestIds[3] == requestNO && functionNO == 12) {
                                ArrayList<PbDealRecord> dealRecord = PbHQDataManager.getInstance().parseHQDetailData(responseData);
                                if (dealRecord != null) {
                                    dealRecords.clear();
                                    dealRecords.addAll(dealRecord);
                                }
                                if (currentPanelIndex == 2) {
                                    // The filtered list replaces cjListData only when the filter
                                    // returns one. Otherwise the previous content is passed to the
                                    // panel again.
                                    ArrayList<PbCJListData> filtedLists = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealListLimit);
                                    if (filtedLists != null) {
                                        cjListData.clear();
                                        cjListData.addAll(filtedLists);
                                    }
                                    dealListPanel.setData(cjListData);
                                }
                            } else if (requestIds[2] == requestNO && functionNO == 6014) {
                                // Holdings are read from the current trade data, not from this
                                // reply's payload.
                                holdStockData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
                                subscribeCodes(null, null);
                                refreshHoldStock(true, false);
                            } else if (functionNO == 6012) {
                                refreshPositions();
                                refreshMoneyFields();
                            } else if (functionNO == 6044) {
                                // The first row's field "250" is truncated to int, for example 3.7
                                // becomes 3. It fills whichever of the four highlight slots
                                // matches requestIds[6..9]. The other slots keep their earlier
                                // values, and all four are re-applied.
                                PacketDataList data = (PacketDataList) responseData.get("data");
                                if (data != null && data.size() > 0) {
                                    HqResponseData aTR1 = (HqResponseData) data.get(0);
                                    if(requestIds[6] == requestNO){
                                        highlightIndexes[0] = (int)PbSTD.StringToValue(aTR1.getString("250"));
                                    }
                                    else if(requestIds[7] == requestNO){
                                        highlightIndexes[1] = (int)PbSTD.StringToValue(aTR1.getString("250"));
                                    }
                                    else if(requestIds[8] == requestNO){
                                        highlightIndexes[2] = (int)PbSTD.StringToValue(aTR1.getString("250"));
                                    }
                                    else if(requestIds[9] == requestNO){
                                        highlightIndexes[3] = (int)PbSTD.StringToValue(aTR1.getString("250"));
                                    }

                                    applyHighlights(highlightIndexes);
                                    refreshHighlights();
                                }
                            } else if (functionNO == 6021 && (requestNO == requestIds[5] || requestNO == requestIds[10] || requestNO == requestIds[11])) {
                                isEnabledFlag = true;
                                hideOrderProgress();
                                if (errorNO < 0) {
                                    // Of these three slots, only slot 11 tracks entrustSucceeded,
                                    // records the order number and calls onOrderChanged.
                                    if (requestNO == requestIds[11]) {
                                        entrustSucceeded = false;
                                    }
                                    String sMsg = responseData.getString("2");
                                    new AlertDialogBuilder(mActivity)
                                            .builder().setTitle("委托").setMsg(sMsg)
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                } else {
                                    // The hide runs before the show, so the page's show-time logic
                                    // runs again from a hidden state.
                                    onDataChanged(null, null);
                                    onPageHide();
                                    onPageShow();
                                    PacketDataList dataList = (PacketDataList) responseData.get("data");
                                    // If the reply has no data rows, the order number stays empty
                                    // and the toast shows only the label.
                                    String wth = "";
                                    if (dataList != null && dataList.size() > 0) {
                                        HqResponseData item = (HqResponseData) dataList.get(0);
                                        if (item != null) {
                                            wth = item.getString("65");
                                        }
                                    }
                                    String sMsg = String.format("委托编号：%s", wth);
                                    // The toast depends on this preference, which counts as on
                                    // while unset.
                                    if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true)) {
                                        Toast.makeText(mActivity, sMsg, Toast.LENGTH_SHORT).show();
                                    }
                                    if (requestNO == requestIds[11]) {
                                        entrustSucceeded = true;
                                        // Order numbers are appended with no duplicate check.
                                        historyKeywords.add(wth);
                                        onOrderChanged(pendingOrderRecord, orderRecord);
                                    }
                                }
                            } else if (functionNO == 6021) {
                                // Removal is by value: the (Integer) cast picks remove(Object).
                                // Without it, remove(int) would treat the request number as a list
                                // index. A reply in neither list is dropped by the break below.
                                int listIndex;
                                if (orderCountList.size() > 0 && orderCountList.contains(requestNO)) {
                                    orderCountList.remove((Integer) requestNO);
                                    // Input is enabled again only after the last reply of the
                                    // batch arrives. The progress is hidden on every matched
                                    // reply.
                                    if (orderCountList.size() == 0) {
                                        isEnabledFlag = true;
                                    }
                                    hideOrderProgress();
                                    listIndex = 0;
                                } else if (orderPriceList.size() > 0 && orderPriceList.contains(requestNO)) {
                                    orderPriceList.remove((Integer) requestNO);
                                    if (orderPriceList.size() == 0) {
                                        isEnabledFlag = true;
                                    }
                                    hideOrderProgress();
                                    listIndex = 1;
                                } else {
                                    break;
                                }
                                if (errorNO < 0) {
                                    // Only failures in the price-list batch (listIndex 1) reset
                                    // entrustSucceeded.
                                    if (listIndex != 0) {
                                        entrustSucceeded = false;
                                    }
                                    String sMsg;
                                    if (responseData != null) {
                                        sMsg = responseData.getString("2");
                                    } else {
                                        sMsg = "委托失败";
                                    }
                                    // A null or empty message falls back to the generic failure
                                    // text.
                                    String text = sMsg == null || sMsg.isEmpty() ? "委托失败" : sMsg;
                                    new AlertDialogBuilder(mActivity)
                                            .builder().setTitle("委托").setMsg(text)
                                            .setCancelable(false)
                                            .setCanceledOnTouchOutside(false)
                                            .setPositiveButton("确认", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                } else {
                                    onPageShow();
                                    PacketDataList dataList = (PacketDataList) responseData.get("data");
                                    if (dataList != null && dataList.size() > 0) {
                                        String wth = ((HqResponseData) dataList.get(0)).getString("65");
                                        String sMsg = String.format("委托编号：%s", wth);
                                        if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true)) {
                                            Toast.makeText(mActivity, sMsg, Toast.LENGTH_SHORT).show();
                                        }
                                        // Only the price-list batch records order numbers.
                                        // onOrderChanged fires once, when that batch's last reply
                                        // has come back. A success reply with no data rows records
                                        // nothing.
                                        if (listIndex == 1) {
                                            entrustSucceeded = true;
                                            historyKeywords.add(wth);
                                            if (orderPriceList.size() == 0) {
                                                onOrderChanged(pendingOrderRecord, orderRecord);
                                            }
                                        }
                                    }
                                }
                            } else if (functionNO == 6019) {
                                // The order lists are re-read from the current trade data, not
                                // from this reply.
                                cancelableOrders = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                                todayOrderData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                                onDataChanged(null, null);
                                requestMoney(false);
                                // In auto order mode, a pending record whose status is empty or
                                // "0" and which has a stock code is sent as a split order. Setting
                                // the status to "1" right after keeps the same record from being
                                // sent again by a later reply or push. The same guard appears in
                                // the 56004 and 56005 push handlers.
                                if (isAutoOrderMode() && (pendingOrderRecord.mWTZT.isEmpty() || pendingOrderRecord.mWTZT.equals("0"))
                                        && !pendingOrderRecord.mStockCode.isEmpty()) {
                                    placeSplitOrder(pendingOrderRecord, true);
                                    pendingOrderRecord.mWTZT = "1";
                                    entrustSucceeded = false;
                                }
                                if (currentPanelIndex == 1) {
                                    refreshCurrentPanel();
                                }
                            } else if (functionNO == 56006) {
                                PacketDataList cjData = (PacketDataList) PbJYDataManager.getInstance().getCurrentTradeData().GetCJHB().get("data");
                                if (cjData.size() > 0) {
                                    onDataChanged(null, null);
                                    onPageShow();
                                    onPageHide();
                                }
                            } else if (functionNO == 6022) {
                                String sMsg = responseData.getString("2");
                                // The cancel outcome is stored in cancelLoading and the withdraw
                                // progress is hidden either way. The page is re-shown on both
                                // paths.
                                if(errorNO < 0){
                                    cancelLoading = false;
                                    hideWithdrawProgress();
                                    Toast.makeText(mActivity, sMsg, Toast.LENGTH_LONG).show();
                                }else{
                                    cancelLoading = true;
                                    hideWithdrawProgress();
                                    Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                                }
                                onPageShow();
                            }
                        }
                        break;

                    case 1002:
                        // Pushes are ignored entirely while there is no current trade data.
                        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
                            if (moduleId == 90000) {
                                // Function 17 sets pushFlag. When the current code cannot be
                                // loaded, the quote fields are blanked only for such pushes.
                                int pushFlag = functionNO == 17 ? 1 : 0;
                                if (currentPanelIndex == 4) {
                                    if (conditionPanel != null) {
                                        conditionPanel.refresh();
                                    }
                                } else if (currentPanelIndex == 0) {
                                    refreshHoldStock(false, false);
                                }
                                // The quote is loaded into a fresh record and swapped in only if
                                // loading succeeds. A failed load keeps the previous stockRecord
                                // on screen.
                                PbStockRecord tRecord = new PbStockRecord();
                                if (currentCode != null) {
                                    if (loadStockData(tRecord, currentCode, false)) {
                                        stockRecord = tRecord;
                                        refreshQuote();
                                        addTrendRecord(tRecord, true);
                                        addDealRecord(tRecord, true);
                                        if (currentPanelIndex == 3) {
                                            if (detailPanel != null) {
                                                detailPanel.setStockRecord(stockRecord, null);
                                                detailPanel.refresh();
                                            }
                                        } else if (currentPanelIndex == 2 && dealListPanel != null) {
                                            // The deal list is re-filtered only when there is more
                                            // than one deal record. Otherwise the previous
                                            // cjListData is passed to the panel again.
                                            if (dealRecords.size() > 1) {
                                                ArrayList<PbCJListData> filtedLists = PbHQDataManager.getInstance().getFilterDealList(stockRecord, dealRecords, dealListLimit);
                                                if (filtedLists != null) {
                                                    cjListData.clear();
                                                    cjListData.addAll(filtedLists);
                                                }
                                            }
                                            dealListPanel.setData(cjListData);
                                        }
                                        updateCode("", true);
                                    } else if (pushFlag != 0) {
                                        latestPrice.setText(getRes().getString(R.string.IDS_QH_NULL));
                                        latestPrice.setTextColor(PbFieldUtil.getColor(0));
                                        changeRate.setText(getRes().getString(R.string.IDS_QH_NULL));
                                        changeRate.setTextColor(PbFieldUtil.getColor(0));
                                        buyPrice.setText(getRes().getString(R.string.IDS_QH_NULL));
                                        buyAmount.setText(getRes().getString(R.string.IDS_QH_NULL));
                                        lowPrice.setText(getRes().getString(R.string.IDS_QH_NULL));
                                        closeView.setText(getRes().getString(R.string.IDS_QH_NULL));
                                        buyCloseText.setText("----");
                                        sellCloseText.setText("----");
                                        closeTodayText.setText("----");
                                        buyOpenText.setText("----");
                                        sellOpenText.setText("----");
                                        clearDealLists();
                                        clearTrendList();
                                    }
                                }
                                // Pushes for module 90000 stop here, so they never reach the
                                // function switch below.
                                break;
                            }
                            switch (functionNO) {
                                case 6012:
                                    refreshPositions();
                                    refreshMoneyFields();
                                    break;
                                case 56004://委托回报
                                {
                                    // Field "223" chooses the handling, and values other than 1, 3
                                    // and 5 do nothing. Value 5 differs from 3 only in calling
                                    // requestMoney(true). On value 1, the panel refresh happens
                                    // only in auto order mode.
                                    int wtlx = PbSTD.StringToInt(responseData.getString("223"));
                                    if (wtlx == 1) {
                                        cancelableOrders = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                                        todayOrderData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                                        if (isAutoOrderMode()) {
                                            if ((pendingOrderRecord.mWTZT.isEmpty() || pendingOrderRecord.mWTZT.equals("0"))
                                                    && !pendingOrderRecord.mStockCode.isEmpty()) {
                                                placeSplitOrder(pendingOrderRecord, true);
                                                pendingOrderRecord.mWTZT = "1";
                                                entrustSucceeded = false;
                                            }
                                            if (currentPanelIndex == 1) {
                                                refreshCurrentPanel();
                                            }
                                        }
                                        requestMoney(false);
                                    } else if (wtlx == 3) {
                                        PbLog.d("PbQHTradeOrderFragment", "Func_Push_WTHB:" + responseData.toString());
                                        refreshHoldStock(true, false);
                                        requestMoney(false);
                                    } else if (wtlx == 5) {
                                        refreshHoldStock(true, false);
                                        requestMoney(true);
                                    }
                                    break;
                                }
                                case 56005:
                                {
                                    PbLog.d("PbQHTradeOrderFragment", "Func_Push_WTHB:" + responseData.toString());
                                    ((PbBaseActivity) mActivity).processPopWindow(responseData, reservId);
                                    cancelableOrders = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
                                    todayOrderData = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT();
                                    if (isAutoOrderMode()
                                            && (pendingOrderRecord.mWTZT.isEmpty() || pendingOrderRecord.mWTZT.equals("0"))
                                            && !pendingOrderRecord.mStockCode.isEmpty()) {
                                        placeSplitOrder(pendingOrderRecord, true);
                                        pendingOrderRecord.mWTZT = "1";
                                        entrustSucceeded = false;
                                    }
                                    if (currentPanelIndex == 1) {
                                        refreshCurrentPanel();
                                    }
                                    if (currentPanelIndex == 0) {
                                        refreshHoldStock(true, false);
                                    }
                                    // The panel is refreshed now and again after 100 ms.
                                    refreshPanel(false);
                                    scheduleRefresh(100L);
                                    requestMoney(false);
                                    break;
                                }
                                case 56006:
                                {
                                    PbLog.d("PbQHTradeOrderFragment", "Func_Push_CJHB:" + responseData.toString());
                                    PbBaseActivity activity = (PbBaseActivity) mActivity;
                                    refreshHoldStock(true, false);
                                    refreshPanel(false);
                                    scheduleRefresh(100L);
                                    requestMoney(false);
                                    break;
                                }
                                case 56014:
                                    PbLog.d("PbQHTradeOrderFragment", "Func_Push_CCGX:" + responseData.toString());
                                    refreshHoldStock(true, false);
                                    refreshPanel(false);
                                    scheduleRefresh(100L);
                                    requestMoney(true);
                                    break;
                                case 56019:
                                    refreshHoldStock(true, false);
                                    refreshPanel(false);
                                    requestMoney(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                    case 1003:
                    {
                        if (bundle == null && moduleId == 90002) {
                            new AlertDialogBuilder(mActivity)
                                    .builder().setTitle("提示").setMsg("发送数据超时")
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                            break;
                        }
                        // When there is no reply, or its field "2" is null, the timeout text is
                        // shown. An empty message is shown as it is.
                        String sMsg;
                        if (responseData != null) {
                            sMsg = responseData.getString("2");
                        } else {
                            sMsg = null;
                        }
                        String text = sMsg == null ? "发送数据超时" : sMsg;
                        new AlertDialogBuilder(mActivity)
                                .builder().setTitle("提示").setMsg(text)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                        break;
                    }

                    case 1004:
                    {
                        // The status defaults to 0 when absent. For module 90000, only status 20
                        // resubscribes the current code, clears the display and re-queries the
                        // trend.
                        int status = bundle.getInt("status", 0);
                        if (moduleId == 90000) {
                            if (status == 20) {
                                subscribeCodes(currentCode, null);
                                clearStockDisplay();
                                queryTrend();
                            }
                            break;
                        }
                        // For other modules, a message is shown only when a reply is present.
                        if (responseData != null) {
                            String sMsg = responseData.getString("2");
                            new AlertDialogBuilder(mActivity)
                                    .builder().setTitle("提示").setMsg(sMsg)
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                        break;
                    }

                    case 5001:
                        // Attaching sub-records happens only for function 1005 with arg1 == 2, and
                        // only while panel 0 is showing.
                        if(functionNO == PbSTD.StringToInt("1005") && msg.arg1 == 2 && currentPanelIndex == 0){
                            attachSubRecords();
                            refreshHoldStock(false, true);
                        }
                        break;

                    // For these UI messages, arg1 carries the row index.
                    case 100000:
                    {
                        int index = msg.arg1;
                        selectRow(index);
                        break;
                    }

                    case 100001:
                    {
                        int index = msg.arg1;
                        handleReverseOrderMessage(msg);
                        break;
                    }

                    case 100002:
                    {
                        int index = msg.arg1;
                        handleWithdrawMessage(msg);
                        break;
                    }

                    case 100003:
                        // A single search result is picked automatically only when the typed text
                        // matches its name, extcode, code or jianpin exactly, ignoring case.
                        // Otherwise the choice is left to the user.
                        if (searchResults.size() == 1) {
                            PbStockSearchDataItem item = searchResults.get(0);
                            String key = codeInput.getText().toString();
                            if (key.equalsIgnoreCase(item.name)
                                    || key.equalsIgnoreCase(item.extcode)
                                    || key.equalsIgnoreCase(item.code)
                                    || key.equalsIgnoreCase(item.jianpin)) {
                                onSearchItemSelected(item);
                            }
                        }
                        break;

                    case 100006:
                        openConditionSetting(msg);
                        break;

                    case 100007:
                    {
                        // arg1 is an index into conditionList. The page opens only when the row
                        // has a condition id, and the auto order panel is dismissed after
                        // launching it.
                        HqResponseData dat = (HqResponseData) conditionList.get(msg.arg1);
                        if (dat != null) {
                            String planId = dat.getString("conditionID");
                            if(planId != null) {
                                String url = String.format("%s?type=1&plantId=%s",
                                        "condition/view/condition-set-sl.html",
                                        planId);
                                H5Launcher.open(mActivity, url);
                                if (autoOrderPanel != null) {
                                    autoOrderPanel.dismiss();
                                }
                            }
                        }
                        break;
                    }

                    case 100010:
                    {
                        // The order mode is reset to -1 before a new one is chosen.
                        setOrderMode(-1);
                        String sjlx = msg.getData().getString("sjlx");
                        // An empty "sjlx" falls back to the saved default mode index, 0 when
                        // unset, and reloads the chaoYi flag. That index must be within
                        // ORDER_MODES. This path leaves selectedPriceType unchanged.
                        if (sjlx.isEmpty()) {
                            defaultOrderMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                            chaoYiOrderEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                            selectOrderMode(OrderModeConfig.ORDER_MODES[defaultOrderMode]);
                        } else {
                            // A non-empty "sjlx" is used directly and remembered as
                            // selectedPriceType.
                            selectOrderMode(sjlx);
                            selectedPriceType = sjlx;
                        }
                        resetPriceLabels();
                        resetOrderMode();
                        // A refresh is scheduled 100 ms later.
                        scheduleRefresh(100L);
                        break;
                    }

                    case 100011:
                    {
                        int index = msg.arg1;
                        onSingleSelected(index);
                        break;
                    }

                    case 100020:
                    {
                        int index = msg.arg1;
                        onDoubleSelected(index);
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    };
}
