package com.galrero.uimanager.data;

/** A contract's market and code. */
public class PbCodeInfo {
    public short MarketID;
    public String ContractID;
}
