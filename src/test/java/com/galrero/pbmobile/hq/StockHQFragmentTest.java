package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.pbmobile.customui.TopRankView;
import com.galrero.uimanager.data.PbTopRankData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StockHQFragmentTest {

    private static String row(ListView list, int position) {
        PbTopRankData data = (PbTopRankData) list.getItemAtPosition(position);
        return data.mName + " " + data.mPrice + " " + data.mZDF;
    }

    private static float change(ListView list, int position) {
        String zdf = ((PbTopRankData) list.getItemAtPosition(position)).mZDF;
        return Float.parseFloat(zdf.substring(0, zdf.length() - 1));
    }

    @Test
    public void listsTheStockQuotesAndRanksThemByChange() {
        HqComponentManager.getInstance().loadHQComponent(false);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        StockHQFragment page = new StockHQFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ListView quotes = (ListView) page.getView().findViewById(R.id.lv_hq_quote);
        assertEquals("50ETF 2.962 0.41%", row(quotes, 0));
        ListView ranking = (ListView) page.getView().findViewById(R.id.pb_zq_trade_cc_listview);
        assertEquals(quotes.getCount(), ranking.getCount());
        for (int i = 1; i < ranking.getCount(); i++) {
            assertTrue(change(ranking, i - 1) >= change(ranking, i));
        }

        TopRankView rankView = (TopRankView) ranking.getParent();
        rankView.setData(null);
        assertEquals(quotes.getCount(), ranking.getCount());
        rankView.setData(new ArrayList<PbTopRankData>());
        assertEquals(0, ranking.getCount());
    }
}
