package com.galrero.uimanager.data;

/** A contract's record in the quote data. */
public class PbStockRecord {
    public short MarketID;
    public String ContractID = "";
    public String ContractName = "";
    public String ExchContractID = "";
    public short GroupFlag;
    /** Decimals of the contract's prices: a raw price is the price times 10^PriceDecimal. */
    public short PriceDecimal;
    /** The latest quote; null until one arrived. */
    public PbHQRecord HQRecord;

    /** Copies every field into out (the quote as a copy of its own). */
    void copyTo(PbStockRecord out) {
        out.MarketID = MarketID;
        out.ContractID = ContractID;
        out.ContractName = ContractName;
        out.ExchContractID = ExchContractID;
        out.GroupFlag = GroupFlag;
        out.PriceDecimal = PriceDecimal;
        out.HQRecord = HQRecord == null ? null : HQRecord.copy();
    }
}
