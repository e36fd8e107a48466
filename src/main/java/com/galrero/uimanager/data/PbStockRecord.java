package com.galrero.uimanager.data;

/** A contract's record in the quote data. */
public class PbStockRecord {
    public short MarketID;
    public String ContractID = "";
    public String ContractName = "";
    public short GroupFlag;
    public short GroupOffset;
    /** Digits of a price, from the contract's price step. */
    public int PriceDecimal;
    /** The contract's quote; null until one arrived. */
    public PbHQRecord HQRecord;
    /** The option terms; null for a contract that is no option. */
    public PbOptionRecord OptionRecord;

    /** Takes over src's fields; the quote is copied and flagged new when it changed since this record's copy. */
    void copyFrom(PbStockRecord src) {
        int oldVersion = HQRecord == null ? -1 : HQRecord.version;
        MarketID = src.MarketID;
        ContractID = src.ContractID;
        ContractName = src.ContractName;
        GroupFlag = src.GroupFlag;
        GroupOffset = src.GroupOffset;
        PriceDecimal = src.PriceDecimal;
        OptionRecord = src.OptionRecord;
        HQRecord = src.HQRecord == null ? null : src.HQRecord.copy();
        if (HQRecord != null) {
            HQRecord.bNewUpdated = HQRecord.version != oldVersion;
        }
    }
}
