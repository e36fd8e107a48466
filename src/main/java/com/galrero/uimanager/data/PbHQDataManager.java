package com.galrero.uimanager.data;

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

    /** The name tables the quote module sends on connecting: rows "3" market, "4" code, "5" name. */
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
