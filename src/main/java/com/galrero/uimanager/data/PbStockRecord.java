package com.galrero.uimanager.data;

/** A contract's record in the quote data. */
public class PbStockRecord {
    public short MarketID;
    public String ContractID = "";
    public String ContractName = "";
    public String ExchContractID = "";
    public short GroupFlag;
    public short GroupOffset;
    /** Decimals of the contract's prices: a raw price is the price times 10^PriceDecimal. */
    public short PriceDecimal;
    /** The latest quote; null until one arrived. */
    public PbHQRecord HQRecord;
    /** The option terms; null for a contract that is no option. */
    public PbOptionRecord OptionRecord;

    /** Copies every field into out (the quote as a copy of its own). */
    void copyTo(PbStockRecord out) {
        out.MarketID = MarketID;
        out.ContractID = ContractID;
        out.ContractName = ContractName;
        out.ExchContractID = ExchContractID;
        out.GroupFlag = GroupFlag;
        out.GroupOffset = GroupOffset;
        out.PriceDecimal = PriceDecimal;
        out.HQRecord = HQRecord == null ? null : HQRecord.copy();
        out.OptionRecord = OptionRecord;
    }
}
