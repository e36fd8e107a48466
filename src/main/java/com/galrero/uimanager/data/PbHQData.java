package com.galrero.uimanager.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import packet.json.data.HqResponseData;

/**
 * The quote data of one kind (stock options, futures options, ...): its contracts and their
 * underlyings. Pages get copies of the records.
 */
public class PbHQData {

    private final ArrayList<PbStockRecord> mStockList = new ArrayList<PbStockRecord>();
    private final ArrayList<PbStockRecord> mBiaoDiList = new ArrayList<PbStockRecord>();

    /**
     * Adds a base-data row (keys: "3" market, "4" code, "5" name, "20" multiplier, "21" price step,
     * "30"/"31" the option's underlying, "32" strike, "33" "0" call / "1" put, "34" expiry).
     */
    void addBaseData(HqResponseData row) {
        PbStockRecord record = new PbStockRecord();
        record.MarketID = Short.parseShort(row.getString("3"));
        record.ContractID = row.getString("4");
        record.ContractName = row.getString("5");
        record.PriceDecimal = (short) Math.max(0, new BigDecimal(row.getString("21")).stripTrailingZeros().scale());
        mStockList.add(record);
        if (row.getString("31") != null) {
            short market = Short.parseShort(row.getString("30"));
            String code = row.getString("31");
            PbOptionRecord option = new PbOptionRecord();
            option.StockMarket = market;
            option.StockCode = code;
            option.StrikePrice = Float.parseFloat(row.getString("32"));
            option.StrikeUnit = (int) Double.parseDouble(row.getString("20"));
            option.OptionType = (byte) ("1".equals(row.getString("33")) ? 1 : 0);
            option.StrikeDate = row.getString("34");
            record.OptionRecord = option;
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

    /** The stored record of market/code, from the contracts or the underlyings; null when none. */
    private PbStockRecord find(short market, String code) {
        for (PbStockRecord record : mStockList) {
            if (record.MarketID == market && record.ContractID.equals(code)) {
                return record;
            }
        }
        for (PbStockRecord record : mBiaoDiList) {
            if (record.MarketID == market && record.ContractID.equals(code)) {
                return record;
            }
        }
        return null;
    }

    /**
     * Copies the stored record of market/code into out; with clearUpdated its new-quote flag is
     * cleared after the copy, so the next read with the flag sees only later quotes. False when none.
     */
    public boolean getData(PbStockRecord out, short market, String code, boolean clearUpdated) {
        PbStockRecord record = find(market, code);
        if (record == null) {
            return false;
        }
        record.copyTo(out);
        if (clearUpdated && record.HQRecord != null) {
            record.HQRecord.bNewUpdated = false;
        }
        return true;
    }

    /** Adds a copy of record; one already stored is replaced only when replace. */
    public void addRecord(PbStockRecord record, boolean replace) {
        PbStockRecord stored = find(record.MarketID, record.ContractID);
        if (stored == null) {
            stored = new PbStockRecord();
            mStockList.add(stored);
        } else if (!replace) {
            return;
        }
        record.copyTo(stored);
    }

    /** Like getData; without a stored record out gets the contract's name-table entry. */
    public void search(PbStockRecord out, short market, String code) {
        if (!getData(out, market, code, false)) {
            PbNameTableItem item = new PbNameTableItem();
            PbNameTable nameTable = PbHQDataManager.getInstance().getNameTable(market);
            if (nameTable != null) {
                nameTable.getItemData(item, market, code);
            }
            out.MarketID = market;
            out.ContractID = item.ContractID == null ? code : item.ContractID;
            out.ContractName = item.ContractName;
            out.ExchContractID = item.ExchContractID;
            out.GroupFlag = item.GroupFlag;
        }
    }

    /**
     * Takes a quotation row (keys: "3" market, "4" code, "5" name, "10" last, "11"/"12" bid/ask,
     * "13" volume, "14" previous close, "15"/"16" bid/ask volume, "17" time HHMMSSmmm, "18" volume
     * of the latest deal, "21" price step) into the record it names; create adds the record when none
     * is stored. The record is flagged as newly updated.
     */
    void addQuotation(HqResponseData row, boolean create) {
        short market = Short.parseShort(row.getString("3"));
        PbStockRecord record = find(market, row.getString("4"));
        if (record == null) {
            if (!create) {
                return;
            }
            record = new PbStockRecord();
            record.MarketID = market;
            record.ContractID = row.getString("4");
            mStockList.add(record);
        }
        record.ContractName = row.getString("5");
        record.ExchContractID = record.ContractID;
        record.PriceDecimal = (short) Math.max(0, new BigDecimal(row.getString("21")).stripTrailingZeros().scale());
        BigDecimal rate = BigDecimal.TEN.pow(record.PriceDecimal);
        record.PriceRate = rate.intValue();
        PbHQRecord quote = new PbHQRecord();
        quote.MarketID = market;
        quote.ContractID = record.ContractID;
        quote.nLastPrice = new BigDecimal(row.getString("10")).multiply(rate).intValue();
        quote.nBuyPrice = new BigDecimal(row.getString("11")).multiply(rate).intValue();
        quote.nSellPrice = new BigDecimal(row.getString("12")).multiply(rate).intValue();
        quote.nPreClose = new BigDecimal(row.getString("14")).multiply(rate).intValue();
        quote.nBuyVolume = Long.parseLong(row.getString("15"));
        quote.nSellVolume = Long.parseLong(row.getString("16"));
        quote.nUpdateTime = Integer.parseInt(row.getString("17"));
        quote.currentCJ = Long.parseLong(row.getString("18"));
        quote.volume = Long.parseLong(row.getString("13"));
        quote.bNewUpdated = true;
        record.HQRecord = quote;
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

    /** Copies the stored underlying of market/code into out; false (out unchanged) when none. */
    public boolean getBiaoDiData(PbStockRecord out, short market, String code, boolean clearUpdated) {
        for (PbStockRecord biaoDi : mBiaoDiList) {
            if (biaoDi.MarketID == market && biaoDi.ContractID.equals(code)) {
                return getData(out, market, code, clearUpdated);
            }
        }
        return false;
    }

    public boolean searchBiaoDi(PbStockRecord out, short market, String code) {
        return getBiaoDiData(out, market, code, false);
    }

    /** The underlyings that have a quote (a deal), in the order their options came. */
    public ArrayList<PbCodeInfo> getBiaoDiListWithDeal() {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        for (PbStockRecord biaoDi : mBiaoDiList) {
            if (biaoDi.HQRecord != null) {
                list.add(new PbCodeInfo(biaoDi.MarketID, biaoDi.ContractID, biaoDi.GroupFlag, biaoDi.ContractName));
            }
        }
        return list;
    }

    /** The expiry months (yyyyMM) of the underlying's options, ascending. */
    public ArrayList<String> getDateArray(String code, short market) {
        ArrayList<String> months = new ArrayList<String>();
        for (PbStockRecord record : mStockList) {
            PbOptionRecord option = record.OptionRecord;
            if (option != null && option.StockMarket == market && option.StockCode.equals(code)
                    && !months.contains(option.StrikeDate.substring(0, 6))) {
                months.add(option.StrikeDate.substring(0, 6));
            }
        }
        Collections.sort(months);
        return months;
    }

    /** The calls (type 0) or puts (type 1) on the underlying expiring in month (yyyyMM; 0 any month). */
    public ArrayList<PbCodeInfo> getOptionList(String code, short market, int month, byte type) {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        for (PbStockRecord record : mStockList) {
            PbOptionRecord option = record.OptionRecord;
            if (option != null && option.StockMarket == market && option.StockCode.equals(code) && option.OptionType == type
                    && (month == 0 || option.StrikeDate.startsWith(String.valueOf(month)))) {
                list.add(new PbCodeInfo(record.MarketID, record.ContractID, record.GroupFlag, record.ContractName));
            }
        }
        return list;
    }

    /** The count most traded options with a quote, by volume. */
    public ArrayList<PbStockRecord> getHotOptionList(int count) {
        ArrayList<PbStockRecord> hot = new ArrayList<PbStockRecord>();
        for (PbStockRecord record : mStockList) {
            if (record.OptionRecord != null && record.HQRecord != null) {
                PbStockRecord copy = new PbStockRecord();
                record.copyTo(copy);
                hot.add(copy);
            }
        }
        Collections.sort(hot, new Comparator<PbStockRecord>() {
            @Override
            public int compare(PbStockRecord a, PbStockRecord b) {
                return Long.compare(b.HQRecord.volume, a.HQRecord.volume);
            }
        });
        return new ArrayList<PbStockRecord>(hot.subList(0, Math.min(count, hot.size())));
    }

    /** The underlyings of the options, each once. */
    public ArrayList<PbCodeInfo> getStockListByOptionList(ArrayList<PbCodeInfo> options) {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        for (PbCodeInfo code : options) {
            PbStockRecord record = find(code.MarketID, code.ContractID);
            if (record == null || record.OptionRecord == null) {
                continue;
            }
            PbStockRecord biaoDi = find(record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
            boolean listed = false;
            for (PbCodeInfo item : list) {
                listed = listed || (item.MarketID == biaoDi.MarketID && item.ContractID.equals(biaoDi.ContractID));
            }
            if (!listed) {
                list.add(new PbCodeInfo(biaoDi.MarketID, biaoDi.ContractID, biaoDi.GroupFlag, biaoDi.ContractName));
            }
        }
        return list;
    }
}
