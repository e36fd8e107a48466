package com.galrero.uimanager.data;

import java.util.ArrayList;

/** The watch list (self-selected contracts). */
public class PbSelfStockManager {

    private static final PbSelfStockManager INSTANCE = new PbSelfStockManager();
    private final ArrayList<PbCodeInfo> mSelfStockList = new ArrayList<PbCodeInfo>();

    public static PbSelfStockManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<PbCodeInfo> getSelfStockList() {
        return mSelfStockList;
    }
}
