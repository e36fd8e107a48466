package com.galrero.uimanager.data;

/** The terms of an option: its expiry (StrikeDate, yyyymmdd). */
public class PbOptionRecord {
    public int StrikeDate;
}
