package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbGlobalData;

/** Quote page 18: the forex contracts with their prices. */
public class ForexHQFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 801700;
        initQuoteList(PbGlobalData.getInstance().getMarketFromMainCfg("forexMarkets"));
    }
}
