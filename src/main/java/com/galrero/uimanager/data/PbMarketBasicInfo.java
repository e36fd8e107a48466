package com.galrero.uimanager.data;

/** A quote market: its id, its name (Code) and its contract group. */
public class PbMarketBasicInfo {

    /** A market's group of contracts: trading sessions (Start/End, TradeFields of them) and flag. */
    public static class PbMarketGroupInfo {
        public short TradeFields;
        public int[] Start = new int[4];
        public int[] End = new int[4];
        public short Flag;
    }

    public short MarketID;
    public String Code;
    public final PbMarketGroupInfo Group = new PbMarketGroupInfo();
}
