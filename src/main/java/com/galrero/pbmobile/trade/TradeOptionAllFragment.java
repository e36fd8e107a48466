package com.galrero.pbmobile.trade;

import com.galrero.pbmobile.hq.HQPageFragment;
import com.galrero.uimanager.data.PbGlobalData;

/** All futures-option (QHQQ) contracts with their prices; the one chosen is the option the futures order screen trades. */
public class TradeOptionAllFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 802211;
        setSearchMode(true);
        initQuoteList(PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg());
    }
}
