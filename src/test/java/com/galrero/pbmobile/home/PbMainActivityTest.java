/*
 * Drives the main screen under Robolectric and checks which page fragment fills its content area.
 * The helpers open the screen with a pageId extra, click bottom tabs and advance the main looper
 * so fragment switches finish before each check. Some tests pass through the startup screen first,
 * or log a trade account in through PbJYDataManager, because the trade tab and quick trade show
 * different pages once an account is logged in.
 */
package com.galrero.pbmobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.pbmobile.hq.QiQuanFragment;
import com.galrero.pbmobile.hq.StockHQFragment;
import com.galrero.pbmobile.selfstock.SelfStockFragment;
import com.galrero.pbmobile.settings.SettingsFragment;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.trade.LoginFragment;
import com.galrero.pbmobile.trade.TradeGuideFragment;
import com.galrero.pbmobile.trade.quick.QuickTradeManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbStockRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PbMainActivityTest {

    /**
     * Runs before every test, so each one starts with the quote component loaded.
     */
    @Before
    public void connectQuotes() {
        HqComponentManager.getInstance().loadHQComponent(false);
    }

    /**
     * Moves the main looper's clock on by 500 ms and runs every task due in that time, including
     * delayed ones such as fragment transactions and short timers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Removes and returns the oldest activity start not yet read, or null when there is none, so
     * each test reads the starts in order.
     */
    private static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The idle after setup lets the page chosen from the extra finish showing before the caller
     * checks it.
     */
    private static ActivityController<PbMainActivity> open(int pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PbMainActivity.class).putExtra("pageId", pageId);
        ActivityController<PbMainActivity> controller = Robolectric.buildActivity(PbMainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** The page fragment the content area shows. */
    private static Fragment shown(PbMainActivity main) {
        // Only fragments in the content container count, so fragments in other containers of the
        // screen are ignored; the first added, visible one is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.flayout_content_main) {
                return f;
            }
        }
        return null;
    }

    private static RadioButton tab(PbMainActivity main, int index) {
        // The bottom panel's first child holds the tab buttons in display order, so index 0 is the
        // first tab.
        return (RadioButton) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.llayout_bottom_panel)).getChildAt(0)).getChildAt(index);
    }

    private static Fragment click(PbMainActivity main, int tab) {
        tab(main, tab).performClick();
        idle();
        return shown(main);
    }

    /**
     * Only the page id is set; the tests below pass such items to onBottomPanelClick.
     */
    private static PbMainNavigatorItem item(int pageId) {
        PbMainNavigatorItem item = new PbMainNavigatorItem();
        item.mPageId = pageId;
        return item;
    }

    @Test
    public void startupOpensTheConfiguredTabsWithTheFirstShown() {
        // A static field keeps whatever an earlier test left, so it is set before the startup
        // screen is built.
        PbStartupActivity.isStartupActivityFirstLaunched = true;
        Robolectric.buildActivity(PbStartupActivity.class).setup();
        idle();
        // The main screen is built from the very intent the startup screen started, so it gets the
        // same extras as in a real start.
        Intent next = nextScreen();
        assertEquals(PbMainActivity.class.getName(), next.getComponent().getClassName());
        PbMainActivity main = Robolectric.buildActivity(PbMainActivity.class, next).setup().get();
        idle();

        String[] names = {"首页", "自选", "行情", "交易", "我的"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tab(main, i).getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, so each tab must have an icon
            // above its label.
            assertNotNull(tab(main, i).getCompoundDrawables()[1]);
        }
        assertTrue(tab(main, 0).isChecked());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void eachTabOpensItsPage() {
        PbMainActivity main = open(900001).get();
        assertTrue(click(main, 1) instanceof SelfStockFragment);
        assertTrue(click(main, 2) instanceof StockHQFragment);
        // Before the login below, the trade tab shows the login page.
        assertTrue(click(main, 3) instanceof LoginFragment);
        assertTrue(click(main, 4) instanceof SettingsFragment);
        assertTrue(tab(main, 4).isChecked());
        ((ViewGroup) shown(main).getView().findViewById(R.id.llayout_page_items)).getChildAt(0).performClick();
        // The first item of the settings page starts another screen; its intent must carry HyType
        // "6".
        assertEquals("6", nextScreen().getStringExtra("HyType"));

        // Logging a futures account in turns the trade tab into the trade guide on the next click.
        PbJYDataManager.getInstance().Request_Login(0, 0, "8", "8800001", "123456");
        idle();
        assertTrue(click(main, 3) instanceof TradeGuideFragment);

        // 906000 and 907000 swap the content fragment in place, while 802000 and 900000 start a
        // screen whose pageId differs from the item's: 802000 gives 803000 and 900000 gives
        // 900001.
        main.onBottomPanelClick(item(906000));
        idle();
        assertTrue(shown(main) instanceof LicaiFragment);
        main.onBottomPanelClick(item(907000));
        idle();
        assertTrue(shown(main) instanceof FaxianFragment);
        main.onBottomPanelClick(item(802000));
        // No idle before reading, because the start is recorded during onBottomPanelClick itself.
        assertEquals(803000, nextScreen().getIntExtra("pageId", 0));
        main.onBottomPanelClick(item(900000));
        assertEquals(900001, nextScreen().getIntExtra("pageId", 0));
    }

    @Test
    public void quoteTitleBarSwitchesToTheOtherQuotePages() {
        PbMainActivity main = open(900001).get();
        // The title bar's second child is the option entry; clicking it shows QiQuanFragment while
        // the quotes tab stays checked.
        ViewGroup titleBar = (ViewGroup) click(main, 2).getView().findViewById(R.id.hq_title_bar);
        assertEquals("期权", ((TextView) titleBar.getChildAt(1)).getText().toString());
        titleBar.getChildAt(1).performClick();
        idle();
        assertTrue(shown(main) instanceof QiQuanFragment);
        assertTrue(tab(main, 2).isChecked());
    }

    @Test
    public void pageIdExtraSelectsThePageAtStartAndOnNewIntent() {
        // 801111 opens on the stock quotes page with the third tab checked.
        ActivityController<PbMainActivity> controller = open(801111);
        assertTrue(shown(controller.get()) instanceof StockHQFragment);
        assertTrue(tab(controller.get(), 2).isChecked());

        // pause, newIntent, resume mirrors how a running single-top screen receives a new intent,
        // here switching to the settings page for 805001.
        controller.pause().newIntent(new Intent().putExtra("pageId", 805001)).resume();
        idle();
        assertTrue(shown(controller.get()) instanceof SettingsFragment);

        // A stock quick buy from the watch list, with a futures account logged in, opens the stock login.
        PbJYDataManager.getInstance().Request_Login(0, 0, "8", "8800001", "123456");
        controller.pause().newIntent(new Intent().putExtra("pageId", 803000)).resume();
        idle();
        PbStockRecord stock = new PbStockRecord();
        stock.MarketID = 1000;
        stock.ContractID = "510050";
        // Quick buy of a stock record with market 1000 from page 802101; the intent it starts is
        // fed back to the main screen as a new intent.
        QuickTradeManager.getInstance().gotoTradePage(true, stock, 802101);
        controller.pause().newIntent(nextScreen()).resume();
        idle();
        assertTrue(shown(controller.get()) instanceof LoginFragment);
        // The login page must be opened for the stock trade type, not for the futures account
        // already logged in.
        assertEquals("交易类型：普通沪深交易", ((TextView) controller.get().findViewById(R.id.tv_login_type)).getText().toString());
    }

    @Test
    public void landscapeOnTheOptionBoardIsFullScreenWithoutBottomPanel() {
        // 801200 opens directly on the option board.
        ActivityController<PbMainActivity> controller = open(801200);
        PbMainActivity main = controller.get();
        assertTrue(shown(main) instanceof QiQuanFragment);
        // The option board asked for again while shown stays the board rotation works on.
        controller.pause().newIntent(new Intent().putExtra("pageId", 801200)).resume();
        idle();
        View bottomPanel = main.findViewById(R.id.llayout_bottom_panel);

        // Changing qualifiers alone does not reach the screen, so onConfigurationChanged is called
        // with the new configuration to run its rotation handling.
        RuntimeEnvironment.setQualifiers("+land");
        main.onConfigurationChanged(main.getResources().getConfiguration());
        // Landscape hides the bottom panel and sets FLAG_FULLSCREEN; back in portrait both are
        // restored.
        assertEquals(View.GONE, bottomPanel.getVisibility());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        RuntimeEnvironment.setQualifiers("+port");
        main.onConfigurationChanged(main.getResources().getConfiguration());
        assertEquals(View.VISIBLE, bottomPanel.getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void secondBackWithinTwoSecondsExitsAndTheLauncherStartsTheAppAgain() {
        PbStartupActivity.isStartupActivityFirstLaunched = true;
        Robolectric.buildActivity(PbStartupActivity.class).setup();
        idle();
        PbMainActivity main = Robolectric.buildActivity(PbMainActivity.class, nextScreen()).setup().get();
        // Both presses reuse one event with no idle between them, so the second comes at once,
        // well inside the exit window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only shows the toast and leaves the screen open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());

        // The launcher, tapped again, starts the app through its startup chain.
        Robolectric.buildActivity(PbStartupActivity.class).setup();
        idle();
        // isStartupActivityFirstLaunched is not set again before this second start, yet the
        // startup chain must still end at the main screen.
        assertEquals(PbMainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
