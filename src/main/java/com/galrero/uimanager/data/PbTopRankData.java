package com.galrero.uimanager.data;

/** One row of a ranking: a contract with its last price and change %. */
public class PbTopRankData {
    public String mMarket;
    public String mName;
    public String mCode;
    public String mPrice;
    public String mZDF;
}
