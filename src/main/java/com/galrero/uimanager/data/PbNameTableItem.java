package com.galrero.uimanager.data;

/** One contract of a market's name table. */
public class PbNameTableItem {
    public short MarketID;
    public String ContractID;
    public String ContractName;
    public String ExchContractID;
    public short GroupFlag;
    public short GroupOffset;
    public String GroupCode = "";
    /** Decimals of the contract's prices, and 10^PriceDecimal (a raw price is the price times this). */
    public short PriceDecimal;
    public int PriceRate = 1;
    public int VolUnit = 1;
    /** The price step (tick) as text, e.g. "0.5". */
    public String PriceStep;
}
