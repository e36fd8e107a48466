package com.galrero.uimanager.data;

/** The terms of an option contract. */
public class PbOptionRecord {
    /** The underlying's market and code. */
    public short StockMarket;
    public String StockCode = "";
    public float StrikePrice;
    /** The contract unit; an adjusted contract has another unit at the same strike. */
    public int StrikeUnit;
    /** 0 call, 1 put. */
    public byte OptionType;
    /** yyyyMMdd. */
    public String StrikeDate = "";
}
