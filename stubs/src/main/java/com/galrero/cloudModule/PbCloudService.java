package com.galrero.cloudModule;

import android.os.Bundle;
import android.os.Message;

import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.HashMap;

import packet.json.data.DataParser;
import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * Stand-in for the cloud module ("PbModuleCloud", module id 90005) as far as the watch list goes:
 * it keeps the last list uploaded for each list type and answers each upload (what 1000 to the
 * receiver) with the list it now holds under "data".
 */
public class PbCloudService {

    private static final int FUNCTION_SELF_STOCK = 1;

    private final HashMap<String, PacketDataList> selfStocks = new HashMap<String, PacketDataList>();
    private int lastRequestNO;

    /** Stores the watch list json (a list of {"2":market,"3":code}) as the list of type; -1 for text that is not a list. */
    public synchronized int SyncSelfStock(int owner, int receiver, String type, String json) {
        Object list = DataParser.parse(json);
        if (!(list instanceof PacketDataList)) {
            return -1;
        }
        selfStocks.put(type, (PacketDataList) list);
        HqResponseData jData = new HqResponseData();
        jData.put("1", "0");
        jData.put("data", selfStocks.get(type));
        Message msg = new Message();
        msg.what = 1000;
        Bundle data = new Bundle();
        data.putInt("moduleId", 90005);
        data.putInt("requestNO", ++lastRequestNO);
        data.putInt("functionNO", FUNCTION_SELF_STOCK);
        data.putLong("errorCode", 0);
        data.putInt("isLastPack", 1);
        data.putSerializable("jData", jData);
        msg.setData(data);
        PbUIManager.getInstance().sendMessage(receiver, msg);
        return lastRequestNO;
    }
}
