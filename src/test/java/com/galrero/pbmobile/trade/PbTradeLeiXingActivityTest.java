/*
 * Checks the login-type picker. It builds one row per code in "LoginTypeList" and shows each
 * code's name, e.g. "8" as futures and "10" as spot. A tap returns result code 11 with the tapped
 * position, not the code.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PbTradeLeiXingActivityTest {

    @Test
    public void namesLoginTypesAndReturnsTappedPosition() {
        // CurrentLoginTypeIndex marks the second entry as current; the result is still the tapped
        // position, 2.
        Intent intent = new Intent().putExtra("LoginTypeList", new ArrayList<String>(Arrays.asList("8", "6", "10")))
                .putExtra("CurrentLoginTypeIndex", 1);
        PbTradeLeiXingActivity activity = Robolectric.buildActivity(PbTradeLeiXingActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_jy_type);
        assertEquals(3, list.getCount());
        assertEquals("期货交易", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("现货交易", ((TextView) list.getChildAt(2)).getText().toString());

        shadowOf(list).performItemClick(2);

        // 11 is the picker's result code, which the host compares on return.
        assertEquals(11, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("LoginTypeIndex", -1));
    }
}
