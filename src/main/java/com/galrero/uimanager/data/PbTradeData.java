package com.galrero.uimanager.data;

import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * One trade login's data as the trade module last sent it: money (6012), holdings (6014, pushed
 * whole by 56014), today's orders (6019, rows replaced by order number from 56004/56005) and deals
 * (6013, rows added by 56006). Each is a reply object with its rows under "data".
 */
public class PbTradeData {

    public int cid;
    public boolean mTradeLoginFlag;
    private HqResponseData mMoney = emptyReply();
    private HqResponseData mHoldStock = emptyReply();
    private HqResponseData mDRWT = emptyReply();
    private HqResponseData mCJHB = emptyReply();

    public PbTradeData(int cid) {
        this.cid = cid;
    }

    public HqResponseData GetMoney() {
        return mMoney;
    }

    public HqResponseData GetHoldStock() {
        return mHoldStock;
    }

    public HqResponseData GetDRWT() {
        return mDRWT;
    }

    public HqResponseData GetCJHB() {
        return mCJHB;
    }

    /** Today's orders that can still be cancelled: status "156" is "2" (已报). */
    public PacketDataList GetDRWT_CD() {
        PacketDataList list = new PacketDataList();
        for (Object row : rows(mDRWT)) {
            if ("2".equals(((HqResponseData) row).getString("156"))) {
                list.add(row);
            }
        }
        return list;
    }

    /** Takes in a reply or push of the trade module. */
    void update(int functionNO, HqResponseData data) {
        switch (functionNO) {
            case 6012:
                mMoney = data;
                break;
            case 6013:
                mCJHB = data;
                break;
            case 6014:
            case 56014:
                mHoldStock = data;
                break;
            case 6019:
                mDRWT = data;
                break;
            case 56004:
            case 56005:
                PacketDataList orders = rows(mDRWT);
                for (Object changed : rows(data)) {
                    String orderNO = ((HqResponseData) changed).getString("65");
                    int i = 0;
                    while (i < orders.size() && !orderNO.equals(((HqResponseData) orders.get(i)).getString("65"))) {
                        i++;
                    }
                    if (i < orders.size()) {
                        orders.set(i, changed);
                    } else {
                        orders.add(changed);
                    }
                }
                break;
            case 56006:
                rows(mCJHB).addAll(rows(data));
                break;
            default:
                break;
        }
    }

    private static PacketDataList rows(HqResponseData data) {
        PacketDataList list = (PacketDataList) data.get("data");
        if (list == null) {
            list = new PacketDataList();
            data.put("data", list);
        }
        return list;
    }

    private static HqResponseData emptyReply() {
        HqResponseData data = new HqResponseData();
        data.put("data", new PacketDataList());
        return data;
    }
}
