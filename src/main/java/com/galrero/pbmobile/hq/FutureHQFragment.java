package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbGlobalData;

/** Quote page 11: the futures contracts with their prices. */
public class FutureHQFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 801301;
        initQuoteList(PbGlobalData.getInstance().getMarketFromMainCfg("futureMarkets"));
    }
}
