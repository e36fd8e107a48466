package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbGlobalData;

/** The futures contracts with their prices (the quick search's futures list). */
public class QhFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 801202;
        initQuoteList(PbGlobalData.getInstance().getMarketFromMainCfg("futureMarkets"));
    }
}
