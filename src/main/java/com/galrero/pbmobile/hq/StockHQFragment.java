/*
 * Builds the base page's quote list from the stock markets and adds a ranking view below it. Each
 * new batch of quotes is copied and sorted by change %, highest first, and the result is handed to
 * the ranking view.
 */
package com.galrero.pbmobile.hq;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.TopRankView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTopRankData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Quote page 10: the stock contracts with their prices, and below them their ranking by change %. */
public class StockHQFragment extends HQPageFragment {
    private TopRankView rankView;

    @Override
    public void initView() {
        mID = 801101;
        initQuoteList(PbGlobalData.getInstance().getMarketFromMainCfg("stockMarkets"));
        rankView = new TopRankView(mContext);
        // llayout_hq_quote comes from the layout that initQuoteList inflates, so this lookup has
        // to follow that call.
        ViewGroup quoteLayout = (ViewGroup) mContentView.findViewById(R.id.llayout_hq_quote);
        // A height of 0 with weight 1 lets the ranking view take the height left over in the
        // layout.
        quoteLayout.addView(rankView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    protected void onQuotesChanged(ArrayList<PbTopRankData> rows) {
        // The rows are copied so that sorting does not reorder the list the base page keeps.
        ArrayList<PbTopRankData> ranking = new ArrayList<PbTopRankData>(rows);
        Collections.sort(ranking, new Comparator<PbTopRankData>() {
            @Override
            public int compare(PbTopRankData a, PbTopRankData b) {
                // b is compared before a, so the order is descending: 3.10% comes before -1.20%.
                return Float.compare(changeOf(b), changeOf(a));
            }
        });
        rankView.setData(ranking);
    }

    private static float changeOf(PbTopRankData row) {
        // Strips the percent sign from the "%.2f%%" text the base page writes, so "2.35%" gives
        // 2.35.
        return PbSTD.StringToValue(row.mZDF.replace("%", ""));
    }
}
