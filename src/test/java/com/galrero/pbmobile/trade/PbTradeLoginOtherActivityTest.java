/*
 * Logs in with a valid account and password and checks that the screen closes and the trade data
 * manager records the logged-in user.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbTradeLoginOtherActivityTest {

    @Test
    public void goodLoginFinishesTheScreen() {
        // Login type "8" must be set before the screen is built, as in LoginFragmentTest.
        PbJYDataManager.getInstance().setGotoLoginType("8");
        PbTradeLoginOtherActivity activity = Robolectric.setupActivity(PbTradeLoginOtherActivity.class);
        ((EditText) activity.findViewById(R.id.et_login_account)).setText("8800002");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("888888");
        activity.findViewById(R.id.btn_login).performClick();
        // The login reply comes through the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertTrue(PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag);
        assertEquals("8800002", PbJYDataManager.getInstance().getCurrentUser().getAccount());
    }
}
