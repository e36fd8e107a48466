package com.galrero.uimanager.data;

/** The latest quote of a contract; prices are raw (the price times 10^PriceDecimal of its record). */
public class PbHQRecord {
    public short MarketID;
    public String ContractID = "";
    public int nLastPrice;
    /** The previous close, the base of the day's change. */
    public int nPreClose;
    /** Best bid (买一) and ask (卖一). */
    public int nBuyPrice;
    public int nSellPrice;
    public long volume;
    public char TradingStatus;
    boolean bNewUpdated;

    /** Whether the quote changed since it was last read with the flag cleared. */
    public boolean isbNewUpdated() {
        return bNewUpdated;
    }

    PbHQRecord copy() {
        PbHQRecord copy = new PbHQRecord();
        copy.MarketID = MarketID;
        copy.ContractID = ContractID;
        copy.nLastPrice = nLastPrice;
        copy.nPreClose = nPreClose;
        copy.nBuyPrice = nBuyPrice;
        copy.nSellPrice = nSellPrice;
        copy.volume = volume;
        copy.TradingStatus = TradingStatus;
        copy.bNewUpdated = bNewUpdated;
        return copy;
    }
}
