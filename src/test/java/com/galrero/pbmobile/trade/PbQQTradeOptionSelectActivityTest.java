/*
 * Checks the option picker screen. Its default list holds only rows from markets 3190 or 3090.
 * After the watch-list tab is clicked, the list holds just the one option added to the self-stock
 * manager, and tapping that row returns its code, sets it as the global current option and
 * finishes the screen. The current option is cleared afterwards because it is global state shared
 * with later tests.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbTopRankData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbQQTradeOptionSelectActivityTest {

    /**
     * Idles first so pending list updates land. The list is looked up through the fragment in the
     * list frame each time, because clicking the watch-list tab may swap that fragment.
     */
    private ListView list(PbQQTradeOptionSelectActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.trade_option_list_framelayout)
                .getView().findViewById(R.id.lv_hq_quote);
    }

    @Test
    public void watchListTabListsItsOptionsAndTheChosenOneGoesBack() {
        // Loads the quote component before the watched code is registered and the screen opens.
        HqComponentManager.getInstance().loadHQComponent(false);
        PbCodeInfo watched = new PbCodeInfo();
        watched.MarketID = 3190;
        watched.ContractID = "m2709-P-3000";
        ArrayList<PbCodeInfo> codes = new ArrayList<PbCodeInfo>();
        codes.add(watched);
        // Adds one watched option in market 3190, which the watch-list tab should show on its own.
        PbSelfStockManager.getInstance().addSelfStock(0, 0, "3", codes);

        PbQQTradeOptionSelectActivity activity = Robolectric.setupActivity(PbQQTradeOptionSelectActivity.class);
        ListView all = list(activity);
        for (int i = 0; i < all.getCount(); i++) {
            assertTrue(((PbTopRankData) all.getItemAtPosition(i)).mMarket.matches("3190|3090"));
        }
        // Guards against the market loop passing vacuously on an empty list.
        assertTrue(all.getCount() > 1);
        activity.findViewById(R.id.rb_licai_or_mystock).performClick();
        ListView mine = list(activity);
        assertEquals(1, mine.getCount());
        shadowOf(mine).performItemClick(0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("m2709-P-3000", shadowOf(activity).getResultIntent().getStringExtra("STOCK_CODE"));
        assertEquals("m2709-P-3000", PbGlobalData.getInstance().getCurrentOption().ContractID);
        assertTrue(activity.isFinishing());
        // Global state: left set, it would leak into other tests in the same process.
        PbGlobalData.getInstance().setCurrentOption(null);
    }
}
