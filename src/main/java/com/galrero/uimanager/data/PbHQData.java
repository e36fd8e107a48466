package com.galrero.uimanager.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import packet.json.data.HqResponseData;

/**
 * The quote data of one kind (stock options, futures options, ...): its contracts and their
 * underlyings. Pages get copies of the records; a copy refreshed with getData(..., true) tells by
 * HQRecord.isbNewUpdated() whether its quote changed since.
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
        record.PriceDecimal = decimals(row.getString("21"));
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
            option.ExpireDate = row.getString("34");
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

    /** Digits after the point of a price step ("0.001" gives 3, "10.0" gives 0). */
    static int decimals(String priceStep) {
        if (priceStep == null) {
            return 0;
        }
        return Math.max(0, new BigDecimal(priceStep).stripTrailingZeros().scale());
    }

    /**
     * A quotation row (keys "3" market, "4" code, "5" name, "10" last, "11" bid, "12" ask, "13"
     * volume, "14" previous close, "21" price step) for a contract or underlying of this kind.
     */
    void updateQuotation(HqResponseData row) {
        short market = Short.parseShort(row.getString("3"));
        String code = row.getString("4");
        PbStockRecord record = find(mStockList, market, code);
        if (record == null) {
            record = find(mBiaoDiList, market, code);
        }
        if (record == null) {
            return;
        }
        record.ContractName = row.getString("5");
        if (row.getString("21") != null) {
            record.PriceDecimal = decimals(row.getString("21"));
        }
        PbHQRecord quote = record.HQRecord == null ? new PbHQRecord() : record.HQRecord;
        double last = Double.parseDouble(row.getString("10"));
        double bid = Double.parseDouble(row.getString("11"));
        double ask = Double.parseDouble(row.getString("12"));
        long volume = Long.parseLong(row.getString("13"));
        double preClose = Double.parseDouble(row.getString("14"));
        if (record.HQRecord == null || quote.nLastPrice != last || quote.nBuyPrice != bid || quote.nSellPrice != ask
                || quote.nVolume != volume || quote.nPreClose != preClose) {
            quote.MarketID = market;
            quote.ContractID = code;
            quote.nLastPrice = last;
            quote.nBuyPrice = bid;
            quote.nSellPrice = ask;
            quote.nVolume = volume;
            quote.nPreClose = preClose;
            quote.version++;
            record.HQRecord = quote;
        }
    }

    private static PbStockRecord find(ArrayList<PbStockRecord> list, short market, String code) {
        for (PbStockRecord record : list) {
            if (record.MarketID == market && record.ContractID.equals(code)) {
                return record;
            }
        }
        return null;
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

    /** Fills out with the contract's record; false (out unchanged) for an unknown contract. */
    public boolean getData(PbStockRecord out, short market, String code, boolean refresh) {
        PbStockRecord record = find(mStockList, market, code);
        if (record == null) {
            return false;
        }
        out.copyFrom(record);
        return true;
    }

    /** Fills out with the underlying's record; false (out unchanged) for an unknown underlying. */
    public boolean getBiaoDiData(PbStockRecord out, short market, String code, boolean refresh) {
        PbStockRecord record = find(mBiaoDiList, market, code);
        if (record == null) {
            return false;
        }
        out.copyFrom(record);
        return true;
    }

    public boolean searchBiaoDi(PbStockRecord out, short market, String code) {
        return getBiaoDiData(out, market, code, false);
    }

    /** A contract or an underlying of this kind. */
    public boolean search(PbStockRecord out, short market, String code) {
        return getData(out, market, code, false) || getBiaoDiData(out, market, code, false);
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
                    && !months.contains(option.ExpireDate.substring(0, 6))) {
                months.add(option.ExpireDate.substring(0, 6));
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
                    && (month == 0 || option.ExpireDate.startsWith(String.valueOf(month)))) {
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
                copy.copyFrom(record);
                hot.add(copy);
            }
        }
        Collections.sort(hot, new Comparator<PbStockRecord>() {
            @Override
            public int compare(PbStockRecord a, PbStockRecord b) {
                return Long.compare(b.HQRecord.nVolume, a.HQRecord.nVolume);
            }
        });
        return new ArrayList<PbStockRecord>(hot.subList(0, Math.min(count, hot.size())));
    }

    /** The underlyings of the options, each once. */
    public ArrayList<PbCodeInfo> getStockListByOptionList(ArrayList<PbCodeInfo> options) {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        for (PbCodeInfo code : options) {
            PbStockRecord record = find(mStockList, code.MarketID, code.ContractID);
            if (record == null || record.OptionRecord == null) {
                continue;
            }
            PbStockRecord biaoDi = find(mBiaoDiList, record.OptionRecord.StockMarket, record.OptionRecord.StockCode);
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
