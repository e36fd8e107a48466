package com.galrero.uimanager.data;

/** A deal as the deal list shows it. */
public class PbCJListData {
    public String time;
    public String price;
    public String volume;
}
