/*
 * Robolectric tests for the stock-option T board (QiQuanFragment), driven through BoardFixture's
 * helpers and fields. setUp shows the fragment with one market and two ETF underlyings. The tests
 * check what the board first shows and how the month and underlying popups rebuild it. They also
 * cover centring the nearest strike, hot-contract sorting, quote pushes, the long-press menu, the
 * detail and search screens, and the landscape bar. Delayed work such as centring and the adapter
 * selection only lands after the main looper is idled for a set time.
 */
package com.galrero.pbmobile.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.adapter.HVStockAdapter;
import com.galrero.pbmobile.stockdetail.PbStockDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbSelfStockManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QiQuanFragmentTest extends BoardFixture<QiQuanFragment> {

    @Before
    public void setUp() {
        // The underlyings come in order 510050 then 510300, so row 1 of the name popup is 300ETF.
        show(new QiQuanFragment(), "{\"3\":\"1090\"}", "{\"3\":\"1000\",\"4\":\"510050\"},{\"3\":\"1000\",\"4\":\"510300\"}");
    }

    @Test
    public void boardShowsCallsStrikesAndPutsOfFirstUnderlyingAndMonth() {
        assertEquals("50ETF", text(root, R.id.tv_biaodiname));
        assertEquals("1月", text(root, R.id.textview_month));
        assertEquals("2.962", text(root, R.id.tv_bottom_biaodiprice));
        assertEquals("最新", text(root.findViewById(R.id.head_leftlist), R.id.hv_head_item34));
        assertEquals("涨跌", text(root.findViewById(R.id.head_rightlist), R.id.hv_head_item2));
        // January has five strikes, so each side lists five rows.
        assertEquals(5, list(R.id.listView_left).getCount());
        // 2.962 is nearest the 3.0 strike, row 2: highlighted on all three lists.
        assertEquals("3.0000(01-27)", ((TextView) list(R.id.listView_center).getChildAt(2)).getText().toString());
        assertEquals("0.0560", firstColumn(R.id.listView_left, 2));
        assertEquals("0.0940", firstColumn(R.id.listView_right, 2));
        assertEquals(R.drawable.pb_t_offer_beside_xingquanjia_up_down,
                shadowOf(list(R.id.listView_left).getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pb_t_offer_beside_xingquanjia_up_down,
                shadowOf(list(R.id.listView_right).getChildAt(2).getBackground()).getCreatedFromResId());
        // The row selection is set only after a delay. Idling two seconds lets it run, and it then
        // lands on the nearest strike, row 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, ((HVStockAdapter) list(R.id.listView_left).getAdapter()).getSelectedPosition());
    }

    @Test
    public void monthAndUnderlyingPopupsRebuildTheBoard() {
        // Row 1 of the month popup is February; the 3.0 call at row 2 now reads 0.0784.
        choosePopupRow(R.id.textview_month, 1);
        assertEquals("2月", text(root, R.id.textview_month));
        assertEquals("0.0784", firstColumn(R.id.listView_left, 2));

        // Switching underlying resets the month to its first one, January, and the bar shows the
        // new underlying's price.
        choosePopupRow(R.id.tv_biaodiname, 1);
        assertEquals("300ETF", text(root, R.id.tv_biaodiname));
        assertEquals("1月", text(root, R.id.textview_month));
        assertEquals("3.912", text(root, R.id.tv_bottom_biaodiprice));
        // 300ETF's January has three strikes.
        assertEquals(3, list(R.id.listView_left).getCount());
        assertEquals("0.0890", firstColumn(R.id.listView_left, 1));
        assertEquals("0.0750", firstColumn(R.id.listView_right, 1));
        // No 4.0 call: the puts set the rows and the call side gets a blank row, which opens nothing and offers no menu.
        assertEquals("--", firstColumn(R.id.listView_left, 2));
        // Tapping the blank call row opens no activity, and its long-press puts up no popup.
        list(R.id.listView_left).performItemClick(list(R.id.listView_left).getChildAt(2), 2, 2);
        assertNull(shadowOf(host).getNextStartedActivity());
        list(R.id.listView_left).getOnItemLongClickListener().onItemLongClick(list(R.id.listView_left), list(R.id.listView_left).getChildAt(2), 2, 2);
        assertFalse(latestPopup().isShowing());
    }

    /** On a screen with room for one row, the nearest strike (3.0, row 2) is centred when shown and again on a month chosen after scrolling down. */
    @Test
    @Config(qualifiers = "h200dp")
    public void boardCentresTheNearestStrike() {
        // With a list height of 200dp, only about one row fits. The two-second idle lets the
        // delayed centring finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertCentred("3.0000(01-27)");
        for (int id : new int[]{R.id.listView_left, R.id.listView_center, R.id.listView_right}) {
            // All three lists are scrolled to row 4 first, so the month change has to scroll them
            // back for row 2 to be centred.
            list(id).setSelection(4);
        }
        choosePopupRow(R.id.textview_month, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCentred("3.0000(02-24)");
    }

    /**
     * Checks that adapter position 2 sits in the middle of each list and that it shows the given
     * strike text.
     */
    private void assertCentred(String strike) {
        for (int id : new int[]{R.id.listView_left, R.id.listView_center, R.id.listView_right}) {
            ListView rows = list(id);
            // getChildAt counts only visible rows, so position 2 is child 2 minus the first
            // visible position; with first visible 1 it is child 1. A row that is off screen gives
            // -1, which can never equal half the height.
            View row = rows.getChildAt(2 - rows.getFirstVisiblePosition());
            // Both sides use integer division, so a 120-pixel-high row from 40 to 160 has centre
            // 100 and matches a 200-pixel list.
            assertEquals(rows.getHeight() / 2, row == null ? -1 : (row.getTop() + row.getBottom()) / 2);
        }
        assertEquals(strike, ((TextView) list(R.id.listView_center).getChildAt(2 - list(R.id.listView_center).getFirstVisiblePosition())).getText().toString());
    }

    @Test
    public void rowTapOpensTheDetailScreenOfThatOption() {
        ListView calls = list(R.id.listView_left);
        calls.performItemClick(calls.getChildAt(2), 2, 2);
        Intent next = shadowOf(host).getNextStartedActivity();
        // The intent carries the tapped row, 2, as stockindex.
        assertEquals(2, next.getIntExtra("stockindex", -1));
        Activity detail = Robolectric.buildActivity(PbStockDetailActivity.class, next).setup().get();
        assertEquals("50ETF购1月3000", text(detail.getWindow().getDecorView(), R.id.tv_stock_detail_name));
        // Opening the detail screen leaves all five rows of the board's call side in the global
        // current stock array.
        assertEquals(5, PbGlobalData.getInstance().mCurrentStockArray.size());
    }

    @Test
    public void hotContractsSortByHeaderColumnAndBack() {
        // The toggle header changes its own label and switches to the hot-contract view.
        root.findViewById(R.id.tv_baojialeixing).performClick();
        idle();
        assertEquals("热超合约", text(root, R.id.tv_baojialeixing));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_rechao_view).getVisibility());
        ListView hot = list(R.id.hotoption_listView1);
        // The hot list holds 20 contracts, from both months and both sides.
        assertEquals(20, hot.getCount());
        assertEquals("50ETF沽2月3200", ((PbStockRecord) hot.getItemAtPosition(0)).ContractName);

        // Each click on item2 steps to the next order. Clicks two and three both put the same
        // contract first, so their second rows are what tell them apart.
        root.findViewById(R.id.item2).performClick();
        idle();
        assertEquals("50ETF购1月3200", ((PbStockRecord) hot.getItemAtPosition(0)).ContractName);
        root.findViewById(R.id.item2).performClick();
        idle();
        assertEquals("50ETF沽2月3200", ((PbStockRecord) hot.getItemAtPosition(0)).ContractName);
        assertEquals("50ETF沽1月3200", ((PbStockRecord) hot.getItemAtPosition(1)).ContractName);
        root.findViewById(R.id.item2).performClick();
        idle();
        assertEquals("50ETF沽2月3200", ((PbStockRecord) hot.getItemAtPosition(0)).ContractName);
        assertEquals("50ETF沽2月3100", ((PbStockRecord) hot.getItemAtPosition(1)).ContractName);

        // Toggling back restores the T view with January's five rows.
        root.findViewById(R.id.tv_baojialeixing).performClick();
        idle();
        assertEquals("T型报价", text(root, R.id.tv_baojialeixing));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_t_view).getVisibility());
        assertEquals(5, list(R.id.listView_left).getCount());
    }

    @Test
    public void quotePushRedrawsTheChangedRow() {
        // The push for contract 10000004 on market 1090 changes call row 3 only; row 2 keeps its
        // 0.0560.
        hq.onDeal(1090, "10000004", 0.0312, 1);
        idle();
        assertEquals("0.0312", firstColumn(R.id.listView_left, 3));
        assertEquals("0.0560", firstColumn(R.id.listView_left, 2));
    }

    @Test
    public void filterHeaderOpensTheSearchScreen() {
        root.findViewById(R.id.tv_shaixuan).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("com.galrero.pbmobile.search.PbQuickSearchActivity", next.getComponent().getClassName());
    }

    @Test
    public void longPressMenuAddsToAndDeletesFromTheWatchList() {
        // Put row 2 is contract 10000008, and its menu starts on the add label.
        ViewGroup menu = longPress(R.id.listView_right, 2);
        assertEquals("加自选", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals("已添加到自选！", ShadowToast.getTextOfLatestToast());
        // The watch list is keyed by contract code plus market id as a short.
        assertTrue(PbSelfStockManager.getInstance().isStockExist("10000008", (short) 1090));

        menu = longPress(R.id.listView_right, 2);
        assertEquals("删自选", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        assertEquals("该自选已删除！", ShadowToast.getTextOfLatestToast());
        assertFalse(PbSelfStockManager.getInstance().isStockExist("10000008", (short) 1090));
    }

    @Test
    public void quickBuyOpensTheOrderDialogAndThePageTakesItsMessagesBackAfter() {
        // The trade login clears the handler first and is idled so quick buy can open its order
        // dialog.
        PbJYDataManager.getInstance().setHandler(null);
        PbJYDataManager.getInstance().Request_Login(0, 0, "6", "6600001", "123456");
        idle();
        longPress(R.id.listView_left, 2).getChildAt(1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("快买 50ETF购1月3000", shadowOf(dialog).getTitle().toString());
        // Listener 801200's handler is cleared, so the assertion below can only pass if dismissing
        // the dialog gives the listener page.mUIHandler again.
        PbUIManager.getInstance().getUIListener(801200).regHandler(null);
        dialog.dismiss();
        idle();
        assertSame(page.mUIHandler, PbUIManager.getInstance().getUIListener(801200).getHandler());
    }

    @Test
    public void landscapeSwapsHeaderForTheLandscapeBar() {
        // Hiding the header swaps both the header and the title bar for the landscape bottom bar,
        // which shows the underlying's price.
        page.setHeaderVisible(false);
        assertEquals(View.GONE, root.findViewById(R.id.ll_header).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.hq_title_bar).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.llayout_biaodi_landscape_bottom).getVisibility());
        assertEquals("2.962", text(root, R.id.tv_land_bottom_biaodiprice));
        View right = root.findViewById(R.id.hscrollview_right);
        // refreshScrollViews, after an idle, scrolls the right-hand horizontal view back to x 0.
        right.scrollTo(40, 0);
        page.refreshScrollViews();
        idle();
        assertEquals(0, right.getScrollX());
        page.setHeaderVisible(true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_header).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llayout_biaodi_landscape_bottom).getVisibility());
    }
}
