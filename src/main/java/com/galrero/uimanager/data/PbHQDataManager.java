package com.galrero.uimanager.data;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.util.PbFieldUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.TreeMap;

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
    private final TreeMap<Short, PbNameTable> mNameTables = new TreeMap<Short, PbNameTable>();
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

    /** Every other contract (stocks, indices, futures, gold, ...). */
    public PbHQData getHQData_Other() {
        return mHQData_Other;
    }

    /** The name table of a market; null when the quote module sent none for it. */
    public PbNameTable getNameTable(short market) {
        return mNameTables.get(market);
    }

    /** The name tables' contracts whose code or name contains key (case ignored). */
    public ArrayList<PbNameTableItem> searchNameTable(String key) {
        ArrayList<PbNameTableItem> found = new ArrayList<PbNameTableItem>();
        String upper = key.toUpperCase();
        for (PbNameTable nameTable : mNameTables.values()) {
            for (PbNameTableItem item : nameTable.items) {
                if (item.ContractID.toUpperCase().contains(upper) || item.ContractName.toUpperCase().contains(upper)) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    /** The markets the quote module lists on connecting. */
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

    /**
     * The name tables the quote module sends on connecting: rows "3" market, "4" code, "5" name,
     * "21" price step.
     */
    public void parseNameTable(HqResponseData jData) {
        mNameTables.clear();
        for (Object o : (PacketDataList) jData.get("data")) {
            HqResponseData row = (HqResponseData) o;
            short market = Short.parseShort(row.getString("3"));
            PbNameTable nameTable = mNameTables.get(market);
            if (nameTable == null) {
                nameTable = new PbNameTable();
                mNameTables.put(market, nameTable);
            }
            PbNameTableItem item = new PbNameTableItem();
            item.MarketID = market;
            item.ContractID = row.getString("4");
            item.ContractName = row.getString("5");
            item.ExchContractID = item.ContractID;
            item.PriceStep = new BigDecimal(row.getString("21")).stripTrailingZeros().toPlainString();
            item.PriceDecimal = (short) Math.max(0, new BigDecimal(item.PriceStep).scale());
            item.PriceRate = BigDecimal.TEN.pow(item.PriceDecimal).intValue();
            nameTable.items.add(item);
        }
    }

    /**
     * A quotation reply or push: each row updates its contract where it is kept, the option kinds'
     * contracts and underlyings, and the other contracts for any market that is not an option market.
     */
    public void parseQuotation(HqResponseData jData) {
        for (Object o : (PacketDataList) jData.get("data")) {
            HqResponseData row = (HqResponseData) o;
            String market = row.getString("3");
            mHQData_QQ.addQuotation(row, false);
            mHQData_QHQQ.addQuotation(row, false);
            if (!PbGlobalData.getInstance().getQQHQMarketFromMainCfg().contains(market)
                    && !PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().contains(market)) {
                mHQData_Other.addQuotation(row, true);
            }
        }
    }

    private static int raw(int priceRate, String price) {
        return price == null ? 0 : new BigDecimal(price).multiply(BigDecimal.valueOf(priceRate)).intValue();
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
            trend.now = raw(record.PriceRate, row.getString("10"));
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
            PbNameTableItem item = new PbNameTableItem();
            PbNameTable table = getNameTable(market);
            if (table != null) {
                table.getItemData(item, market, row.getString("4"));
            }
            PbDealRecord deal = new PbDealRecord();
            deal.time = PbSTD.StringToInt(row.getString("17"));
            deal.now = raw(item.PriceRate, row.getString("10"));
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
            price.PriceDecimal = record.PriceDecimal;
            price.HQRecord = new PbHQRecord();
            price.HQRecord.nLastPrice = deal.now;
            item.price = PbFieldUtil.getFieldString(price, 5);
            item.volume = String.valueOf(deal.volume);
            list.add(item);
        }
        return list;
    }

    /** Empties every kind, before the data is loaded again. */
    public void clear() {
        mHQData_QQ.clear();
        mHQData_QHQQ.clear();
    }

    /** A base-data reply: its rows go to the kind their market belongs to in the settings. */
    public void parseBaseData(HqResponseData jData) {
        PacketDataList rows = (PacketDataList) jData.get("data");
        if (rows == null) {
            return;
        }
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
