/*
 * Drives the futures order screen inside the trade guide after account 8800003 is logged in. Setup
 * loads the quote component, logs in and hosts the guide fragment in a plain activity; `screen` is
 * the order fragment's view. Helpers press keys on the latest popup pad and wait on background
 * threads by polling with sleep and idle. They also read and confirm dialogs and find position
 * rows by contract name. Each test trades its own contract, so positions and funds from one test
 * don't disturb another's checks.
 */
package com.galrero.pbmobile.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.component.HqComponentManager;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.platform.PbPlatMainController;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTopRankData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * The order screen as the trade page shows it after a futures login (account 8800003); each test
 * trades its own contract of the stand-in market.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeOrderFragmentTest {

    private PbBaseActivity host;
    private View screen;

    @Before
    public void loginAndOpen() {
        HqComponentManager.getInstance().loadHQComponent(false);
        // Owner ids are 0; the reply is idled in before the screen is built so the screen opens
        // already logged in.
        PbJYDataManager.getInstance().Request_Login(0, 0, "8", "8800003", "666666");
        idle();
        host = Robolectric.buildActivity(PbBaseActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The +1 keeps the host container's id different from the order frame id used inside the
        // guide, so the child lookup below finds the order fragment and not the container.
        container.setId(R.id.flayout_trade_order + 1);
        host.setContentView(container);
        TradeGuideFragment guide = new TradeGuideFragment();
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), guide).commitNow();
        idle();
        // The order screen is the guide's child fragment in flayout_trade_order; later helpers
        // read views from it.
        screen = guide.getChildFragmentManager().findFragmentById(R.id.flayout_trade_order).getView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's and the search filter's own threads answer (up to 2 s). */
    private void await(int id, String text) throws Exception {
        // Polls up to 100 times with 20 ms sleeps, about 2 s, idling each round so posted results
        // land; the final assertEquals fails with the last text seen.
        for (int i = 0; i < 100 && !text(id).equals(text); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(text, text(id));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private void touch(int id) {
        // Only an ACTION_UP at 0,0 is sent, which is enough to open the field's pad.
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** Presses the keys on the pad shown last. */
    private static void keys(int... ids) {
        for (int id : ids) {
            // The pad is fetched afresh for every key, because a key such as the 123 key switches
            // to another pad.
            PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            pad.getContentView().findViewById(id).performClick();
            idle();
        }
    }

    private static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Types the code on the letter and digit pads and picks it from the search list (the search
     * picks a single exact match by itself).
     */
    private void pick(String code, int... letters) throws Exception {
        // Clears the field first so earlier text does not mix into the new search.
        click(R.id.qh_option_clear);
        touch(R.id.qh_jy_option_choose);
        keys(letters);
        PbAutoCompleteTextView input = (PbAutoCompleteTextView) screen.findViewById(R.id.qh_jy_option_choose);
        // Loops until the now-price shows something other than dashes (the pattern also matches
        // empty text). Each pass clicks any suggestion whose code equals the target, so the click
        // may happen several times while results arrive.
        for (int i = 0; i < 100 && text(R.id.qh_jy_tv_nowprice).matches("-*"); i++) {
            for (int row = 0; row < input.getAdapter().getCount(); row++) {
                if (((PbStockSearchDataItem) input.getAdapter().getItem(row)).code.equals(code)) {
                    input.getOnItemClickListener().onItemClick(null, null, row, row);
                }
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** The position row of the contract, else null. */
    private View position(String name) {
        // getView with a null convertView builds a fresh row from the adapter, so callers read and
        // click that row, not one on screen.
        ListView list = (ListView) screen.findViewById(R.id.pb_qq_trade_cc_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PbFutureOption) list.getAdapter().getItem(i)).getHyName().equals(name)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void typedCodeShowsItsQuoteAndFollowsPushesTrendAndTicks() throws Exception {
        // The keys type c, u, switch to the digit pad, then 2702.
        pick("cu2702", R.id.btn_zm_c, R.id.btn_zm_u, R.id.btn_zm_123, R.id.btn_digit_2, R.id.btn_digit_7, R.id.btn_digit_0, R.id.btn_digit_2);
        await(R.id.qh_jy_tv_nowprice, "78450");
        assertEquals("沪铜2702", text(R.id.qh_jy_option_choose));
        assertEquals("78440", text(R.id.qh_jy_tv_buyprice));
        assertEquals("78450", text(R.id.qh_jy_tv_sellprice));
        assertEquals("8", text(R.id.qh_jy_tv_buyamount));

        PbModuleObject hq = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hq);
        ((PbHQService) hq.mModuleObj).onDeal(3000, "cu2702", 78460, 3);
        idle();
        assertEquals("78460", text(R.id.qh_jy_tv_nowprice));
        assertEquals("+340", text(R.id.qh_jy_tv_nowzd));

        // The tick tab's first line ends with the deal's price and volume. The trend tab's first
        // line starts with the name and the new price.
        click(R.id.pb_qq_wd_radio);
        ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.pb_qq_xd_flipper);
        assertTrue(((TextView) ((android.view.ViewGroup) flipper.getCurrentView()).getChildAt(0)).getText().toString().endsWith("78460    3"));
        click(R.id.pb_qq_zs_radio);
        assertTrue(((TextView) ((android.view.ViewGroup) flipper.getCurrentView()).getChildAt(0)).getText().toString().startsWith("沪铜2702  78460"));

        touch(R.id.qh_jy_option_choose);
        // The fast-search key on the letter pad opens the quick-search screen.
        keys(R.id.btn_zm_fastsearch);
        assertEquals("com.galrero.pbmobile.search.PbQuickSearchActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOnTheContractChoosesAnOptionThatTheScreenThenShows() throws Exception {
        PbModuleObject hq = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, hq);
        // The futures options' base data, as the startup chain loads it.
        ((PbHQService) hq.mModuleObj).HQQueryBaseData(0, 0, 5, "{\"2\":[{\"3\":\"3190\"}]}");
        // A long click on the code field asks the option picker for a result; the picker is built
        // from that exact intent.
        screen.findViewById(R.id.qh_jy_option_choose).performLongClick();
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        PbQQTradeOptionSelectActivity select = Robolectric.buildActivity(PbQQTradeOptionSelectActivity.class, asked).setup().get();
        idle();
        ListView all = (ListView) select.findViewById(R.id.lv_hq_quote);
        for (int i = 0; i < all.getCount(); i++) {
            if (((PbTopRankData) all.getItemAtPosition(i)).mCode.equals("m2705-P-3100")) {
                shadowOf(all).performItemClick(i);
            }
        }
        shadowOf(host).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // After the result comes back, the screen loads the picked option and shows its name and
        // price.
        await(R.id.qh_jy_tv_nowprice, "114.0");
        assertEquals("豆粕沽2705-3100", text(R.id.qh_jy_option_choose));
    }

    @Test
    public void priceAndQuantityFromThePadsPlaceAnOpenOrderOrAreRefused() throws Exception {
        // Preset 1 is set to 2, so the first count key later fills a quantity of 2.
        PbMobileApplication.getInstance().getSharedPreferences("com.galrero.preference.application", 0)
                .edit().putInt("set_count1", 2).commit();
        pick("m2709", R.id.btn_zm_m, R.id.btn_zm_123, R.id.btn_digit_2, R.id.btn_digit_7, R.id.btn_digit_0, R.id.btn_digit_9);
        await(R.id.qh_jy_tv_nowprice, "3068");
        // The default price mode shows its label while the buy-open button shows the live price
        // 3068.
        assertEquals("对手价", text(R.id.pb_qq_price));
        assertEquals("3068", text(R.id.tv_order_buy_open));

        touch(R.id.pb_qq_price);
        // With the price cleared, an order attempt prompts for a price; after typing 3068 and
        // pressing the wc key, clearing the count gives the quantity prompt.
        keys(R.id.btn_price_clear);
        click(R.id.order_buy_in_open);
        assertEquals("请输入委托价格", dialog());
        keys(R.id.btn_price_3, R.id.btn_price_0, R.id.btn_price_6, R.id.btn_price_8, R.id.btn_price_wc);
        touch(R.id.pb_qq_amount);
        keys(R.id.btn_count_clear);
        click(R.id.order_buy_in_open);
        assertEquals("请输入委托数量", dialog());
        keys(R.id.btn_count_first);
        assertEquals("2", text(R.id.pb_qq_amount));

        // The open choice is selected before ordering. The confirm text names the contract, price
        // and quantity, and confirming adds 2 lots to the position.
        click(R.id.pb_qh_kc_radio);
        click(R.id.order_buy_in_open);
        assertTrue(dialog(), dialog().startsWith("买入开仓\n合约：豆粕2709 (m2709)\n价格：3068\n数量：2"));
        confirm();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("委托编号："));
        assertEquals("2", ((TextView) position("豆粕2709").findViewById(R.id.pb_cc_num)).getText().toString());

        // Quantity 0 still reaches the confirm dialog; the order-quantity error comes only after
        // confirming.
        keys(R.id.btn_count_clear, R.id.btn_count_0);
        click(R.id.order_buy_in_open);
        confirm();
        assertEquals("委托数量错误", dialog());
    }

    /**
     * Parses the available-margin text; a non-numeric text throws NumberFormatException.
     */
    private double available() {
        return Double.parseDouble(text(R.id.pb_jy_qh_kyzj_amount));
    }

    @Test
    public void workingOrderIsCancelledAndAFilledOneShowsInPositionsAndFunds() throws Exception {
        pick("al2703", R.id.btn_zm_a, R.id.btn_zm_l, R.id.btn_zm_123, R.id.btn_digit_2, R.id.btn_digit_7, R.id.btn_digit_0, R.id.btn_digit_3);
        await(R.id.qh_jy_tv_nowprice, "20315");
        assertEquals("可用保证金:", text(R.id.pb_jy_qh_kyzj));
        double before = available();
        assertEquals(null, position("沪铝2703"));

        click(R.id.pb_qh_kc_radio);
        click(R.id.qq_reduceprice);
        // One price step down from the default price gives 20305.
        assertEquals("20305", text(R.id.pb_qq_price));
        click(R.id.order_buy_in_open);
        confirm();
        // A working order for 1 lot freezes 20305 × 0.5 + 3 = 10155.5 of the available margin.
        assertEquals(before - 20305 * 0.5 - 3, available(), 0.001);

        click(R.id.pb_qq_kc_radio);
        ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.pb_qq_xd_flipper);
        android.view.ViewGroup orders = (android.view.ViewGroup) flipper.getCurrentView();
        assertEquals(1, orders.getChildCount());
        // Tapping the working order offers to cancel it. Confirming removes it and brings the
        // margin back exactly to its starting value.
        orders.getChildAt(0).performClick();
        idle();
        assertTrue(dialog().startsWith("委托编号:"));
        confirm();
        assertEquals("撤单请求已发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders.getChildCount());
        assertEquals(before, available(), 0.001);

        click(R.id.pb_qq_cc_radio);
        // Two up steps of 5 move the price from 20305 to 20315. That order fills, so the margin
        // drops by 20315 × 0.5 + 3 = 10160.5.
        click(R.id.qq_addprice);
        click(R.id.qq_addprice);
        click(R.id.order_buy_in_open);
        confirm();
        assertEquals("1", ((TextView) position("沪铝2703").findViewById(R.id.pb_cc_num)).getText().toString());
        assertEquals(before - 20315 * 0.5 - 3, available(), 0.001);
    }

    /** Taps an action of the 豆粕2705 position (the row itself first). */
    private void act(int action) {
        // The row is tapped first to reveal its action buttons, and it is looked up again for the
        // action.
        position("豆粕2705").findViewById(R.id.qq_trade_cc_layout).performClick();
        idle();
        position("豆粕2705").findViewById(action).performClick();
        idle();
    }

    /** The 豆粕2705 position's lots and icon (long or short). */
    private String held() {
        View row = position("豆粕2705");
        // The icon's resource id tells a long position from a short one.
        return ((TextView) row.findViewById(R.id.pb_cc_num)).getText() + " "
                + shadowOf(((ImageView) row.findViewById(R.id.pb_cc_img_one)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splitOrderQuickReverseCloseAllAndMarketOrder() throws Exception {
        pick("m2705", R.id.btn_zm_m, R.id.btn_zm_123, R.id.btn_digit_2, R.id.btn_digit_7, R.id.btn_digit_0, R.id.btn_digit_5);
        assertEquals("3012", text(R.id.qh_jy_tv_sellprice));
        // Worked case: one lot costs 3012 × 0.8 + 1.5 = 2411.1, so with 100000 available the
        // maximum is floor(41.47) = 41.
        int most = (int) Math.floor(available() / (3012 * 0.8 + 1.5));
        await(R.id.qh_jy_max_buy_amount, String.valueOf(most));

        touch(R.id.pb_qq_amount);
        keys(R.id.btn_count_clear, R.id.btn_count_2);
        click(R.id.order_buy_in_open);
        assertTrue(dialog().startsWith("买入开仓\n"));
        confirm();
        // Selling 3 while 2 are held long is split into an automatic close of 2 and a new short of
        // 1, leaving 1 short.
        keys(R.id.btn_count_clear, R.id.btn_count_3);
        click(R.id.order_sell_in_open);
        assertTrue(dialog(), dialog().matches("(?s)卖出平仓\\(自动\\)\n.*数量：2\n卖出开仓\n.*数量：1"));
        confirm();
        assertEquals("1 " + R.drawable.pb_kongcang_qh, held());

        // Reverse shows a dialog ending with a 10 s auto-cancel time. Confirming turns the 1 short
        // lot into 1 long.
        act(R.id.pb_cc_fs);
        assertTrue(dialog(), dialog().endsWith("自动撤单时间：10秒"));
        confirm();
        assertEquals("1 " + R.drawable.pb_duocang_qh, held());

        act(R.id.pb_cc_zs);
        // The stop-loss action opens the condition page with the contract, markets, direction and
        // today flag in the URL.
        assertEquals("condition/view/condition-set-sl.html?type=0&wtMarket=DCE&wtCode=m2705&hqMarket=3100&hqCode=m2705&direction=0&todayFlag=1",
                shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        // Close-all removes the row entirely.
        act(R.id.pb_cc_qp);
        confirm();
        assertEquals(null, position("豆粕2705"));

        click(R.id.pb_jy_qq_price_type);
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.view.ViewGroup) types).getChildAt(1).performClick();
        idle();
        assertEquals("市价", text(R.id.tv_pb_jy_type_choose));
        click(R.id.pb_qh_kc_radio);
        click(R.id.order_buy_in_open);
        assertTrue(dialog(), dialog().contains("价格：市价"));
        confirm();
        assertEquals("1 " + R.drawable.pb_duocang_qh, held());
    }

    @Test
    public void overPriceLockedPositionAndShfeCloseOfTodaysPosition() throws Exception {
        pick("cu2703", R.id.btn_zm_c, R.id.btn_zm_u, R.id.btn_zm_123, R.id.btn_digit_2, R.id.btn_digit_7, R.id.btn_digit_0, R.id.btn_digit_3);
        await(R.id.qh_jy_tv_sellprice, "78520");
        touch(R.id.pb_qq_price);
        // The opposite-price key followed by the over-price key sets one step past the opposite
        // side: buy at 78520 + 10 = 78530 and sell at 78500, one step under the best bid.
        keys(R.id.btn_price_duishoujia, R.id.btn_price_chaojia);
        assertEquals("对手超一", text(R.id.pb_qq_price));
        assertEquals("78530", text(R.id.tv_order_buy_open));
        assertEquals("78500", text(R.id.tv_order_sell_open));

        keys(R.id.btn_price_duishoujia);
        click(R.id.pb_qh_kc_radio);
        click(R.id.order_sell_in_open);
        confirm();
        // Opening a sell and then a buy leaves both sides held, so the close button asks for a
        // contract choice. A sell on the close tab then fails for lack of a position.
        click(R.id.order_buy_in_open);
        confirm();
        click(R.id.order_ping);
        assertEquals("该品种双向持仓,请选择一只合约!", dialog());

        click(R.id.pb_qh_pc_radio);
        click(R.id.order_sell_in_open);
        assertEquals("持仓不足", dialog());
    }

    /**
     * Sets a field of the held row, shows the positions tab again and returns the available lots
     * the list shows for the 豆粕购2705-3000 position.
     */
    private String availableLots(HqResponseData held, String field, String value) {
        // Mutates the row held in the trade data in place. Switching to another tab and back
        // rebuilds the position list from that row.
        held.put(field, value);
        click(R.id.pb_qq_wd_radio);
        click(R.id.pb_qq_cc_radio);
        // The option's row name puts a line break between the underlying and the strike.
        return ((TextView) position("豆粕购2705\n3000").findViewById(R.id.pb_cc_ky)).getText().toString();
    }

    @Test
    public void optionPositionWithoutItsAvailableQuantityIsListedAndNotClosed() throws Exception {
        pick("m2705-C-3000", R.id.btn_zm_m, R.id.btn_zm_123, R.id.btn_digit_2, R.id.btn_digit_7, R.id.btn_digit_0, R.id.btn_digit_5);
        click(R.id.pb_qh_kc_radio);
        click(R.id.order_buy_in_open);
        confirm();
        HqResponseData held = null;
        // Field "63" of each holding row is the contract code.
        for (Object row : (PacketDataList) PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock().get("data")) {
            if (((HqResponseData) row).getString("63").equals("m2705-C-3000")) {
                held = (HqResponseData) row;
            }
        }
        // The holdings as a server sends them that leaves field 137 (available lots) out, or that
        // sends -99999999 there ("work it out") and no field 125.
        assertEquals("0", availableLots(held, "137", null));
        position("豆粕购2705\n3000").findViewById(R.id.qq_trade_cc_layout).performClick();
        idle();
        position("豆粕购2705\n3000").findViewById(R.id.pb_cc_qp).performClick();
        idle();
        // With 0 available lots, close-all is refused with a message.
        assertEquals("可用数量为零", dialog());
        // With -99999999 in field 137, the list works out 1 available lot from the holding instead
        // of showing 0.
        assertEquals("1", availableLots(held, "137", "-99999999"));
    }

    @Test
    public void quantityStepsCloseWithoutPositionAndZeroAutoOrder() throws Exception {
        pick("cu2702", R.id.btn_zm_c, R.id.btn_zm_u, R.id.btn_zm_123, R.id.btn_digit_2, R.id.btn_digit_7, R.id.btn_digit_0, R.id.btn_digit_2);
        TextView amount = (TextView) screen.findViewById(R.id.pb_qq_amount);
        // Non-numeric text counts as 0: "." stepped down stays at 0, and "-" stepped up becomes 1.
        amount.setText(".");
        click(R.id.qq_reduceamount);
        assertEquals("0", text(R.id.pb_qq_amount));
        amount.setText("-");
        click(R.id.qq_addamount);
        assertEquals("1", text(R.id.pb_qq_amount));

        // With no position, the close button's label says so and a click raises no dialog.
        assertEquals("无仓位", text(R.id.tv_order_ping));
        click(R.id.order_ping);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        amount.setText("0");
        click(R.id.order_buy_in_open);
        assertTrue(dialog(), dialog().matches("(?s)买入开仓\n合约：沪铜2702 \\(cu2702\\)\n价格：\\d+\n数量：0.*"));
        confirm();
        assertEquals("委托数量错误", dialog());
    }

    @Test
    public void overPriceSettingWithMarketOrderAsDefault() throws Exception {
        // Settings written before the contract is picked: order mode 3 with the over-price flag on
        // shows market price in both the price field and the type label.
        PbMobileApplication.getInstance().getSharedPreferences("MySettingConfig", 0).edit()
                .putInt("DefaultOrderMode_QH", 3).putBoolean("DefaultOrderMode_CHAOYI_QH", true).commit();
        pick("cu2702", R.id.btn_zm_c, R.id.btn_zm_u, R.id.btn_zm_123, R.id.btn_digit_2, R.id.btn_digit_7, R.id.btn_digit_0, R.id.btn_digit_2);
        assertEquals("市价", text(R.id.pb_qq_price));
        assertEquals("市价", text(R.id.tv_pb_jy_type_choose));
    }

    @Test
    public void rebuiltViewShowsItsTabsPanelAndSwitchesTabs() throws Exception {
        // The order fragment is fetched from the guide's child manager so it can be detached and
        // reattached.
        android.support.v4.app.Fragment order = host.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.flayout_trade_order);
        ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.pb_qq_xd_flipper);
        View positions = flipper.getCurrentView();
        for (int tab : new int[] {R.id.pb_qq_cc_radio, R.id.pb_qq_kc_radio}) {
            click(tab);
            View shown = flipper.getCurrentView();
            // Detach and attach rebuild the fragment's view. The new flipper must show the same
            // tab as before, and tab clicks must still switch views.
            order.getFragmentManager().beginTransaction().detach(order).commitNow();
            order.getFragmentManager().beginTransaction().attach(order).commitNow();
            idle();
            // `screen` is reassigned so the click helpers act on the rebuilt view.
            screen = order.getView();
            flipper = (ViewFlipper) screen.findViewById(R.id.pb_qq_xd_flipper);
            assertEquals(shown, flipper.getCurrentView());
            click(R.id.pb_qq_cc_radio);
            assertEquals(positions, flipper.getCurrentView());
            click(R.id.pb_qq_kc_radio);
            assertTrue(flipper.getCurrentView() != positions);
        }
    }
}
