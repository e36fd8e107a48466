package com.galrero.pbmobile.hq;

import com.galrero.uimanager.data.PbGlobalData;

/** The futures-option (QHQQ) contracts with their prices (the quick search's options list). */
public class QqFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 801203;
        initQuoteList(PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg());
    }
}
