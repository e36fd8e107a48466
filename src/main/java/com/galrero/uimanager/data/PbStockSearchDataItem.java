package com.galrero.uimanager.data;

/** A contract the code search can find: its name, codes, name initials (jianpin) and market. */
public class PbStockSearchDataItem {
    public String name;
    public String code;
    public String extcode;
    public String jianpin;
    public short market;
    public short groupOffset;
    public short groupFlag;
}
