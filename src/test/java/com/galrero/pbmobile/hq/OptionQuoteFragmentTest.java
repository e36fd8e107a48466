/*
 * Robolectric tests for the futures-option board, driven through the helpers and fields inherited
 * from BoardFixture (show, list, firstColumn, longPress, choosePopupRow, latestPopup, idle, root,
 * host, hq, page). setUp puts up an OptionQuoteFragment over fixed market and underlying records.
 * Each test then works the screen and checks the three lists (calls, strikes, puts) and the
 * hot-option list, plus the intents, toasts, dialogs and popups it produces. A choice, click or
 * quote push is followed by idle() before any assertion that needs the rebuilt lists.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbStockDetailActivity;
import com.galrero.pbmobile.trade.PbTradeMoreActivity;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The futures-option board on the stand-in's soybean-meal (m2705, m2709) and copper (cu2703, a 78500 call with no put) options. */
@RunWith(RobolectricTestRunner.class)
public class OptionQuoteFragmentTest extends BoardFixture<OptionQuoteFragment> {

    @Before
    public void setUp() {
        // The second record string lists the underlyings in order: m2705 and m2709 share one name
        // as its two months, so name popup row 1 is cu2703 and month popup row 1 is 2709.
        show(new OptionQuoteFragment(), "{\"3\":\"3190\"},{\"3\":\"3090\"}",
                "{\"3\":\"3100\",\"4\":\"m2705\"},{\"3\":\"3100\",\"4\":\"m2709\"},{\"3\":\"3000\",\"4\":\"cu2703\"}");
    }

    @Test
    public void boardShowsTheFirstUnderlyingFuturesOptions() {
        assertEquals("豆粕", text(root, R.id.tv_biaodiname));
        assertEquals("2705", text(root, R.id.textview_month));
        assertEquals("3012", text(root, R.id.tv_bottom_biaodiprice));
        // The 2705 month has three strikes, so each of the three lists holds three rows.
        assertEquals(3, list(R.id.listView_left).getCount());
        // 3012 is nearest the 3000 strike, row 1.
        assertEquals("3000.0(04-08)", ((TextView) list(R.id.listView_center).getChildAt(1)).getText().toString());
        assertEquals("67.0", firstColumn(R.id.listView_left, 1));
        assertEquals("55.0", firstColumn(R.id.listView_right, 1));
        // Only the put list's background is checked here; the QiQuan test checks both sides.
        assertEquals(R.drawable.pb_t_offer_beside_xingquanjia_up_down,
                shadowOf(list(R.id.listView_right).getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void monthAndNameChoicesRebuildTheBoardAndTheUnderlyingBar() {
        // Row 1 of the month popup is 2709, the second month of the current underlying.
        choosePopupRow(R.id.textview_month, 1);
        assertEquals("2709", text(root, R.id.textview_month));
        // Shown with the choice, before the new subscription's first push.
        assertEquals("3068", text(root, R.id.tv_bottom_biaodiprice));
        // The rebuilt 2709 list has two strikes, and its call at row 0 reads 112.0.
        idle();
        assertEquals(2, list(R.id.listView_left).getCount());
        assertEquals("112.0", firstColumn(R.id.listView_left, 0));

        // Choosing another underlying resets the month to that name's only month, so the bar
        // switches to 78520.
        choosePopupRow(R.id.tv_biaodiname, 1);
        idle();
        assertEquals("沪铜", text(root, R.id.tv_biaodiname));
        assertEquals("2703", text(root, R.id.textview_month));
        assertEquals("78520", text(root, R.id.tv_bottom_biaodiprice));
        assertEquals("1380", firstColumn(R.id.listView_left, 0));
        // No 78500 put: the put side keeps a blank row against that call, which opens nothing and offers no menu.
        assertEquals("1120", firstColumn(R.id.listView_left, 1));
        assertEquals("--", firstColumn(R.id.listView_right, 1));
        assertEquals("1340", firstColumn(R.id.listView_right, 2));
        ListView puts = list(R.id.listView_right);
        // Position 1 on the put side is the blank row standing against the 78500 call.
        puts.performItemClick(puts.getChildAt(1), 1, 1);
        assertNull(shadowOf(host).getNextStartedActivity());
        puts.getOnItemLongClickListener().onItemLongClick(puts, puts.getChildAt(1), 1, 1);
        // The newest popup built is not showing, so the long-press put up no menu.
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void hotOptionsSortByHeaderColumnAndBack() {
        // This header toggles between the T board and the hot-option list.
        root.findViewById(R.id.tv_baojialeixing).performClick();
        idle();
        ListView hot = list(R.id.hotoption_listView1);
        // The hot list holds contracts from every underlying, 15 in all, and not just the month on
        // the board.
        assertEquals(15, hot.getCount());
        assertEquals("豆粕购2705-3100", ((PbStockRecord) hot.getItemAtPosition(0)).ContractName);
        // Each click on the item2 header moves to the next order; three clicks bring back the
        // first row that came before the clicks.
        root.findViewById(R.id.item2).performClick();
        assertEquals("豆粕沽2709-3100", ((PbStockRecord) hot.getItemAtPosition(0)).ContractName);
        root.findViewById(R.id.item2).performClick();
        assertEquals("沪铜购2703-78000", ((PbStockRecord) hot.getItemAtPosition(0)).ContractName);
        root.findViewById(R.id.item2).performClick();
        assertEquals("豆粕购2705-3100", ((PbStockRecord) hot.getItemAtPosition(0)).ContractName);
        // A second click on the toggle returns to the T board, and rl_t_view is visible again.
        root.findViewById(R.id.tv_baojialeixing).performClick();
        idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_t_view).getVisibility());
    }

    @Test
    public void quotePushRedrawsTheChangedRow() {
        // The push carries the market id 3190 and the 2900 call, the lowest strike. Only its row,
        // row 0, should change.
        hq.onDeal(3190, "m2705-C-2900", 141.5, 1);
        idle();
        assertEquals("141.5", firstColumn(R.id.listView_left, 0));
    }

    @Test
    public void rowTapOpensTheDetailScreenAndTheFilterTheSearchScreen() {
        // Row 1 of the put list is the 3000 put, so the launched detail screen shows that
        // contract's name.
        list(R.id.listView_right).performItemClick(list(R.id.listView_right).getChildAt(1), 1, 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(PbStockDetailActivity.class, next).setup().get();
        assertEquals("豆粕沽2705-3000", text(detail.getWindow().getDecorView(), R.id.tv_stock_detail_name));

        // The filter header starts PbQuickSearchActivity; the class is checked by name, not by
        // type.
        root.findViewById(R.id.tv_shaixuan).performClick();
        assertEquals("com.galrero.pbmobile.search.PbQuickSearchActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void watchListEntryEnablesWarningAndConditionOrderOnlyForIt() {
        // Menu child 0 adds to or deletes from the watch list, child 1 is quick buy, child 3 is
        // the inquiry, child 4 is the warning and child 5 is the condition order. Child 4 stays
        // disabled until the row is on the watch list.
        ViewGroup menu = longPress(R.id.listView_left, 1);
        assertFalse(menu.getChildAt(4).isEnabled());
        menu.getChildAt(0).performClick();
        assertEquals("已添加到自选！", ShadowToast.getTextOfLatestToast());

        menu = longPress(R.id.listView_left, 1);
        // After the add, the same menu's first item has switched to the delete label.
        assertEquals("删自选", ((TextView) menu.getChildAt(0)).getText().toString());
        assertTrue(menu.getChildAt(4).isEnabled());
        menu.getChildAt(4).performClick();
        // The warning opens in a PbTradeMoreActivity. Idling 50 ms lets its WebView load a URL
        // carrying the row's market id and contract code.
        Activity page = Robolectric.buildActivity(PbTradeMoreActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals("file:///android_asset/h5/warning/view/warning-set.html?hqMarket=3190&hqCode=m2705-C-3000",
                shadowOf((WebView) page.findViewById(R.id.pbwv)).getLastLoadedUrl());
        // Child 5 starts an activity whose url extra is the condition-order page.
        longPress(R.id.listView_left, 1).getChildAt(5).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("url").startsWith("condition/view/condition-set.html"));

        // The hot list's long-press sets them for its own row, which is not on the watch list.
        root.findViewById(R.id.tv_baojialeixing).performClick();
        idle();
        ListView hot = list(R.id.hotoption_listView1);
        // Hot row 0 is the 2705-3100 call, which has not been added, so its warning item is
        // disabled.
        hot.getOnItemLongClickListener().onItemLongClick(hot, hot.getChildAt(0), 0, 0);
        assertFalse(((ViewGroup) latestPopup().getContentView()).getChildAt(4).isEnabled());

        ((ViewGroup) latestPopup().getContentView()).getChildAt(0).performClick();
        assertEquals("已添加到自选！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickBuyAndInquiryGoToTheTradeModule() {
        // Trade replies go to their receiver page (no trade screen has named a handler).
        PbJYDataManager.getInstance().setHandler(null);
        // A trade login has to finish, after the idle, before the quick-buy dialog can open.
        PbJYDataManager.getInstance().Request_Login(0, 0, "8", "8800002", "888888");
        idle();
        // Menu child 1 on call row 1 (the 3000 call) is quick buy; it opens an order dialog titled
        // with the contract.
        longPress(R.id.listView_left, 1).getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("快买 豆粕购2705-3000", shadowOf(dialog).getTitle().toString());
        // Clearing listener 801310's handler lets the next assertion prove that dismissing the
        // dialog registers the page's messageHandler again.
        PbUIManager.getInstance().getUIListener(801310).regHandler(null);
        dialog.dismiss();
        idle();
        assertSame(page.messageHandler, PbUIManager.getInstance().getUIListener(801310).getHandler());

        // m2709-P-3100 has no deal yet: its menu offers the inquiry instead of quick trade.
        choosePopupRow(R.id.textview_month, 1);
        idle();
        ViewGroup menu = longPress(R.id.listView_right, 1);
        assertEquals(View.GONE, menu.getChildAt(1).getVisibility());
        menu.getChildAt(3).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("询价请求已发送", ShadowToast.getTextOfLatestToast());
    }
}
