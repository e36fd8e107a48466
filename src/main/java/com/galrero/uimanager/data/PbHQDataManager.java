package com.galrero.uimanager.data;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.util.PbFieldUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * The quote data by kind, filled from the quote module's replies: the module hands each reply's
 * JSON here before it delivers the reply to the page.
 */
public class PbHQDataManager {

    private static final PbHQDataManager INSTANCE = new PbHQDataManager();

    private final PbHQData mHQData_QQ = new PbHQData();
    private final PbHQData mHQData_QHQQ = new PbHQData();
    private final PbHQData mHQData_Other = new PbHQData();
    /** The name tables and markets the quote module lists on connecting; clear() keeps them. */
    private final HashMap<Short, PbNameTable> mNameTables = new HashMap<Short, PbNameTable>();
    private final PbMarketInfo mMarketInfo = new PbMarketInfo();

    public static PbHQDataManager getInstance() {
        return INSTANCE;
    }

    /** Stock options. */
    public PbHQData getHQData_QQ() {
        return mHQData_QQ;
    }

    /** Futures options. */
    public PbHQData getHQData_QHQQ() {
        return mHQData_QHQQ;
    }

    /** Futures and every other contract. */
    public PbHQData getHQData_Other() {
        return mHQData_Other;
    }

    /** Empties every kind, before the data is loaded again. */
    public void clear() {
        mHQData_QQ.clear();
        mHQData_QHQQ.clear();
        mHQData_Other.clear();
    }

    public synchronized PbNameTable getNameTable(short market) {
        return mNameTables.get(market);
    }

    synchronized Collection<PbNameTable> getNameTables() {
        return new ArrayList<PbNameTable>(mNameTables.values());
    }

    public PbMarketInfo getMarketInfo() {
        return mMarketInfo;
    }

    /** The markets of a general-data reply ("3" id, "5" name). */
    public void parseGeneralData(HqResponseData jData) {
        for (Object o : (PacketDataList) jData.get("data")) {
            HqResponseData row = (HqResponseData) o;
            PbMarketBasicInfo info = new PbMarketBasicInfo();
            info.MarketID = Short.parseShort(row.getString("3"));
            info.Code = row.getString("5");
            mMarketInfo.put(info);
        }
    }

    /** Base-data rows ("3" market, "4" code, "5" name, "21" price step) into the name tables. */
    public synchronized void parseNameTable(HqResponseData jData) {
        for (Object o : (PacketDataList) jData.get("data")) {
            HqResponseData row = (HqResponseData) o;
            PbNameTableItem item = new PbNameTableItem();
            item.MarketID = Short.parseShort(row.getString("3"));
            item.ContractID = row.getString("4");
            item.ExchContractID = item.ContractID;
            item.ContractName = row.getString("5");
            item.PriceStep = PbSTD.subZeroAndDot(new BigDecimal(row.getString("21")).toPlainString());
            item.PriceDecimal = (short) Math.max(0, new BigDecimal(item.PriceStep).scale());
            item.PriceRate = (int) Math.pow(10, item.PriceDecimal);
            PbNameTable table = mNameTables.get(item.MarketID);
            if (table == null) {
                table = new PbNameTable();
                mNameTables.put(item.MarketID, table);
            }
            table.put(item);
        }
    }

    private PbHQData kindOf(short market) {
        if (PbGlobalData.getInstance().getQQHQMarketFromMainCfg().contains(String.valueOf(market))) {
            return mHQData_QQ;
        }
        return PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().contains(String.valueOf(market)) ? mHQData_QHQQ : mHQData_Other;
    }

    private static int raw(PbStockRecord record, String price) {
        return price == null ? 0 : Math.round(PbSTD.StringToValue(price) * record.PriceRate);
    }

    /**
     * A quotation reply or quote push: each row's quote ("10" last, "11" bid, "12" ask, "13" volume,
     * "14" previous close, "15"/"16" bid/ask volume, "17" time HHMMSSmmm, "18" latest deal volume)
     * goes into its record, made from the name table when missing, and marks it newly updated.
     */
    public void parseQuotation(HqResponseData jData) {
        for (Object o : (PacketDataList) jData.get("data")) {
            HqResponseData row = (HqResponseData) o;
            short market = Short.parseShort(row.getString("3"));
            String code = row.getString("4");
            PbHQData kind = kindOf(market);
            synchronized (kind) {
                PbStockRecord record = kind.find(market, code);
                if (record == null || record.ContractName.isEmpty()) {
                    PbStockRecord named = new PbStockRecord();
                    named.MarketID = market;
                    named.ContractID = code;
                    named.ContractName = row.getString("5");
                    named.ExchContractID = code;
                    PbNameTable table = getNameTable(market);
                    PbNameTableItem item = new PbNameTableItem();
                    if (table != null && table.getItemData(item, market, code)) {
                        named.PriceDecimal = item.PriceDecimal;
                        named.PriceRate = item.PriceRate;
                        named.VolUnit = item.VolUnit;
                    }
                    kind.addRecord(named, true);
                    record = kind.find(market, code);
                }
                PbHQRecord hq = record.HQRecord;
                hq.MarketID = market;
                hq.ContractID = code;
                hq.nLastPrice = raw(record, row.getString("10"));
                hq.nBuyPrice = raw(record, row.getString("11"));
                hq.nSellPrice = raw(record, row.getString("12"));
                hq.nLastClose = raw(record, row.getString("14"));
                hq.volume = (long) PbSTD.StringToValue(row.getString("13"));
                hq.nBuyVolume = (long) PbSTD.StringToValue(row.getString("15"));
                hq.nSellVolume = (long) PbSTD.StringToValue(row.getString("16"));
                hq.nUpdateTime = PbSTD.StringToInt(row.getString("17"));
                hq.currentCJ = (long) PbSTD.StringToValue(row.getString("18"));
                hq.bNewUpdated = true;
            }
        }
    }

    /** A trend reply (rows "17" time HHMM, "10" price, "18" volume) as trend records of record. */
    public ArrayList<PbTrendRecord> parseHQTrendData(HqResponseData jData, PbStockRecord record) {
        PacketDataList rows = (PacketDataList) jData.get("data");
        if (rows == null || record == null) {
            return null;
        }
        ArrayList<PbTrendRecord> list = new ArrayList<PbTrendRecord>();
        for (Object o : rows) {
            HqResponseData row = (HqResponseData) o;
            PbTrendRecord trend = new PbTrendRecord();
            trend.time = PbSTD.StringToInt(row.getString("17"));
            trend.now = raw(record, row.getString("10"));
            trend.volume = (long) PbSTD.StringToValue(row.getString("18"));
            list.add(trend);
        }
        return list;
    }

    /** A tick reply (rows "3" market, "4" code, "17" time HHMMSS, "10" price, "18" volume, "13" total). */
    public ArrayList<PbDealRecord> parseHQDetailData(HqResponseData jData) {
        PacketDataList rows = (PacketDataList) jData.get("data");
        if (rows == null) {
            return null;
        }
        ArrayList<PbDealRecord> list = new ArrayList<PbDealRecord>();
        for (Object o : rows) {
            HqResponseData row = (HqResponseData) o;
            short market = Short.parseShort(row.getString("3"));
            PbStockRecord rate = new PbStockRecord();
            PbNameTable table = getNameTable(market);
            PbNameTableItem item = new PbNameTableItem();
            if (table != null && table.getItemData(item, market, row.getString("4"))) {
                rate.PriceRate = item.PriceRate;
            }
            PbDealRecord deal = new PbDealRecord();
            deal.time = PbSTD.StringToInt(row.getString("17"));
            deal.now = raw(rate, row.getString("10"));
            deal.volume = (long) PbSTD.StringToValue(row.getString("18"));
            deal.totalVolume = (long) PbSTD.StringToValue(row.getString("13"));
            list.add(deal);
        }
        return list;
    }

    /** The last limit deals of record, newest first, as the deal list shows them; null without a record. */
    public ArrayList<PbCJListData> getFilterDealList(PbStockRecord record, ArrayList<PbDealRecord> deals, int limit) {
        if (record == null) {
            return null;
        }
        ArrayList<PbCJListData> list = new ArrayList<PbCJListData>();
        for (int i = deals.size() - 1; i >= 0 && list.size() < limit; i--) {
            PbDealRecord deal = deals.get(i);
            PbCJListData item = new PbCJListData();
            item.time = String.format("%02d:%02d:%02d", deal.time / 10000, deal.time / 100 % 100, deal.time % 100);
            PbStockRecord price = new PbStockRecord();
            price.PriceRate = record.PriceRate;
            price.PriceDecimal = record.PriceDecimal;
            price.HQRecord.nLastPrice = deal.now;
            item.price = PbFieldUtil.getFieldString(price, 5);
            item.volume = String.valueOf(deal.volume);
            list.add(item);
        }
        return list;
    }

    /** A base-data reply: its rows go to the kind their market belongs to in the settings. */
    public void parseBaseData(HqResponseData jData) {
        PacketDataList rows = (PacketDataList) jData.get("data");
        if (rows == null) {
            return;
        }
        parseNameTable(jData);
        for (Object o : rows) {
            HqResponseData row = (HqResponseData) o;
            String market = row.getString("3");
            if (PbGlobalData.getInstance().getQQHQMarketFromMainCfg().contains(market)) {
                mHQData_QQ.addBaseData(row);
            } else if (PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().contains(market)) {
                mHQData_QHQQ.addBaseData(row);
            }
        }
    }
}
