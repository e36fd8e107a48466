package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbGlobalData;

/** Quote page 14: the Hong Kong contracts with their prices. */
public class HKHQFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 801500;
        initQuoteList(PbGlobalData.getInstance().getMarketFromMainCfg("hkMarkets"));
    }
}
