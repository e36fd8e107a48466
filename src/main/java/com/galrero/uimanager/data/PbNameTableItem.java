package com.galrero.uimanager.data;

/** One contract of a market's name table. */
public class PbNameTableItem {
    public short MarketID;
    public String ContractID;
    public String ContractName;
    public String ExchContractID;
    public short GroupFlag;
}
