/*
 * A Robolectric test that opens the main activity on page id 801101 after loading the quote
 * component, then reads two lists of PbTopRankData. The quote list is checked for its first row.
 * The ranking list is checked for holding the same rows, sorted by change from high to low.
 * TopRankView.setData is then fed null and an empty list. The two static helpers turn a list
 * position into display text or a numeric change.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.pbmobile.customui.TopRankView;
import com.galrero.pbmobile.home.PbMainActivity;
import com.galrero.uimanager.data.PbTopRankData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The stock quote page as the main screen's deep link 801101 opens it. */
@RunWith(RobolectricTestRunner.class)
public class StockHQFragmentTest {

    /**
     * Joins name, price and change with single spaces, for example "50ETF 2.962 0.41%".
     */
    private static String row(ListView list, int position) {
        PbTopRankData data = (PbTopRankData) list.getItemAtPosition(position);
        return data.mName + " " + data.mPrice + " " + data.mZDF;
    }

    /**
     * Drops the last character, the percent sign, before parsing, so "0.41%" gives 0.41. An empty
     * mZDF would make substring throw.
     */
    private static float change(ListView list, int position) {
        String zdf = ((PbTopRankData) list.getItemAtPosition(position)).mZDF;
        return Float.parseFloat(zdf.substring(0, zdf.length() - 1));
    }

    @Test
    public void listsTheStockQuotesAndRanksThemByChange() {
        // The quote component is loaded before the activity is built, so the page can resolve id
        // 801101.
        HqComponentManager.getInstance().loadHQComponent(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMainActivity.class).putExtra("pageId", 801101);
        PbMainActivity main = Robolectric.buildActivity(PbMainActivity.class, intent).setup().get();
        // One idle lets the fragment fill both lists before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView quotes = (ListView) main.findViewById(R.id.lv_hq_quote);
        assertEquals("50ETF 2.962 0.41%", row(quotes, 0));
        ListView ranking = (ListView) main.findViewById(R.id.pb_zq_trade_cc_listview);
        assertEquals(quotes.getCount(), ranking.getCount());
        // Each adjacent pair must be non-increasing; ties pass.
        for (int i = 1; i < ranking.getCount(); i++) {
            assertTrue(change(ranking, i - 1) >= change(ranking, i));
        }

        TopRankView rankView = (TopRankView) ranking.getParent();
        // setData(null) leaves the current rows in place, while an empty list clears them to zero.
        rankView.setData(null);
        assertEquals(quotes.getCount(), ranking.getCount());
        rankView.setData(new ArrayList<PbTopRankData>());
        assertEquals(0, ranking.getCount());
    }
}
