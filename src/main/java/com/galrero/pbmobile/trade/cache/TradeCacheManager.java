package com.galrero.pbmobile.trade.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * The locally kept condition (stop-loss / take-profit) orders of the positions, each a row with
 * the position's "54" market, "63" code, "112" direction and "503" today flag plus its
 * "conditionID". refresh(type) tells the bound handler the cache is ready: what 5001, functionNO
 * 1005, arg1 type.
 */
public class TradeCacheManager {

    private static TradeCacheManager instance;
    private Handler handler;
    private final ArrayList<HqResponseData> conditions = new ArrayList<HqResponseData>();

    public static synchronized TradeCacheManager getInstance(Handler handler) {
        if (instance == null) {
            instance = new TradeCacheManager();
        }
        instance.handler = handler;
        return instance;
    }

    public void refresh(int type) {
        Bundle data = new Bundle();
        data.putInt("functionNO", 1005);
        Message msg = handler.obtainMessage(5001, type, 0);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /** The condition orders of one position (direction and today flag as the cache keeps them). */
    public synchronized PacketDataList query(String market, String code, String direction, String todayFlag) {
        PacketDataList found = new PacketDataList();
        for (HqResponseData row : conditions) {
            if (same(row.getString("54"), market) && same(row.getString("63"), code)
                    && same(row.getString("112"), direction) && same(row.getString("503"), todayFlag)) {
                found.add(row);
            }
        }
        return found;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
