package com.galrero.uimanager.data;

/** A contract's record in the quote data. */
public class PbStockRecord {
    public short MarketID;
    public String ContractID = "";
    public String ContractName = "";
    public String ExchContractID = "";
    public short GroupFlag;
    public short GroupOffset;
    public String GroupCode = "";
    /** Decimals of the contract's prices: a raw price is the price times 10^PriceDecimal. */
    public short PriceDecimal;
    /** 10^PriceDecimal. */
    public int PriceRate = 1;
    public int VolUnit = 1;
    public String MarketCode;
    /** The market group's trading sessions: TradeFields of them, each from Start to End. */
    public short TradeFields;
    public int[] Start = new int[4];
    public int[] End = new int[4];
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
        out.GroupCode = GroupCode;
        out.PriceDecimal = PriceDecimal;
        out.PriceRate = PriceRate;
        out.VolUnit = VolUnit;
        out.MarketCode = MarketCode;
        out.TradeFields = TradeFields;
        out.Start = Start.clone();
        out.End = End.clone();
        out.HQRecord = HQRecord == null ? null : HQRecord.copy();
        out.OptionRecord = OptionRecord;
    }
}
