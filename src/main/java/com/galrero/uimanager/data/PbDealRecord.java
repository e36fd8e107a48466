package com.galrero.uimanager.data;

/** One deal (tick): time HHMMSS, raw price, its volume, the total volume after it, open interest. */
public class PbDealRecord {
    public int time;
    public int now;
    public long volume;
    public long totalVolume;
    public double ccl;
    public byte inoutflag;
}
