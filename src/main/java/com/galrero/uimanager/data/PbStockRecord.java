package com.galrero.uimanager.data;

/** A contract's record in the quote data. */
public class PbStockRecord {
    public short MarketID;
    public String ContractID = "";
    public String ContractName = "";
    public String ExchContractID = "";
    public short GroupOffset;
    public short GroupFlag;
    public String GroupCode = "";
    public short PriceDecimal;
    /** Raw prices (HQRecord) are the price times this. */
    public int PriceRate = 1;
    public int VolUnit = 1;
    public String MarketCode;
    public short TradeFields;
    public int[] Start = new int[4];
    public int[] End = new int[4];
    public PbHQRecord HQRecord = new PbHQRecord();
    /** The option's terms; null for other contracts. */
    public PbOptionRecord OptionRecord;

    void copyFrom(PbStockRecord r) {
        MarketID = r.MarketID;
        ContractID = r.ContractID;
        ContractName = r.ContractName;
        ExchContractID = r.ExchContractID;
        GroupOffset = r.GroupOffset;
        GroupFlag = r.GroupFlag;
        GroupCode = r.GroupCode;
        PriceDecimal = r.PriceDecimal;
        PriceRate = r.PriceRate;
        VolUnit = r.VolUnit;
        MarketCode = r.MarketCode;
        TradeFields = r.TradeFields;
        Start = r.Start.clone();
        End = r.End.clone();
        HQRecord.copyFrom(r.HQRecord);
        OptionRecord = r.OptionRecord;
    }
}
