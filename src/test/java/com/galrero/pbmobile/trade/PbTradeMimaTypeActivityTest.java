/*
 * Checks the password-type picker. It lists the names from "TypeNameArray" and paints the row at
 * "MimaTypeIndex" with the selected colour. A tap finishes the picker with result code 1 and the
 * tapped index under "MIMA_TYPE".
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
public class PbTradeMimaTypeActivityTest {

    @Test
    public void listsTypesHighlightsCurrentAndReturnsTappedIndex() {
        Intent intent = new Intent().putExtra("TypeNameArray", new ArrayList<String>(Arrays.asList("交易密码", "通讯密码")))
                .putExtra("MimaTypeIndex", 1);
        PbTradeMimaTypeActivity activity = Robolectric.buildActivity(PbTradeMimaTypeActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_jy_type);
        // Row 1 is the current type, so its background should be a ColorDrawable in the selected
        // colour.
        TextView second = (TextView) list.getChildAt(1);
        assertEquals("交易密码", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("通讯密码", second.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.pb_color_type_selected),
                ((ColorDrawable) second.getBackground()).getColor());

        // Tapping row 0 returns index 0 even though the current type was 1.
        shadowOf(list).performItemClick(0);

        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("MIMA_TYPE", -1));
    }
}
