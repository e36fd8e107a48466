package com.galrero.uimanager.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/** Orders as the order screen sends them, through PbJYDataManager to the trade stand-in (cu2703: ask 78520, 5 per lot, margin 10%, fee 12). */
@RunWith(RobolectricTestRunner.class)
public class PbJYDataManagerTest {

    private final PbJYDataManager manager = PbJYDataManager.getInstance();
    private final ArrayList<Message> replies = new ArrayList<Message>();

    @Before
    public void login() {
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        });
        manager.Request_Login(802301, 802301, "8", "8800001", "123456");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int order(char mmlb, char kpbz, String volume, String price) {
        int requestNO = manager.Request_WT(-1, 802301, 802301, "SHFE", "cu2703", mmlb, kpbz, volume, price, "", "", 0, '0', '2', '0', '0', '1', "0");
        shadowOf(Looper.getMainLooper()).idle();
        return requestNO;
    }

    private HqResponseData reply(int requestNO) {
        for (Message msg : replies) {
            if (msg.what == 1000 && msg.getData().getInt("requestNO") == requestNO) {
                return (HqResponseData) msg.getData().getSerializable("jData");
            }
        }
        return null;
    }

    private static HqResponseData row(HqResponseData data, int index) {
        return (HqResponseData) ((PacketDataList) data.get("data")).get(index);
    }

    private double available() {
        return Double.parseDouble(row(manager.getCurrentTradeData().GetMoney(), 0).getString("111"));
    }

    private int volume(String todayFlag) {
        for (Object held : (PacketDataList) manager.getCurrentTradeData().GetHoldStock().get("data")) {
            if (todayFlag.equals(((HqResponseData) held).getString("503"))) {
                return Integer.parseInt(((HqResponseData) held).getString("135"));
            }
        }
        return 0;
    }

    @Test
    public void buyAtTheAskFillsAndABuyBelowItWorksUntilCancelled() {
        double before = available();
        int today = volume("1");

        order('0', '0', "1", "78520");
        assertEquals(before - 78520 * 5 * 0.1 - 12, available(), 0.001);
        assertEquals(today + 1, volume("1"));

        int requestNO = order('0', '0', "2", "78000");
        String orderNO = row(reply(requestNO), 0).getString("65");
        PacketDataList working = manager.getCurrentTradeData().GetDRWT_CD();
        assertEquals(orderNO, ((HqResponseData) working.get(working.size() - 1)).getString("65"));
        assertEquals(before - 78520 * 0.5 - 12 - 2 * (78000 * 0.5 + 12), available(), 0.001);

        manager.Request_WTCD(-1, 802301, 802301, orderNO, "", "", "SHFE", "cu2703", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(working.size() - 1, manager.getCurrentTradeData().GetDRWT_CD().size());
        assertEquals(before - 78520 * 0.5 - 12, available(), 0.001);
    }

    @Test
    public void closeTodayBeyondTodaysPositionIsRefusedAndMaxVolumesFollowMoneyAndPositions() {
        int earlier = volume("2");
        int today = volume("1");
        HqResponseData refused = reply(order('1', '2', String.valueOf(today + 1), "78510"));
        assertEquals("-1", refused.getString("1"));
        assertEquals("可平仓数量不足", refused.getString("2"));

        int open = manager.Request_KMSL(-1, 802301, 802301, "SHFE", "cu2703", '0', '0', "78000", "", "", 0, '0', '2', '0', '0', null);
        int close = manager.Request_KMSL(-1, 802301, 802301, "SHFE", "cu2703", '1', '1', "78510", "", "", 0, '0', '2', '0', '0', null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf((int) Math.floor(available() / (78000 * 0.5 + 12))), row(reply(open), 0).getString("250"));
        assertEquals(String.valueOf(earlier + today), row(reply(close), 0).getString("250"));
    }
}
