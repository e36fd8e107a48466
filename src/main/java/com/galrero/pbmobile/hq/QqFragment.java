package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/** The option contracts, stock (QQ) and futures (QHQQ) options, with their prices (the quick search's options list). */
public class QqFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 801203;
        ArrayList<String> markets = PbGlobalData.getInstance().getQQHQMarketFromMainCfg();
        markets.addAll(PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg());
        initQuoteList(markets);
    }
}
