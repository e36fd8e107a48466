package com.galrero.pbmobile.stockdetail;

/** A quick order waiting for auto-cancel: its order number, seconds since sent, and login type. */
public class QuickOrderItem {
    public String entrustNo;
    public int elapsedTime;
    public String loginType;
}
