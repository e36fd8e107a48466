package com.galrero.uimanager.data;

/**
 * The quote of a contract. Prices are raw ints: the price times the record's PriceRate; 0 means
 * none. nUpdateTime is HHMMSSmmm. bNewUpdated is set by a quote push and cleared when read.
 */
public class PbHQRecord {
    public short MarketID;
    public String ContractID = "";
    public int nLastPrice;
    public int nLastClose;
    public int nBuyPrice;
    public int nSellPrice;
    public long nBuyVolume;
    public long nSellVolume;
    public long volume;
    /** Volume of the latest deal. */
    public long currentCJ;
    public double dOpenInterest;
    public int nTradeDirect;
    public char TradingStatus;
    public int nUpdateTime;
    public boolean bNewUpdated;

    public boolean isbNewUpdated() {
        return bNewUpdated;
    }

    void copyFrom(PbHQRecord r) {
        MarketID = r.MarketID;
        ContractID = r.ContractID;
        nLastPrice = r.nLastPrice;
        nLastClose = r.nLastClose;
        nBuyPrice = r.nBuyPrice;
        nSellPrice = r.nSellPrice;
        nBuyVolume = r.nBuyVolume;
        nSellVolume = r.nSellVolume;
        volume = r.volume;
        currentCJ = r.currentCJ;
        dOpenInterest = r.dOpenInterest;
        nTradeDirect = r.nTradeDirect;
        TradingStatus = r.TradingStatus;
        nUpdateTime = r.nUpdateTime;
        bNewUpdated = r.bNewUpdated;
    }
}
