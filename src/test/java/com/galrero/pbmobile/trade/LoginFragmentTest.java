/*
 * Exercises the trade login page inside the stand-alone login screen, opened with login type "8"
 * already set on the trade data manager. One test checks the empty-account prompt and the
 * wrong-password reply. The other round-trips through both picker screens: a tap starts a picker
 * for result, the picker is built from that intent, a row is tapped, and its result code and
 * intent are handed back to the host.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The login page as the stand-alone login screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private PbTradeLoginOtherActivity host;

    @Before
    public void openWithFuturesLoginType() {
        // Set before the activity is built so the type is in place while the page is created.
        PbJYDataManager.getInstance().setGotoLoginType("8");
        host = Robolectric.setupActivity(PbTradeLoginOtherActivity.class);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyFieldAndWrongPasswordShowTheirMessages() {
        // With no account typed, the click only shows the prompt; the message text is read back
        // straight away.
        host.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入资金账号", text(R.id.tv_login_message));

        ((EditText) host.findViewById(R.id.et_login_account)).setText("8800002");
        ((EditText) host.findViewById(R.id.et_login_password)).setText("123456");
        host.findViewById(R.id.btn_login).performClick();
        // The login reply is delivered through the main looper, so it is idled before the message
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("交易密码错误", text(R.id.tv_login_message));
        assertFalse(host.isFinishing());
    }

    /** Opens the picker the view leads to, taps row, and hands the picker's result back. */
    private void pick(int viewId, Class<? extends Activity> picker, int row) {
        host.findViewById(viewId).performClick();
        // getNextStartedActivityForResult consumes the request, and the assertion ties it to the
        // expected picker class.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(picker, started.intent).setup().get();
        shadowOf((ListView) activity.findViewById(R.id.lv_jy_type)).performItemClick(row);
        // The picker's own result code and intent are passed on unchanged, so the page reacts as
        // it would to a real return.
        shadowOf(host).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void pickedLoginTypeAndPasswordTypeShowOnThePage() {
        // This first tap exists only to peek at the type list; peek does not consume it, so pick's
        // own tap finds the earliest request. indexOf returns -1 if "6" is absent.
        host.findViewById(R.id.tv_login_type).performClick();
        ArrayList<String> types = (ArrayList<String>) shadowOf(host).peekNextStartedActivityForResult().intent.getSerializableExtra("LoginTypeList");
        pick(R.id.tv_login_type, PbTradeLeiXingActivity.class, types.indexOf("6"));
        assertEquals("交易类型：股票期权交易", text(R.id.tv_login_type));

        // Row 1 of the password-type picker is the second type, which then shows in the page's
        // label.
        pick(R.id.tv_login_mima_type, PbTradeMimaTypeActivity.class, 1);
        assertEquals("密码类型：通讯密码", text(R.id.tv_login_mima_type));
    }
}
