/*
 * Tests the quick-quantity preset screen. The "HyType" extra picks the key set: "6" uses keys
 * ending in "_qq" and "8" uses the plain keys, all in the FILE preference store. Saved values fill
 * the four fields on open, and leaving through the back image or the back key writes the fields
 * back.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbTradeKeyBoradSettingActivityTest {
    /**
     * Preference file name shared by the screen and these assertions.
     */
    private static final String FILE = "com.galrero.preference.application";

    private PbTradeKeyBoradSettingActivity start(String hyType) {
        Intent intent = new Intent().putExtra("HyType", hyType);
        return Robolectric.buildActivity(PbTradeKeyBoradSettingActivity.class, intent).setup().get();
    }

    private String text(PbTradeKeyBoradSettingActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSavedOptionPresetsAndSavesEditOnBackImage() {
        // Saved before the screen opens, so the first field shows 7 while the untouched fourth
        // field shows its default of 20.
        PbPreferenceEngine.getInstance().saveInt(FILE, "set_count1_qq", 7);
        PbTradeKeyBoradSettingActivity activity = start("6");
        assertEquals("7", text(activity, R.id.et_count_first));
        assertEquals("20", text(activity, R.id.et_count_fourth));

        ((EditText) activity.findViewById(R.id.et_count_second)).setText("30");
        activity.findViewById(R.id.img_public_head_left_back).performClick();

        assertTrue(activity.isFinishing());
        // Editing under type "6" writes only the "_qq" key; the plain key stays at 0.
        assertEquals(30, PbPreferenceEngine.getInstance().getInt(FILE, "set_count2_qq", 0));
        assertEquals(0, PbPreferenceEngine.getInstance().getInt(FILE, "set_count2", 0));
    }

    @Test
    public void backKeySavesDefaultsForZeroNegativeOrNonNumbers() {
        // Invalid entries fall back to per-slot defaults: "0" becomes 5, "abc" becomes 10, "-3"
        // becomes 15, while a positive "8" is kept as typed.
        PbTradeKeyBoradSettingActivity activity = start("8");
        ((EditText) activity.findViewById(R.id.et_count_first)).setText("0");
        ((EditText) activity.findViewById(R.id.et_count_second)).setText("abc");
        ((EditText) activity.findViewById(R.id.et_count_third)).setText("-3");
        ((EditText) activity.findViewById(R.id.et_count_fourth)).setText("8");

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(5, PbPreferenceEngine.getInstance().getInt(FILE, "set_count1", 0));
        assertEquals(10, PbPreferenceEngine.getInstance().getInt(FILE, "set_count2", 0));
        assertEquals(15, PbPreferenceEngine.getInstance().getInt(FILE, "set_count3", 0));
        assertEquals(8, PbPreferenceEngine.getInstance().getInt(FILE, "set_count4", 0));
    }
}
