package com.galrero.uimanager.data;

/** The latest quote of a contract; prices are raw (the price times 10^PriceDecimal of its record). */
public class PbHQRecord {
    public short MarketID;
    public String ContractID = "";
    public int nLastPrice;
    /** The previous close, the base of the day's change. */
    public int nPreClose;
    public int nBuyPrice;
    public int nSellPrice;
    public long nBuyVolume;
    public long nSellVolume;
    public long volume;
    /** Volume of the latest deal. */
    public long currentCJ;
    public double dOpenInterest;
    public int nTradeDirect;
    /** Time of the quote, HHMMSSmmm. */
    public int nUpdateTime;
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
        copy.nBuyVolume = nBuyVolume;
        copy.nSellVolume = nSellVolume;
        copy.volume = volume;
        copy.currentCJ = currentCJ;
        copy.dOpenInterest = dOpenInterest;
        copy.nTradeDirect = nTradeDirect;
        copy.nUpdateTime = nUpdateTime;
        copy.TradingStatus = TradingStatus;
        copy.bNewUpdated = bNewUpdated;
        return copy;
    }
}
