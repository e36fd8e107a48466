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
