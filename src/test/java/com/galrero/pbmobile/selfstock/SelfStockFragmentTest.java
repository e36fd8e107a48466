/*
 * Robolectric tests for the watch-list tab, hosted in a PbBaseActivity. Contracts are added
 * through the real search page, started from the empty-state text. The tests check the rows and
 * their quotes, sorting and the group filter, the long-press menu's quick buy and delete, the
 * trade-login detour, and the detail screen. They also cover the edit page, whose changes must
 * survive a new host: showTab runs again to build a fresh activity and fragment that read the
 * saved list. Rows are read through the adapter's getView, so the text can be checked even for
 * rows that are not laid out.
 */
package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.pbmobile.search.PbStockSearchActivity;
import com.galrero.pbmobile.stockdetail.PbStockDetailActivity;
import com.galrero.pbmobile.trade.PbTradeLoginOtherActivity;
import com.galrero.uimanager.data.PbJYDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The watch-list tab hosted in a plain base activity (as PbMainActivity hosts it), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SelfStockFragmentTest {

    private ActivityController<PbBaseActivity> host;
    private ListView list;

    @Before
    public void showTab() {
        // valueMode is static and the value-cell clicks change it, so each new tab starts back at
        // mode 0.
        SelfStockAdapter.valueMode = 0;
        HqComponentManager.getInstance().loadHQComponent(false);
        host = Robolectric.buildActivity(PbBaseActivity.class).setup();
        // commitNow attaches the fragment at once, so the list is there before the idle and the
        // lookup.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SelfStockFragment()).commitNow();
        idle();
        list = (ListView) host.get().findViewById(R.id.lv_pb_mystock_listview);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the search page from the empty-state text, adds the first hit of each key and comes back. */
    private void addBySearch(String... keys) {
        host.get().findViewById(R.id.tv_pb_mystock_add).performClick();
        // The intent comes from tapping the empty-state text, so this helper needs a watch list
        // that is still empty.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        ActivityController<PbStockSearchActivity> controller = Robolectric.buildActivity(PbStockSearchActivity.class, intent).setup();
        PbStockSearchActivity search = controller.get();
        for (String key : keys) {
            ((EditText) search.findViewById(R.id.et_stock_search)).setText(key);
            // Each key is typed and the first hit tapped; that adds the contract while the search
            // page stays open for the next key.
            shadowOf((ListView) search.findViewById(R.id.lv_stock_search)).performItemClick(0);
        }
        // The search page is torn down and the host paused and resumed, so the fragment reloads
        // the list the search page changed.
        controller.pause().stop().destroy();
        host.pause().resume();
        idle();
    }

    private String row(int position, int id) {
        // A null convertView makes the adapter build a new row every time, so any position can be
        // read.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contractsAddedOnTheSearchPageShowWithTheirQuotes() {
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.tv_pb_mystock_add).getVisibility());
        addBySearch("cu2703", "510050");

        assertEquals(2, list.getCount());
        assertEquals("沪铜2703", row(0, R.id.pb_mystock_name));
        assertEquals("78520", row(0, R.id.pb_mystock_zuixin));
        assertEquals("0.42%", row(0, R.id.pb_mystock_zde));
        assertEquals("2.962", row(1, R.id.pb_mystock_zuixin));
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            names.append(row(i, R.id.pb_mystock_name)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void sortingAndTheGroupFilterReorderTheList() {
        addBySearch("cu2703", "510050", "m2705");
        View latest = host.get().findViewById(R.id.llayout_pb_mystock_zuixin);
        // Three clicks on the latest-price column cycle through ascending (2.962, then the 2705
        // price, then 78520), descending, and back to the order the rows were added.
        latest.performClick();
        assertEquals("50ETF 豆粕2705 沪铜2703", names());
        latest.performClick();
        assertEquals("沪铜2703 豆粕2705 50ETF", names());
        latest.performClick();
        assertEquals("沪铜2703 50ETF 豆粕2705", names());

        // The change column sorts by the value the rows show: change % first, then (cycled) volume.
        host.get().findViewById(R.id.llayout_pb_mystock_zde).performClick();
        assertEquals("50ETF 沪铜2703 豆粕2705", names());
        View valueCell = list.getAdapter().getView(0, null, list).findViewById(R.id.llview_for_change);
        // Two clicks on a row's value cell move the column from change percent to volume, and the
        // header label follows.
        valueCell.performClick();
        valueCell.performClick();
        assertEquals("总量", ((TextView) host.get().findViewById(R.id.tv_pb_self_zde)).getText().toString());
        assertEquals("沪铜2703 豆粕2705 50ETF", names());

        // The left header button also brings back the order the rows were added.
        host.get().findViewById(R.id.tv_public_head_left).performClick();
        assertEquals("沪铜2703 50ETF 豆粕2705", names());
        host.get().findViewById(R.id.llayout_pb_mystock_zx).performClick();
        PopupWindow groups = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 2 of the group popup filters to futures, so 50ETF drops out.
        shadowOf((ListView) groups.getContentView()).performItemClick(2);
        assertEquals("期货", ((TextView) host.get().findViewById(R.id.tv_pb_mystock_head_zixuan)).getText().toString());
        assertEquals("沪铜2703 豆粕2705", names());
    }

    /** Long-presses the row and taps the menu item with that text. */
    private void menu(int position, String item) {
        // Clicks every menu button whose text equals the item, then idles; a missing item clicks
        // nothing.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        ViewGroup buttons = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(item)) {
                buttons.getChildAt(i).performClick();
            }
        }
        idle();
    }

    @Test
    public void quickBuyFromTheMenuPlacesAnOrderAndDeleteRemovesTheRow() {
        addBySearch("cu2703", "m2705");
        // With a trade login done first, quick buy goes straight to the order dialog, and its
        // confirm produces an order-number toast.
        PbJYDataManager.getInstance().Request_Login(0, 0, "8", "8800001", "123456");
        idle();

        menu(0, "快买");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("委托编号：\\d+"));

        // Deleting row 0 removes cu2703 and leaves only the m2705 row.
        menu(0, "删自选");
        assertEquals("豆粕2705", names());
    }

    @Test
    public void quickBuyWithoutTradeLoginOpensTheTradeLoginThenTheWaitingOrder() {
        addBySearch("cu2703");
        // A current cid of -1 leaves no trade login active, so quick buy opens the trade login
        // page first.
        PbJYDataManager.getInstance().setCurrentCid(-1);
        menu(0, "快买");
        Intent login = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(PbTradeLoginOtherActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(PbTradeLoginOtherActivity.class, login).setup().pause().stop().destroy();
        // Closing the login page without logging in leaves no dialog and starts nothing more.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(host.get()).getNextStartedActivity());

        menu(0, "快买");
        // The login type is set before the login page is built, so logging in there resumes the
        // waiting order.
        PbJYDataManager.getInstance().setGotoLoginType("8");
        ActivityController<PbTradeLoginOtherActivity> other = Robolectric.buildActivity(PbTradeLoginOtherActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        ((EditText) other.get().findViewById(R.id.et_login_account)).setText("8800001");
        ((EditText) other.get().findViewById(R.id.et_login_password)).setText("123456");
        other.get().findViewById(R.id.btn_login).performClick();
        idle();
        other.pause().stop().destroy();
        AlertDialog order = ShadowAlertDialog.getLatestAlertDialog();
        // The order dialog opens on the host activity itself, not on the login page that was just
        // destroyed.
        assertSame(host.get(), ((ContextWrapper) order.getContext()).getBaseContext());
        order.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("委托编号：\\d+"));
    }

    @Test
    public void tappingARowOpensTheDetailScreenOfThatContract() {
        addBySearch("cu2703", "510050");
        // Row 1 is 510050; the detail screen shows its name and its latest price.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        PbStockDetailActivity detail = Robolectric.buildActivity(PbStockDetailActivity.class, intent).setup().get();
        assertEquals("50ETF", ((TextView) detail.findViewById(R.id.tv_stock_detail_name)).getText().toString());
        assertEquals("2.962", ((TextView) detail.findViewById(R.id.tv_stock_detail_price)).getText().toString());
    }

    @Test
    public void editPageChangesPersistAcrossARestartOfTheTab() {
        addBySearch("cu2703", "510050", "m2705");
        host.get().findViewById(R.id.tv_public_head_left).performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        PbSelfStockEditActivity edit = Robolectric.buildActivity(PbSelfStockEditActivity.class, intent).setup().get();
        ListView rows = (ListView) edit.findViewById(R.id.pb_self_edit_dslvlist);

        // Worked through: cu, 50, m; pinning row 2 gives m, cu, 50; dragging row 0 to the bottom
        // of row 2 gives cu, 50, m; ticking row 1 and deleting leaves cu, m. The right header
        // button saves, and a fresh tab shows that order.
        rows.getChildAt(2).findViewById(R.id.pb_mystock_edit_zhiding).performClick();
        idle();
        dragHandle(rows, 0, false, rows.getChildAt(2).getBottom() - 1);
        rows.getChildAt(1).findViewById(R.id.check_pb_mystock_edit_checkbox).performClick();
        edit.findViewById(R.id.btn_pb_mystock_edit_delete).performClick();
        edit.findViewById(R.id.tv_public_head_right).performClick();

        showTab();
        assertEquals("沪铜2703 豆粕2705", names());
    }

    @Test
    public void draggingARowOffTheListRemovesItAndKeepsTheTicksOnTheirRows() {
        addBySearch("cu2703", "510050", "m2705");
        host.get().findViewById(R.id.tv_public_head_left).performClick();
        PbSelfStockEditActivity edit = Robolectric.buildActivity(PbSelfStockEditActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) edit.findViewById(R.id.pb_self_edit_dslvlist);

        rows.getChildAt(0).findViewById(R.id.check_pb_mystock_edit_checkbox).performClick();
        rows.getChildAt(2).findViewById(R.id.check_pb_mystock_edit_checkbox).performClick();
        // Rows 0 and 2 are ticked, then row 0 is dragged off the list. Only the tick on m2705
        // remains, so the button reads one. Deleting it leaves 50ETF.
        dragHandle(rows, 0, true, 0);
        assertEquals("删除(1)", ((TextView) edit.findViewById(R.id.btn_pb_mystock_edit_delete)).getText().toString());
        edit.findViewById(R.id.btn_pb_mystock_edit_delete).performClick();
        edit.findViewById(R.id.tv_public_head_right).performClick();

        showTab();
        assertEquals("50ETF", names());
    }

    /** Presses the drag handle of row and releases it at y, or beside the list when offList. */
    private void dragHandle(ListView rows, int row, boolean offList, float y) {
        // Window coordinates of the handle and of the list are subtracted to get the point
        // relative to the list, where the ListView reads its touch events.
        View handle = rows.getChildAt(row).findViewById(R.id.drag_handle);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        int[] listAt = new int[2];
        rows.getLocationInWindow(listAt);
        float x = at[0] - listAt[0] + handle.getWidth() / 2f;
        float downY = at[1] - listAt[1] + handle.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, downY, 0));
        // Off the list, the release is at x -1, left of the list's edge, at the press height;
        // otherwise it is at the press x and the given list-relative y.
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, offList ? -1 : x, offList ? downY : y, 0));
        idle();
    }
}
