package com.galrero.pbmobile.hq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbHQDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the two option-board tests share: the board shown in a BoardHost over loaded quotes, and its views. */
abstract class BoardFixture<T extends HQPageFragment> {

    PbHQService hq;
    BoardHost host;
    T page;
    View root;

    void show(T board, String optionMarkets, String underlyings) {
        PbHQDataManager.getInstance().clear();
        hq = BoardHost.loadQuotes(optionMarkets, underlyings);
        host = Robolectric.buildActivity(BoardHost.class).setup().get();
        page = board;
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle();
        root = page.getView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    ListView list(int id) {
        return (ListView) root.findViewById(id);
    }

    /** The first column of a row: a call's is on the strike side (hv_item34), a put's hv_item1. */
    String firstColumn(int listId, int position) {
        ListView list = list(listId);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return text(row, listId == R.id.listView_left ? R.id.hv_item34 : R.id.hv_item1);
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    void choosePopupRow(int clickId, int position) {
        root.findViewById(clickId).performClick();
        ListView rows = (ListView) latestPopup().getContentView().findViewById(R.id.lv_pop_item);
        rows.getAdapter().getView(position, null, rows).performClick();
        idle();
    }

    /** The long-press menu of a row: 自选, 快买, 快卖, 询价, 预警, 条件单. */
    ViewGroup longPress(int listId, int position) {
        ListView list = list(listId);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        return (ViewGroup) latestPopup().getContentView();
    }
}
