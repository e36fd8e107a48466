package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbGlobalData;

/** Quote page 13: the US contracts with their prices. */
public class UsHQFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 801400;
        initQuoteList(PbGlobalData.getInstance().getMarketFromMainCfg("usMarkets"));
    }
}
