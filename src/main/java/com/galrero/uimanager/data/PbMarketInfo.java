package com.galrero.uimanager.data;

import java.util.ArrayList;

/** The quote markets the quote module listed. */
public class PbMarketInfo {

    private final ArrayList<PbMarketBasicInfo> markets = new ArrayList<PbMarketBasicInfo>();

    synchronized void put(PbMarketBasicInfo info) {
        PbMarketBasicInfo old = getItemByMarket(info.MarketID);
        if (old != null) {
            markets.remove(old);
        }
        markets.add(info);
    }

    public synchronized PbMarketBasicInfo getItemByMarket(short market) {
        for (PbMarketBasicInfo info : markets) {
            if (info.MarketID == market) {
                return info;
            }
        }
        return null;
    }

    /** The group of code in market (each market has one group here); null for an unknown market. */
    public synchronized PbMarketBasicInfo.PbMarketGroupInfo searchMarketGroupInfo(short market, String code, short groupOffset) {
        PbMarketBasicInfo info = getItemByMarket(market);
        return info == null ? null : info.Group;
    }
}
