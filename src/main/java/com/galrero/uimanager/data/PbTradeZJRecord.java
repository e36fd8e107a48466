package com.galrero.uimanager.data;

/** A funds figure: its title and the money reply's field id ([0]) with a backup field id ([1]). */
public class PbTradeZJRecord {
    public String mTitle;
    public int[] mStepVaules = new int[2];
}
