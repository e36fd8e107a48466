package com.galrero.uimanager.data;

/** One minute of the trend: time HHMM, raw last price, volume in the minute. */
public class PbTrendRecord {
    public int time;
    public int now;
    public long volume;
}
