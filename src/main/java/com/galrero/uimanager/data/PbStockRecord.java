package com.galrero.uimanager.data;

/** A contract's record in the quote data. */
public class PbStockRecord {
    public short MarketID;
    public String ContractID = "";
}
