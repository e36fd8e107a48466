package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbGlobalData;

/** Quote page 15: the gold contracts with their prices. */
public class GoldHQFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 801600;
        initQuoteList(PbGlobalData.getInstance().getMarketFromMainCfg("goldMarkets"));
    }
}
