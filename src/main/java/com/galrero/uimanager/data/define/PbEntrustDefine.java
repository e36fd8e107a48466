package com.galrero.uimanager.data.define;

/** Order flags: FLAG_QUICK with VALID_SPECIAL is FOK, FLAG_QUICK with VALID_NORMAL is FAK. */
public class PbEntrustDefine {
    public static final char FLAG_NORMAL = '0';
    public static final char FLAG_QUICK = '1';
    public static final char VALID_NORMAL = '0';
    public static final char VALID_SPECIAL = '1';
}
