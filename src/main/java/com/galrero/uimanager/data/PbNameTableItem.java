package com.galrero.uimanager.data;

/** An entry of a contract list another page steps through. */
public class PbNameTableItem {
    public short MarketID;
    public String ContractID = "";
    public short GroupFlag;
}
