package com.galrero.uimanager.data;

/** A contract the trade login can trade: quote code, trade market, margin per lot, price step. */
public class PbTradeDataItem {
    public String hqCode;
    public String tradeMarket;
    public String strDWBZJ = "";
    public String strMinPrice;
}
