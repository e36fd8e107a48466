package com.galrero.pbmobile.trade;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.AppHolder;
import com.galrero.pbmobile.BaseTradeFragment;
import com.galrero.pbmobile.customui.AlertDialogBuilder;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbDealRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbNameTable;
import com.galrero.uimanager.data.PbNameTableItem;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTrendRecord;
import com.galrero.uimanager.data.contract.ContractTypeUtil;
import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

import java.util.ArrayList;

/**
 * Order screen fragment: picks a contract from the self-selected list or from the position rows in
 * dataCacheA, keeps the trend and deal lists for the current quote, and builds the "close all" and
 * "quick reverse" orders from a position row.
 */
public class TradeOrderFragment extends BaseTradeFragment implements View.OnClickListener,
        View.OnTouchListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener{

    public boolean canTrade = false;

    public PbTradeLocalRecord orderRecord;
    public PbTradeLocalRecord localRecord2;
    public ArrayList<String> historyKeywords;

    private PbAutoCompleteTextView codeInput;
    private ImageView capitalSearchIcon;

    private HqResponseData dataCacheA;

    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private AlertDialogBuilder confirmDialog3;

    /**
     * Index of the highlighted position row; -1 means no row is selected.
     */
    private int selectedIndex = -1;

    /**
     * 添加分时记录
     */
    public void addTrendRecord(PbStockRecord quote, boolean bAddRec) {
        if (bAddRec) {
            PbTrendRecord rec = new PbTrendRecord();
            // Integer division drops the last five digits, so every update that shares the leading
            // digits falls into one bucket. For example, 93015123 / 100000 = 930.
            rec.time = quote.HQRecord.nUpdateTime / 100000;
            rec.volume = quote.HQRecord.currentCJ;
            rec.now = quote.HQRecord.nLastPrice;

            int total = trendRecords.size();
            // An update whose bucket is earlier than the last stored one is dropped, so the list
            // stays in time order.
            if (total == 0 || rec.time >= trendRecords.get(trendRecords.size()-1).time) {
                // A strictly newer bucket starts a new record. An equal bucket is merged into the
                // last record in the else branch.
                if (total == 0 || rec.time > trendRecords.get(trendRecords.size()-1).time) {
                    // Appending stops once the size passes 1500. Because the check is <=, the list
                    // can hold at most 1501 records.
                    if (total <= 1500) {
                        trendRecords.add(rec);
                    }
                } else {
                    // Same bucket: volume accumulates, while time and price take the latest
                    // update.
                    PbTrendRecord trend = trendRecords.get(trendRecords.size()-1);
                    trend.volume +=  rec.volume;
                    trend.time =  rec.time;
                    trend.now =  rec.now;
                }
            }
        }
    }

    /**
     * 添加成交记录
     */
    public void addDealRecord(PbStockRecord quote, boolean bAddRec) {
        if (bAddRec) {
            PbDealRecord rec = new PbDealRecord();
            // Integer division drops the last three digits of the update time, for example
            // 93015123 / 1000 = 93015.
            rec.time = quote.HQRecord.nUpdateTime / 1000;
            rec.now = quote.HQRecord.nLastPrice;
            rec.totalVolume = quote.HQRecord.volume * quote.VolUnit;
            rec.ccl = quote.HQRecord.dOpenInterest;
            rec.inoutflag = (byte) quote.HQRecord.nTradeDirect;
            // The first record is kept only if the quote has traded; its volume comes straight
            // from currentCJ.
            if (dealRecords.size() == 0) {
                if (quote.HQRecord.volume != 0) {
                    rec.volume = quote.HQRecord.currentCJ;
                    dealRecords.add(rec);
                }
            } else {
                // Later records are added only when the cumulative total grows. An equal or
                // smaller total is ignored, so repeated quotes add nothing. The new volume is the
                // difference, for example 1250 - 1200 = 50.
                if (rec.totalVolume > dealRecords.get(dealRecords.size() - 1).totalVolume) {
                    rec.volume = rec.totalVolume - dealRecords.get(dealRecords.size() - 1).totalVolume;
                    dealRecords.add(rec);
                }
            }
        }
    }

    /**
     * 选择自选股
     */
    private void selectSelfStock(int position) {
        // Selecting from the self-selected list always enables trading, even when position is out
        // of range below.
        canTrade = true;

        // Quote history belongs to the previous contract, so it is cleared before the new contract
        // is chosen.
        clearDealLists();
        clearTrendList();

        ArrayList<PbCodeInfo> selfStockList = PbSelfStockManager.getInstance().getSelfStockList();
        // The filtering below works on this copy, so the manager's own list is never modified.
        ArrayList<PbCodeInfo> mSelfStockList = new ArrayList<>();
        mSelfStockList.addAll(selfStockList);
        // Iterating backwards keeps the remaining indices valid while items are removed by index.
        for (int i = mSelfStockList.size() - 1; i >= 0; i--) {
            final PbCodeInfo codeInfo = mSelfStockList.get(i);
            PbNameTable pTable = PbHQDataManager.getInstance().getNameTable(codeInfo.MarketID);
            if (pTable == null) {
                mSelfStockList.remove(i);
            } else {
                final PbNameTableItem name = new PbNameTableItem();
                pTable.getItemData(name, codeInfo.MarketID, codeInfo.ContractID);
                if (name == null) {
                    mSelfStockList.remove(i);
                } else {
                    boolean bOption = ContractTypeUtil.isOption(name.MarketID, name.GroupFlag);
                    boolean isBond = ContractTypeUtil.isBond(name.MarketID, name.GroupFlag);
                    // Only option and bond contracts stay in the list, together with those whose
                    // market has a name table. position indexes this filtered list, not the full
                    // one.
                    if(!bOption && !isBond){
                        mSelfStockList.remove(i);
                    }
                }
            }
        }


        // An out-of-range position is ignored without clearing canTrade or the lists cleared
        // above.
        if(position < mSelfStockList.size()) {
            PbCodeInfo selectedCodeInfo = mSelfStockList.get(position);
            PbGlobalData.getInstance().setCurrentOption(selectedCodeInfo);
            resetOrderState();

            // dataCacheA must already be set, because there is no null check before this call.
            PacketDataList dataArr = (PacketDataList) dataCacheA.get("data");

            String canUseCountStr = "0";
            String isTodayPingCang;
            String contractCode;
            String marketCode;
            String canUseCount;
            String direction_key;
            boolean isToday;

            if (dataArr != null) {
                for (int j = 0; j < dataArr.size(); j++) {
                    HqResponseData recordData = (HqResponseData) dataArr.get(j);
                    contractCode = recordData.getString("63");

                    marketCode = recordData.getString("54");

                    // A row matches on contract code and market, ignoring case. If several rows
                    // match, the last one wins because the loop does not stop.
                    if (contractCode.equalsIgnoreCase(selectedCodeInfo.ContractID)
                            && marketCode.equalsIgnoreCase(String.valueOf(selectedCodeInfo.MarketID))) {

                        canUseCount = recordData.getString("137");

                        isTodayPingCang = recordData.getString("112");
                        // A value of 0 in field "112" selects the today-side frozen quantity
                        // lookup below.
                        if (PbSTD.StringToValue(isTodayPingCang) == 0) {
                            isToday = true;
                        } else {
                            isToday = false;
                        }

                        // 获取买卖方向
                        char direction = '2';
                        if (PbTradeData
                                .IsTradeMarketSupportPingJin(marketCode)) {
                            direction_key = recordData.getString("503");
                            if (direction_key != null)
                                direction = direction_key.charAt(0);
                        }

                        int directionIndex = 0;
                        if (direction == '2') {
                            directionIndex = 0;
                        } else if (direction == '1') {
                            directionIndex = 1;
                        }

                        // "-99999999" is a sentinel meaning the usable count was not supplied. It
                        // is then computed as field "135" minus the frozen quantity, floored at 0.
                        // For example, 10 - 3 = 7, while 3 - 5 gives 0.
                        if (canUseCount.equalsIgnoreCase("-99999999")) {
                            if(directionIndex == 0) {
                                int djsl = PbJYDataManager
                                        .getInstance()
                                        .getCurrentTradeData()
                                        .GetDJSL(contractCode, marketCode, isToday,
                                                0);
                                int ccsl = (int) PbSTD.StringToValue(recordData.getString("135"));
                                int kpsl = ccsl - djsl;
                                canUseCount = PbSTD.IntToString(kpsl<0?0:kpsl);
                            } else if(directionIndex == 1){
                                int djsl = PbJYDataManager
                                        .getInstance()
                                        .getCurrentTradeData()
                                        .GetJCDJSL(contractCode, marketCode, isToday,
                                                0);
                                int ccsl = (int) PbSTD.StringToValue(recordData.getString("135"));
                                int kpsl = ccsl - djsl;
                                canUseCount = PbSTD.IntToString(kpsl<0?0:kpsl);
                            }
                        }

                        canUseCountStr = canUseCount;
                        int count = (int) PbSTD.StringToValue(canUseCount);
                    }
                }

                // Only the literal "0" is blanked. A value like "0.0" would pass through
                // unchanged.
                if (canUseCountStr.equalsIgnoreCase("0")) {
                    canUseCountStr = "";
                }
                setPrice(canUseCountStr);
                // The subscription happens only when the position data exists. Without it, the
                // option is set but neither the price nor the subscription is updated.
                subscribeCodes(selectedCodeInfo, null);
            }
        }
    }

    /**
     * 选择一条数据
     */
    private void selectRow(int position){
        clearDealLists();
        clearTrendList();
        PbStockRecord quote = new PbStockRecord();

        PacketDataList dataArr = (PacketDataList) dataCacheA.get("data");
        // A missing list or a position past the end leaves the state unchanged, although the quote
        // lists were already cleared above.
        if(dataArr == null) return;
        if(position > dataArr.size()-1) return;

        // Tapping the selected row again deselects it; tapping any other row selects that one.
        if(selectedIndex == position) {
            selectedIndex = -1;
        } else {
            selectedIndex = position;
        }
        HqResponseData recordData = (HqResponseData) dataArr.get(position);

        String contractCode = recordData.getString("63");
        String marketCode = recordData.getString("54");
        String canUseCount = recordData.getString("137");

        boolean isToday = true;
        String isTodayPingCang = recordData.getString("112");
        if(PbSTD.StringToValue(isTodayPingCang) == 0){
            isToday = true;
        }else{
            isToday = false;
        }

        //获取买卖方向
        char direction = '2';


        if(PbTradeData.IsTradeMarketSupportPingJin(marketCode)){
            String direction_key = recordData.getString("503");
            if(direction_key != null)
                direction = direction_key.charAt(0);
        }


        StringBuffer marketAndCode = new StringBuffer();
        // The trade market and code are converted to the quote market; the quote code is written
        // into marketAndCode.
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode,contractCode,marketAndCode,null);
        PbCodeInfo info = new PbCodeInfo();
        // If the quote loads, its IDs are used. Otherwise the converted code and market are used
        // directly, so a current option is always set.
        if(loadStockDataByCode(quote,(short)hqMarket,marketAndCode.toString(),false)){
            info.ContractID = quote.ContractID;
            info.MarketID = quote.MarketID;
            PbGlobalData.getInstance().setCurrentOption(info);
            resetOrderState();

        }else{
            info.ContractID = marketAndCode.toString();
            info.MarketID = (short) hqMarket;
            PbGlobalData.getInstance().setCurrentOption(info);
            resetOrderState();
        }

        // The order count comes from settings, falling back to 1 when it has not been set.
        int num = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QH", 1);
        setPrice(String.valueOf(num));
    }

    /**
     * 处理全部平仓的消息
     */
    private void handleSingleOrderMessage(Message msg){
        // The online timer is reset before any validation, so even a rejected request counts as
        // activity.
        PbJYDataManager.getInstance().resetOnlineTime();
        // arg1 is the row index into the position list.
        int position = msg.arg1;
        if(this.dataCacheA == null) return ;
        PacketDataList dataArr = (PacketDataList) this.dataCacheA.get("data");
        if(dataArr == null) return;
        if(position > dataArr.size()-1) return;
        HqResponseData recordData = (HqResponseData) dataArr.get(position);

        int boundary =  position;
        if(boundary < dataArr.size()){

            boolean isToday;
            String poistionCanUserCount = recordData.getString("137");
            isToday = (PbSTD.StringToValue(recordData.getString("112")) == 0)?true:false;
            char direction = '2';
            //获取买卖方向
            String marketCode = recordData.getString("54");
            if( PbTradeData.IsTradeMarketSupportPingJin(marketCode)){
                String direction_key = recordData.getString("503");
                if(direction_key != null)
                    direction = direction_key.charAt(0);
            }

            int directionIndex = 0;
            if(direction == '2'){
                directionIndex = 0;
            }else if(direction == '1'){
                directionIndex = 1;
            }
            // Field "64" is the display name. When it is empty, the contract code is shown
            // instead.
            String price = recordData.getString("64");
            if(price == null||price.isEmpty()){
                price = recordData.getString("63");
            }
            String averagePrice = recordData.getString("136");
            String contractCode = recordData.getString("63");
            String canUseCounts = poistionCanUserCount;
            if(canUseCounts.equalsIgnoreCase("-99999999")){
                int djsl = 0;
                if(directionIndex == 0) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractCode, marketCode, isToday, 0);
                } else if(directionIndex == 1) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractCode, marketCode, isToday, 0);
                }
                int ccsl = (int)PbSTD.StringToValue(recordData.getString("135"));
                int kpsl = ccsl - djsl;
                kpsl = kpsl<0?0:kpsl;
                canUseCounts = PbSTD.IntToString(kpsl);
            }

            // A zero usable count only shows a notice, and no order is built.
            if(PbSTD.StringToInt(canUseCounts) == 0){
                AlertDialogBuilder dialog = new AlertDialogBuilder(AppHolder.getInstance().getContext()).init()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setMessage("可用数量为零")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.show();
            }else {
                String details = String.format("%s        均价：%s    %s张", price,averagePrice,canUseCounts);
                // The shared record is cleared so fields from an earlier order do not carry over.
                orderRecord.clear();

                HqResponseData temRecord = (HqResponseData)((PacketDataList) this.dataCacheA.get("data")).get(boundary);
                String contractCode2 = temRecord.getString("63");//获取合约代码
                String marketCode2 = temRecord.getString("54");//市场代码
                orderRecord.mMarketCode = marketCode2;
                orderRecord.mStockCode = contractCode2;

                String buyType = "";
                // A position whose "112" starts with '0' is closed by selling (mMMLB '1'); any
                // other value is closed by buying (mMMLB '0'). An empty "112" would throw here.
                if(temRecord.getString("112").charAt(0) == '0'){//多头
                    buyType = "卖出";
                    orderRecord.mMMLB = '1';
                }else {
                    buyType = "买入";
                    orderRecord.mMMLB = '0';
                }

                StringBuffer marketAndCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode2,contractCode2,marketAndCode,null);
                PbStockRecord quote = new PbStockRecord();
                loadStockDataByCode(quote, (short) hqMarket, marketAndCode.toString(), false);

                // The price mode comes from the close-all setting, default 0.
                int lastPriType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QH", 0);
                String couldGetPrice = getOrderValue(lastPriType, quote, orderRecord.mMMLB, true);
                // For modes 0, 1 and 2, a price of 0 aborts the order. Other modes skip this
                // check.
                if(lastPriType == 0
                        || lastPriType == 2
                        || lastPriType == 1){
                    float mCouldGetPrice = PbSTD.StringToValue(couldGetPrice);
                    if(mCouldGetPrice == 0){
                        AlertDialogBuilder dialog = new AlertDialogBuilder(activity).init().setTitle("提示").setMessage("无法获取正确的价格")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        dialog.show();
                        return;
                    }
                }

                // mWTPrice is taken before the " 备兑" suffix is appended, so the suffix only
                // reaches the confirmation text.
                orderRecord.mWTPrice = couldGetPrice;
                orderRecord.mWTSL = canUseCounts;


                String buyFlag = "";
                // Direction index 1 closes today's position (mKPBZ '2'). Index 0 is an ordinary
                // close (mKPBZ '1').
                if (directionIndex != 0) {
                    orderRecord.mKPBZ = '2';
                    buyFlag = buyType + "平今";
                }else{
                    orderRecord.mKPBZ = '1';
                    buyFlag = buyType + "平仓";
                }

                if (orderRecord.mBDFlag == 1) {
                    couldGetPrice += " 备兑";
                }

                String purchase = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode2);
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode2);
                orderRecord.mGDZH = purchase;
                orderRecord.mXWH = xwh;
                orderRecord.mSJType = '0';

                //下单方式确认
                if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)){
                    //关闭下单方式确认，直接下单
                    placeOrder(orderRecord,true,true);
                    resetRequestFlag();
                    return ;
                }else if(confirmDialog3 ==null){
                    confirmDialog3 = new AlertDialogBuilder(getActivity()).init();
                }else{
                    confirmDialog3.dismiss();
                }
                confirmDialog3.clearContent();

                confirmDialog3.setTitle("委托确认")
                        .setOrderContent(price, orderRecord.mStockCode, couldGetPrice, orderRecord.mWTSL, null)
                        .setOrderType(buyFlag).setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                placeOrder(orderRecord,true,true);
                                resetRequestFlag();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        }
    }

    /**
     * 处理快捷反手的消息
     */
    private void handleReverseOrderMessage(Message msg){
        PbJYDataManager.getInstance().resetOnlineTime();
        int position = msg.arg1;
        if(this.dataCacheA == null) return ;
        PacketDataList dataArr = (PacketDataList) this.dataCacheA.get("data");
        if(dataArr == null) return;
        if(position > dataArr.size()-1) return;
        HqResponseData recordData = (HqResponseData) dataArr.get(position);
        int boundary = position;
        if(boundary < dataArr.size()){
            boolean isToday;
            // Same usable-count, direction and sentinel rules as the close-all handler.
            String ketpingcangshuliang = recordData.getString("137");
            isToday = (PbSTD.StringToValue(recordData.getString("112")) == 0)?true:false;
            String xianjia = recordData.getString("64");
            if(xianjia == null||xianjia.isEmpty()){
                xianjia = recordData.getString("63");
            }
            String price = xianjia;
            String averagePrice = recordData.getString("136");
            String contractCode = recordData.getString("63");
            String marketCode = recordData.getString("54");

            //获取买卖方向
            char direction = '2';
            if( PbTradeData.IsTradeMarketSupportPingJin(recordData.getString("54"))){
                String direction_key = recordData.getString("503");
                if(direction_key != null)
                    direction = direction_key.charAt(0);
            }

            int directionIndex = 0;
            if(direction == '2'){
                directionIndex = 0;
            }else if(direction == '1'){
                directionIndex = 1;
            }
            String value = ketpingcangshuliang;
            if(value.equalsIgnoreCase("-99999999")){
                int djsl = 0;
                if(directionIndex == 0) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(contractCode, marketCode, isToday, 0);
                } else if(directionIndex == 1) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(contractCode, marketCode, isToday, 0);
                }
                int ccsl = (int)PbSTD.StringToValue(recordData.getString("135"));
                int kpsl = ccsl - djsl;
                kpsl = kpsl<0?0:kpsl;
                value = PbSTD.IntToString(kpsl);
            }
            String canUseCountStr = value;
            if(PbSTD.StringToInt(canUseCountStr) == 0){
                AlertDialogBuilder dialog = new AlertDialogBuilder(AppHolder.getInstance().getContext()).init()
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setMessage("可用数量为零")
                        .setNegativeButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                dialog.show();
                return ;
            }else {
                String details = String.format("%s        均价：%s    %s张", price,averagePrice,canUseCountStr);
                orderRecord.clear();
                localRecord2.clear();
                HqResponseData temRecord = (HqResponseData)((PacketDataList) this.dataCacheA.get("data")).get(boundary);
                String contractCode2 = temRecord.getString("63");//获取合约代码
                String marketCode2 = temRecord.getString("54");//市场代码
                orderRecord.mMarketCode = marketCode;
                localRecord2.mMarketCode = marketCode;
                orderRecord.mStockCode = contractCode;
                localRecord2.mStockCode = contractCode;

                //买卖
                String buyType = "";
                // The closing side follows "112": '0' sells, anything else buys.
                if(temRecord.getString("112").charAt(0) == '0'){//多头
                    buyType = "卖出";
                    orderRecord.mMMLB = '1';
                }else {
                    buyType = "买入";
                    orderRecord.mMMLB = '0';
                }
                //开仓
                String kaiping = "";
                // The opening order uses the same side as the closing one. Because the closing
                // side is opposite to the held position, the new position is reversed.
                if(orderRecord.mMMLB == '0'){
                    localRecord2.mMMLB = '0';
                    kaiping = "买入开仓";
                }else if(orderRecord.mMMLB == '1'){
                    kaiping = "卖出开仓";
                    localRecord2.mMMLB = '1';
                }

                StringBuffer marketAndCode = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode2,contractCode2,marketAndCode,null);
                PbStockRecord quote = new PbStockRecord();
                loadStockDataByCode(quote,(short)hqMarket,marketAndCode.toString(),false);


                // The price mode comes from the quick-reverse setting, default 0.
                int lastPriType = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_QH", 0);
                String couldGetPrice = getOrderValue(lastPriType,quote,orderRecord.mMMLB, false);

                // Prices are looked up separately for the closing and the opening order. For modes
                // 0, 1 and 2, if either price is 0, nothing is sent.
                String couldGetPrice2 = getOrderValue(lastPriType,quote,localRecord2.mMMLB, false);
                if(lastPriType == 0
                        || lastPriType == 2
                        || lastPriType == 1){
                    float mCouldGetPrice = PbSTD.StringToValue(couldGetPrice);
                    float mCouldGetPrice2 = PbSTD.StringToValue(couldGetPrice2);
                    if(mCouldGetPrice == 0 || mCouldGetPrice2 == 0){

                        AlertDialogBuilder dialog = new AlertDialogBuilder(activity).init().setTitle("提示").setMessage("无法获取正确的价格")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                        dialog.show();
                        return;
                    }
                }

                orderRecord.mWTPrice = couldGetPrice;
                localRecord2.mWTPrice = couldGetPrice2;
                orderRecord.mWTSL = canUseCountStr;
                // Both orders carry the same quantity, so the reverse opens exactly as much as it
                // closes.
                localRecord2.mWTSL = canUseCountStr;
                //平今或平仓
                String buyFlag = "";
                if (directionIndex != 0) {
                    orderRecord.mKPBZ = '2';
                    buyFlag = buyType + "平今";
                }else{
                    orderRecord.mKPBZ = '1';
                    buyFlag = buyType + "平仓";
                }

                // '0' marks the second order as an opening order.
                localRecord2.mKPBZ = '0';

                String purchase = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCode2);
                String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCode2);
                orderRecord.mGDZH = purchase;
                orderRecord.mXWH = xwh;
                orderRecord.mSJType = '0';

                localRecord2.mGDZH = purchase;
                localRecord2.mXWH = xwh;
                localRecord2.mSJType = '0';
                //获取自动撤单时间
                int time = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QH", 10);
                // Unlike the close-all path, the dialog is prepared before the confirmation
                // setting is checked.
                if (confirmDialog3 != null) {
                    confirmDialog3.dismiss();
                } else {
                    confirmDialog3 = new AlertDialogBuilder(getActivity()).init();
                }
                confirmDialog3.clearContent();

                if(!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true)){
                    // historyKeywords is cleared just before sending, on both the direct path and
                    // the confirmed path.
                    historyKeywords.clear();
                    placeOrder(orderRecord,false,true);
                    return;
                }else {
                    confirmDialog3.setTitle("委托确认")
                            .setOrderContent(price, orderRecord.mStockCode, orderRecord.mWTPrice, orderRecord.mWTSL, null)
                            .setOrderType(buyFlag).showSecondOrder()
                            .setSecondOrderContent(price, localRecord2.mStockCode, localRecord2.mWTPrice, localRecord2.mWTSL)
                            .setSecondOrderType(kaiping).setCancelable(false).setCanceledOnTouchOutside(false)
                            .setAutoCancelTime(PbSTD.IntToString(time))
                            .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    historyKeywords.clear();
                                    placeOrder(orderRecord,false,true);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Moves the cursor to the end after every change. setSelection does not change the text, so it
     * does not re-trigger this watcher.
     */
    class CursorToEndWatcher implements TextWatcher{
        private EditText editText;

        public CursorToEndWatcher(EditText editText,TextView codeView){
            this.editText = editText;
        }

        public void afterTextChanged(Editable s) {
            int position = this.editText.getText().length();
            this.editText.setSelection(position);
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

}
