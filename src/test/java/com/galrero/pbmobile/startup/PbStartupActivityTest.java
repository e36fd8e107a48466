/*
 * Drives the startup screen under Robolectric through its splash, the optional H5 register page,
 * the data-loading chain and the hand-off to the main screen. Each test begins from a reset
 * first-launch flag and a cleared global-data singleton. It may then mark the main config as
 * needing registration, and it launches through start(), which moves the main looper on by 200 ms
 * so that delayed init work runs. Helpers read the register page from the certify layout, pop
 * intents the application started, and post status messages into the activity's handler. Sign-in
 * choices, lock results, timeouts and back presses are then checked against the screen that
 * follows.
 */
package com.galrero.pbmobile.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import packet.json.data.HqResponseData;

@RunWith(RobolectricTestRunner.class)
public class PbStartupActivityTest {

    /**
     * Resets both pieces of static state so each test starts like a cold process. The h5 sign-in
     * test also calls this mid-test to simulate a restart. The singleton's static "instance" field
     * is nulled through reflection.
     */
    @Before
    public void freshProcess() throws Exception {
        PbStartupActivity.isStartupActivityFirstLaunched = true;
        field(PbGlobalData.class, "instance").set(null, null);
    }

    /**
     * getDeclaredField only sees fields declared on that exact class, not inherited ones, and
     * throws NoSuchFieldException for any other name; setAccessible lets private fields be read
     * and written.
     */
    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Puts needRegister=true into the singleton's private main config. It must run after
     * freshProcess and before start so the launch sees it.
     */
    private static void requireRegistration() throws Exception {
        ((HqResponseData) field(PbGlobalData.class, "mMainConfig").get(PbGlobalData.getInstance())).put("needRegister", true);
    }

    /**
     * setup() runs create, start and resume; idle() then lets the delayed startup work run.
     */
    private static PbStartupActivity start() {
        PbStartupActivity activity = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the main looper's clock by 200 ms and runs every task due within it; anything
        // posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Each call consumes one started intent and returns null when none is left, so tests call it
     * once to drop an earlier intent before checking a later one.
     */
    private static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns null whenever the certify layout is not VISIBLE, so null means the register page is
     * hidden; while visible, its first child is taken as the web view.
     */
    private static PbWebView registerPage(PbStartupActivity activity) {
        ViewGroup certify = (ViewGroup) activity.findViewById(R.id.rlayout_certify);
        return certify.getVisibility() == View.VISIBLE ? (PbWebView) certify.getChildAt(0) : null;
    }

    /**
     * Builds the kind of message the activity's handler processes: obtainMessage ties it to
     * mHandler, the status goes into the Bundle under "status", and idle() delivers it.
     */
    private static void send(PbStartupActivity activity, int what, int status) {
        Message msg = activity.mHandler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putInt("status", status);
        msg.setData(data);
        activity.mHandler.sendMessage(msg);
        idle();
    }

    @Test
    public void launchShowsSplashThenProgressAfterDelayedInit() throws Exception {
        requireRegistration();
        // Built without start() so the splash can be checked before the looper moves: progress is
        // 0 at first and 5 once 200 ms have passed.
        PbStartupActivity activity = Robolectric.buildActivity(PbStartupActivity.class).setup().get();
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.pbprogressbar);
        assertNotNull(((ImageView) activity.findViewById(R.id.img_startup)).getDrawable());
        assertEquals(0, progress.getProgress());
        idle();
        assertEquals(5, progress.getProgress());
    }

    @Test
    public void registrationNeededOpensRegisterPageWithBridge() throws Exception {
        requireRegistration();
        // The page opens in visitor mode with the pbE bridge attached, and no next screen starts
        // while registration is pending.
        PbWebView page = registerPage(start());
        assertEquals("file:///android_asset/h5/reg/index.html?visitor=1", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("pbE") instanceof PbEngine);
        assertNull(nextScreen());
    }

    @Test
    public void visitorStartRunsDataChainToFirstScreen() {
        // Without requireRegistration the chain runs straight to the main screen. The -9 defaults
        // tell a missing extra apart from one set to 0 or -1.
        PbStartupActivity activity = start();
        Intent next = nextScreen();
        assertEquals("com.galrero.pbmobile.home.PbMainActivity", next.getComponent().getClassName());
        assertEquals(900000, next.getIntExtra("pageId", 0));
        assertEquals(0, next.getIntExtra("VisitorPopLogin", -9));
        assertEquals(-1, next.getIntExtra("ForgetPsw", -9));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pbprogressbar)).getProgress());
        assertEquals("510050", PbHQDataManager.getInstance().getHQData_QQ().getBiaoDiList().get(0).ContractID);
        assertEquals("m2705", PbHQDataManager.getInstance().getHQData_QHQQ().getBiaoDiList().get(0).ContractID);
        assertTrue(new File(activity.getFilesDir(), "1000.ini").exists());
    }

    @Test
    public void statusOneReconnectsWithoutResendingUnchangedBlockFile() throws Exception {
        PbStartupActivity activity = start();
        // Drops the intent from the first chain run so the later check only sees the reconnect.
        nextScreen();
        File block = new File(activity.getFilesDir(), "1000.ini");
        assertTrue(new String(Files.readAllBytes(block.toPath()), "UTF-8").contains("=3000,cu2703"));
        // Deletes the block file before a what=1004, status 1 message. The main screen opens again
        // and the file stays absent, which shows an unchanged block file was not written again.
        block.delete();
        send(activity, 1004, 1);
        assertNotNull(nextScreen());
        assertFalse(block.exists());
    }

    @Test
    public void h5SignInStoresItAndNextStartIsSignedIn() throws Exception {
        requireRegistration();
        PbStartupActivity activity = start();
        PbEngine bridge = (PbEngine) shadowOf(registerPage(activity)).getJavascriptInterface("pbE");
        // An empty first argument means a real sign-in whose JSON carries the login fields; the
        // page closes and the main screen starts.
        bridge.h5LoginCallback("", "{\"loginName\":\"13800000000\",\"pwd\":\"abc123\",\"loginType\":\"0\"}");
        idle();
        assertNull(registerPage(activity));
        assertNotNull(nextScreen());
        assertEquals("13800000000", PbGlobalData.getInstance().getCloudCertifyTokenInfo().getString("loginName"));

        // Simulates a process restart with registration still required. The second launch skips
        // the register page, so the sign-in persisted beyond the singleton.
        freshProcess();
        requireRegistration();
        PbStartupActivity again = start();
        assertNull(registerPage(again));
        assertNotNull(nextScreen());
    }

    @Test
    public void h5VisitorChoiceLoadsComponent() throws Exception {
        requireRegistration();
        PbStartupActivity activity = start();
        ((PbEngine) shadowOf(registerPage(activity)).getJavascriptInterface("pbE")).h5LoginCallback("1", "");
        idle();
        assertNotNull(nextScreen());
        assertNull(PbGlobalData.getInstance().getCloudCertifyTokenInfo());
    }

    @Test
    public void unparsableSignInLeavesRegisterPage() throws Exception {
        requireRegistration();
        PbStartupActivity activity = start();
        ((PbEngine) shadowOf(registerPage(activity)).getJavascriptInterface("pbE")).h5LoginCallback("", "{loginName:");
        idle();
        assertNotNull(registerPage(activity));
        assertNull(nextScreen());
    }

    @Test
    public void timeoutOffersReloginAndExit() {
        PbStartupActivity activity = start();
        nextScreen();
        // what=12 brings up the timeout dialog. Its positive button relaunches the chain, and a
        // second timeout is sent to test the exit button.
        send(activity, 12, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请求数据超时！", shadowOf(dialog).getMessage());
        assertEquals("重新登录", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(nextScreen());

        send(activity, 12, 0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockResultsCallPageOrOpenFirstScreenWithFlags() throws Exception {
        requireRegistration();
        PbStartupActivity activity = start();
        // RESULT_SETLOCK makes the activity evaluate a callback on the register page, while the
        // two other lock results each open the main screen with their own
        // VisitorPopLogin/ForgetPsw values.
        activity.onActivityResult(0, PbStartupActivity.RESULT_SETLOCK, null);
        assertEquals("callback({\"functionNO\":101001})", shadowOf(registerPage(activity)).getLastEvaluatedJavascript());
        activity.onActivityResult(0, PbStartupActivity.RESULT_LOCK_OTHER, null);
        Intent next = nextScreen();
        assertEquals(1, next.getIntExtra("VisitorPopLogin", -9));
        assertEquals(1, next.getIntExtra("ForgetPsw", -9));
        activity.onActivityResult(0, PbStartupActivity.RESULT_LOCK_FORGET, null);
        assertEquals(0, nextScreen().getIntExtra("ForgetPsw", -9));
    }

    @Test
    public void backWalksWebHistoryElseExits() throws Exception {
        requireRegistration();
        PbStartupActivity activity = start();
        // With web history available, back steps the page back once and keeps the activity.
        // Without history, back finishes the activity.
        shadowOf(registerPage(activity)).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(registerPage(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(registerPage(activity)).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
