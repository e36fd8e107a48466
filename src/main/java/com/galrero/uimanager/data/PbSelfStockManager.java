package com.galrero.uimanager.data;

import com.galrero.cloudModule.PbCloudService;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.platform.PbPlatMainController;

import java.util.ArrayList;

import packet.json.data.DataParser;
import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * The watch list (自选), kept in the app's preferences as [{"2":market,"3":code},...]. Every change
 * is saved at once and then synced to the cloud module (90005), whose reply (what 1000) goes to
 * the receiver page. The list type argument ("3") is handed to the cloud as it is.
 */
public class PbSelfStockManager {

    private static final PbSelfStockManager INSTANCE = new PbSelfStockManager();
    private static final String PREFS = "com.galrero.preference.selfstock";
    private static final int MAX_COUNT = 50;

    public static PbSelfStockManager getInstance() {
        return INSTANCE;
    }

    /** The list as saved (a new copy on each call). */
    public ArrayList<PbCodeInfo> getSelfStockList() {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        Object saved = DataParser.parse(PbPreferenceEngine.getInstance().getString(PREFS, "self_stock", "[]"));
        for (Object o : (PacketDataList) saved) {
            PbCodeInfo code = new PbCodeInfo();
            code.MarketID = (short) PbSTD.StringToInt(((HqResponseData) o).getString("2"));
            code.ContractID = ((HqResponseData) o).getString("3");
            list.add(code);
        }
        return list;
    }

    public int getSelfStockNum() {
        return getSelfStockList().size();
    }

    /** The entry at index, or null outside the list. */
    public PbCodeInfo getSelfStockByIndex(int index) {
        return index < 0 || index >= getSelfStockNum() ? null : getSelfStockList().get(index);
    }

    public boolean isStockExist(String code, short market) {
        return indexOf(getSelfStockList(), market, code) >= 0;
    }

    private static int indexOf(ArrayList<PbCodeInfo> list, short market, String code) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).MarketID == market && list.get(i).ContractID.equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }

    /** Appends codes: -1 when one is in the list already, -2 past the limit, else the sync's request number. */
    public int addSelfStock(int owner, int receiver, String type, ArrayList<PbCodeInfo> codes) {
        ArrayList<PbCodeInfo> list = getSelfStockList();
        for (PbCodeInfo code : codes) {
            if (indexOf(list, code.MarketID, code.ContractID) >= 0) {
                return -1;
            }
        }
        if (list.size() + codes.size() > MAX_COUNT) {
            return -2;
        }
        list.addAll(codes);
        return save(owner, receiver, type, list);
    }

    /** Removes code from the list; -1 when it is null or not in the list. */
    public int delSelfStock(int owner, int receiver, String type, PbCodeInfo code) {
        ArrayList<PbCodeInfo> list = getSelfStockList();
        int index = code == null ? -1 : indexOf(list, code.MarketID, code.ContractID);
        if (index < 0) {
            return -1;
        }
        list.remove(index);
        return save(owner, receiver, type, list);
    }

    /** The edit page's result: stocks, in their order, is the whole list; removed is already left out of it. */
    public int updateSelfStock(int owner, int receiver, String type, ArrayList<PbNameTableItem> stocks,
                               ArrayList<PbNameTableItem> removed) {
        ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
        for (PbNameTableItem item : stocks) {
            PbCodeInfo code = new PbCodeInfo();
            code.MarketID = item.MarketID;
            code.ContractID = item.ContractID;
            list.add(code);
        }
        return save(owner, receiver, type, list);
    }

    /** Uploads the list to the cloud, whose reply goes to receiver (-1: the top page). */
    public int sycSelfStock(int owner, int receiver) {
        return sync(owner, receiver, "3", toJson(getSelfStockList()));
    }

    private int save(int owner, int receiver, String type, ArrayList<PbCodeInfo> list) {
        String json = toJson(list);
        PbPreferenceEngine.getInstance().saveString(PREFS, "self_stock", json);
        return sync(owner, receiver, type, json);
    }

    private int sync(int owner, int receiver, String type, String json) {
        PbModuleObject module = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleCloud", 0, module);
        return ((PbCloudService) module.mModuleObj).SyncSelfStock(owner, receiver, type, json);
    }

    private static String toJson(ArrayList<PbCodeInfo> list) {
        PbJSONArray array = new PbJSONArray();
        for (PbCodeInfo code : list) {
            PbJSONObject item = new PbJSONObject();
            item.put("2", PbSTD.IntToString(code.MarketID), false);
            item.put("3", code.ContractID, false);
            array.add(item.getString());
        }
        return array.getString();
    }
}
