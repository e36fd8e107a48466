/*
 * Tests the H5 "more" page opened through UI command 902105. Each test runs the command on the UI
 * manager and builds the activity from the intent it started on the application. The tests check
 * that the relative "url" is loaded from the app's H5 assets and that trade replies for owner
 * 902105 are pushed to the page as callback script. They also check the reload on resume, back
 * navigation, a fill that pops a dialog, and the online-timeout message that leads back to the
 * trade page.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The "more" page as the trade guide's UI command 902105 opens it. */
@RunWith(RobolectricTestRunner.class)
public class PbTradeMoreActivityTest {

    private ActivityController<PbTradeMoreActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        PbUIManager.getInstance().execUICommand(new PbUICommand(902105, app, new Intent().putExtra("url", "/trade/more.html"), false));
        // Builds the activity from the intent the command actually started, so extras added by the
        // UI manager are included.
        ActivityController<PbTradeMoreActivity> controller = Robolectric.buildActivity(PbTradeMoreActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // A short idle lets the page's first posted work run before tests inspect the web view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return controller;
    }

    @Test
    public void loadsPageForwardsTradeRepliesAndReloadsOnReturn() {
        ActivityController<PbTradeMoreActivity> controller = open();
        ShadowWebView web = shadowOf((WebView) controller.get().findViewById(R.id.pbwv));
        assertEquals("file:///android_asset/h5/trade/more.html", web.getLastLoadedUrl());

        // The login uses 902105 for both ids so its reply is routed to this page, which pushes it
        // as a callback with module 90002 and function 6012.
        PbJYDataManager.getInstance().Request_Login(902105, 902105, "8", "8800001", "123456");
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("callback({") && js.contains("\"moduleId\":90002") && js.contains("\"functionNO\":6012"));

        assertEquals(0, web.getReloadInvocations());
        // One pause and resume reloads the page exactly once; the count was 0 beforehand.
        controller.pause().resume();
        assertEquals(1, web.getReloadInvocations());

        web.setCanGoBack(true);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void aFilledOrderIsPushedToThePageAndPopsItsMessage() {
        ActivityController<PbTradeMoreActivity> controller = open();
        ShadowWebView web = shadowOf((WebView) controller.get().findViewById(R.id.pbwv));
        PbJYDataManager.getInstance().Request_Login(902105, 902105, "8", "8800001", "123456");
        shadowOf(Looper.getMainLooper()).idle();
        // The order is placed after login on the same ids; its fill raises a dialog and a
        // function-560 callback to the page.
        PbJYDataManager.getInstance().Request_WT(-1, 902105, 902105, "SHFE", "cu2703", '0', '0', "1", "78520",
                "", "", 0, '0', '0', '0', '0', '0', "");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("已成交"));
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("callback({") && js.contains("\"functionNO\":560"));
    }

    @Test
    public void onlineTimeoutAsksToLogInAgainOnTheTradePage() {
        PbTradeMoreActivity activity = open().get();
        Message msg = new Message();
        // what=504 is the online-timeout message. An empty Bundle is attached so the handler has
        // data to read.
        msg.what = 504;
        msg.setData(new Bundle());
        PbUIManager.getInstance().sendMessage(902105, msg);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("在线时间超时，请重新登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galrero.pbmobile.home.PbMainActivity", next.getComponent().getClassName());
        // The positive button opens the main screen on page 802002, the trade page.
        assertEquals(802002, next.getIntExtra("pageId", 0));
    }
}
