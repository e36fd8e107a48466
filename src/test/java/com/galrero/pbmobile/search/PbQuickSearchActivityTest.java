/*
 * A Robolectric test that opens quick search through UI command 802311 and captures the started
 * intent from the application shadow. It filters the futures tab by a code prefix, then switches
 * to the options tab and searches by name. Picking the single hit makes that contract the global
 * current option and finishes the activity. Both helpers idle the main looper first and go through
 * mCurrentFragment, so they always act on the tab shown at the time.
 */
package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTopRankData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick search as the order keypad's fast search (UI command 802311) opens it. */
@RunWith(RobolectricTestRunner.class)
public class PbQuickSearchActivityTest {

    /**
     * The list is looked up again on each call because switching tabs replaces mCurrentFragment
     * and its view.
     */
    private ListView list(PbQuickSearchActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.mCurrentFragment.getView().findViewById(R.id.lv_hq_quote);
    }

    private void search(PbQuickSearchActivity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.mCurrentFragment.getView().findViewById(R.id.et_hq_search)).setText(text);
    }

    @Test
    public void typingNarrowsTheListAndTheChosenContractBecomesCurrentOption() {
        HqComponentManager.getInstance().loadHQComponent(false);
        Application app = RuntimeEnvironment.getApplication();
        // The command starts the activity on the application context, so the intent is taken from
        // the application shadow, not from an activity.
        PbUIManager.getInstance().execUICommand(new PbUICommand(802311, app, new Intent(), false));
        PbQuickSearchActivity activity = Robolectric.buildActivity(PbQuickSearchActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView futures = list(activity);
        int all = futures.getCount();
        search(activity, "cu");
        // The "cu" filter must leave some rows but fewer than before, and every code that remains
        // starts with "cu".
        assertTrue(futures.getCount() > 0 && futures.getCount() < all);
        for (int i = 0; i < futures.getCount(); i++) {
            assertTrue(((PbTopRankData) futures.getItemAtPosition(i)).mCode.startsWith("cu"));
        }

        // rb_search_qq switches to the options tab, so the list is read again after the search.
        activity.findViewById(R.id.rb_search_qq).performClick();
        search(activity, "购2705-3000");
        ListView options = list(activity);
        assertEquals(1, options.getCount());
        assertEquals("m2705-C-3000", ((PbTopRankData) options.getItemAtPosition(0)).mCode);
        // Tapping the only hit sets the current option to m2705-C-3000 on market 3190 and finishes
        // the activity.
        shadowOf(options).performItemClick(0);

        assertEquals("m2705-C-3000", PbGlobalData.getInstance().getCurrentOption().ContractID);
        assertEquals(3190, PbGlobalData.getInstance().getCurrentOption().MarketID);
        assertTrue(activity.isFinishing());
        // The current option is global, so it is reset here to keep it from leaking into later
        // tests.
        PbGlobalData.getInstance().setCurrentOption(null);
    }
}
