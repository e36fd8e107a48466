package com.galrero.uimanager.data;

/** A contract of a market's name table (code table): codes, name, price decimals and step. */
public class PbNameTableItem {
    public short MarketID;
    public String ContractID;
    public String ExchContractID;
    public String ContractName;
    public short PriceDecimal;
    /** Raw quote prices are the price times this (10 to the power PriceDecimal). */
    public int PriceRate = 1;
    public int VolUnit = 1;
    public String GroupCode = "";
    public short GroupOffset;
    public short GroupFlag;
    /** The price step (tick) as text, e.g. "0.5". */
    public String PriceStep;
}
