package com.galrero.uimanager.data;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * The quote data by kind, filled from the quote module's replies: the module hands each reply's
 * JSON here before it delivers the reply to the page.
 */
public class PbHQDataManager {

    private static final PbHQDataManager INSTANCE = new PbHQDataManager();

    private final PbHQData mHQData_QQ = new PbHQData();
    private final PbHQData mHQData_QHQQ = new PbHQData();

    public static PbHQDataManager getInstance() {
        return INSTANCE;
    }

    /** Stock options. */
    public PbHQData getHQData_QQ() {
        return mHQData_QQ;
    }

    /** Futures options. */
    public PbHQData getHQData_QHQQ() {
        return mHQData_QHQQ;
    }

    /** Empties every kind, before the data is loaded again. */
    public void clear() {
        mHQData_QQ.clear();
        mHQData_QHQQ.clear();
    }

    /** A base-data reply: its rows go to the kind their market belongs to in the settings. */
    public void parseBaseData(HqResponseData jData) {
        PacketDataList rows = (PacketDataList) jData.get("data");
        if (rows == null) {
            return;
        }
        for (Object o : rows) {
            HqResponseData row = (HqResponseData) o;
            String market = row.getString("3");
            if (PbGlobalData.getInstance().getQQHQMarketFromMainCfg().contains(market)) {
                mHQData_QQ.addBaseData(row);
            } else if (PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().contains(market)) {
                mHQData_QHQQ.addBaseData(row);
            }
        }
    }
}
