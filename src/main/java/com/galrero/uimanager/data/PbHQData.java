package com.galrero.uimanager.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import packet.json.data.HqResponseData;

/** The quote data of one kind (stock options, futures options, ...): its contracts and their underlyings. */
public class PbHQData {

    private final ArrayList<PbStockRecord> mStockList = new ArrayList<PbStockRecord>();
    private final ArrayList<PbStockRecord> mBiaoDiList = new ArrayList<PbStockRecord>();

    /** Adds a base-data row (keys: "3" market, "4" code, "30"/"31" the option's underlying). */
    void addBaseData(HqResponseData row) {
        PbStockRecord record = new PbStockRecord();
        record.MarketID = Short.parseShort(row.getString("3"));
        record.ContractID = row.getString("4");
        mStockList.add(record);
        if (row.getString("31") != null) {
            short market = Short.parseShort(row.getString("30"));
            String code = row.getString("31");
            for (PbStockRecord biaoDi : mBiaoDiList) {
                if (biaoDi.MarketID == market && biaoDi.ContractID.equals(code)) {
                    return;
                }
            }
            PbStockRecord biaoDi = new PbStockRecord();
            biaoDi.MarketID = market;
            biaoDi.ContractID = code;
            mBiaoDiList.add(biaoDi);
        }
    }

    synchronized PbStockRecord find(short market, String code) {
        for (PbStockRecord record : mStockList) {
            if (record.MarketID == market && record.ContractID.equalsIgnoreCase(code)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Copies the record of market and code (ignoring case) into out; false when there is none.
     * readUpdate clears the record's new-update flag once it is copied.
     */
    public synchronized boolean getData(PbStockRecord out, short market, String code, boolean readUpdate) {
        PbStockRecord record = find(market, code);
        if (record == null) {
            return false;
        }
        out.copyFrom(record);
        if (readUpdate) {
            record.HQRecord.bNewUpdated = false;
        }
        return true;
    }

    /** Adds a copy of record; one already there is replaced only when replace. */
    public synchronized void addRecord(PbStockRecord record, boolean replace) {
        PbStockRecord old = find(record.MarketID, record.ContractID);
        if (old == null) {
            old = new PbStockRecord();
            mStockList.add(old);
        } else if (!replace) {
            return;
        }
        old.copyFrom(record);
    }

    void clear() {
        mStockList.clear();
        mBiaoDiList.clear();
    }

    /** The underlyings of the options. */
    public ArrayList<PbStockRecord> getBiaoDiList() {
        return mBiaoDiList;
    }

    /** Orders the contracts by market, then code. */
    public void sort() {
        Collections.sort(mStockList, new Comparator<PbStockRecord>() {
            @Override
            public int compare(PbStockRecord a, PbStockRecord b) {
                return a.MarketID != b.MarketID ? a.MarketID - b.MarketID : a.ContractID.compareTo(b.ContractID);
            }
        });
    }
}
