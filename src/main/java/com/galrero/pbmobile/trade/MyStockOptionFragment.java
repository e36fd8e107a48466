package com.galrero.pbmobile.trade;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.hq.HQPageFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbTopRankData;

/** The watch list's futures-option (QHQQ) contracts with their prices; the one chosen is the option to trade. */
public class MyStockOptionFragment extends HQPageFragment {

    @Override
    public void initView() {
        mID = 802212;
        setSearchMode(true);
        initQuoteList(PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg());
    }

    @Override
    protected boolean isRowShown(PbTopRankData row) {
        return PbSelfStockManager.getInstance().isStockExist(row.mCode, (short) PbSTD.StringToInt(row.mMarket));
    }
}
