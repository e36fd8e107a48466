/*
 * Holds one order's fields as strings and chars; clear() and copy() keep each listed field in
 * step, since clear() resets the record by copying a new one.
 */
package com.galrero.uimanager.data;

/**
 * An order as the order screen builds or tracks it. mMMLB '0' buy / '1' sell; mKPBZ '0' open,
 * '1' close, '2' close today; mWTZT its state ("" not sent, "1" working, "2" filled, "3" dead).
 */
public class PbTradeLocalRecord {
    public String mMarketCode = "";
    public String mStockCode = "";
    public String mStockMC = "";
    /**
     * A new or cleared record has '\0' here and in mKPBZ and mSJType, which matches no buy, sell,
     * open or close code.
     */
    public char mMMLB;
    public char mKPBZ;
    public String mWTSL = "";
    public String mWTPrice = "";
    public String mGDZH = "";
    public String mXWH = "";
    public String mXDXW = "";
    public String mWTBH = "";
    public String mWTSHJ = "";
    public String mWTZT = "";
    public String mWTZTMC = "";
    public String mBiaodiCode = "";
    public String mBiaodiMC = "";
    public char mSJType;
    public int mBDFlag;

    /**
     * Copying from a new record resets every field that copy() lists: strings to "", chars to '\0'
     * and mBDFlag to 0.
     */
    public void clear() {
        copy(new PbTradeLocalRecord());
    }

    /**
     * Takes each field from r; a field left out here is neither copied nor reset by clear().
     */
    public void copy(PbTradeLocalRecord r) {
        mMarketCode = r.mMarketCode;
        mStockCode = r.mStockCode;
        mStockMC = r.mStockMC;
        mMMLB = r.mMMLB;
        mKPBZ = r.mKPBZ;
        mWTSL = r.mWTSL;
        mWTPrice = r.mWTPrice;
        mGDZH = r.mGDZH;
        mXWH = r.mXWH;
        mXDXW = r.mXDXW;
        mWTBH = r.mWTBH;
        mWTSHJ = r.mWTSHJ;
        mWTZT = r.mWTZT;
        mWTZTMC = r.mWTZTMC;
        mBiaodiCode = r.mBiaodiCode;
        mBiaodiMC = r.mBiaodiMC;
        mSJType = r.mSJType;
        mBDFlag = r.mBDFlag;
    }
}
