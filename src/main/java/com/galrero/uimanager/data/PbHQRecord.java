package com.galrero.uimanager.data;

/** The quote of a contract as the quote module last sent it. */
public class PbHQRecord {
    public short MarketID;
    public String ContractID = "";
    public double nLastPrice;
    /** Best bid (买一) and ask (卖一). */
    public double nBuyPrice;
    public double nSellPrice;
    public long nVolume;
    public double nPreClose;
    /** Counts the changes of the quote. */
    int version;
    boolean bNewUpdated;

    /** True when the copy holding this record got a changed quote on its last refresh. */
    public boolean isbNewUpdated() {
        return bNewUpdated;
    }

    PbHQRecord copy() {
        PbHQRecord copy = new PbHQRecord();
        copy.MarketID = MarketID;
        copy.ContractID = ContractID;
        copy.nLastPrice = nLastPrice;
        copy.nBuyPrice = nBuyPrice;
        copy.nSellPrice = nSellPrice;
        copy.nVolume = nVolume;
        copy.nPreClose = nPreClose;
        copy.version = version;
        return copy;
    }
}
