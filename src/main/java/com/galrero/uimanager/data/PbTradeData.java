package com.galrero.uimanager.data;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.ArrayList;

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
    /** The login type of this login ("8" futures, ...). */
    public String mLoginType;
    /** The funds figures the order screen shows. */
    public ArrayList<PbTradeZJRecord> m_ZJDataList = new ArrayList<PbTradeZJRecord>();
    /** Milliseconds between the requests of a split order. */
    public int m_wtIntervalTime = 100;
    private final ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<PbStockSearchDataItem>();
    private final HqResponseData mStepOptionDealed = emptyReply();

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

    /** The trade market ("SHFE", ...) of a quote market; "" when it has none. */
    public static String GetTradeMarketFromHQMarket(short hqMarket, int groupOffset) {
        for (Object o : PbGlobalData.getInstance().getTradeMarkets()) {
            HqResponseData row = (HqResponseData) o;
            if (String.valueOf(hqMarket).equals(row.getString("hq"))) {
                return row.getString("trade");
            }
        }
        return "";
    }

    /**
     * The quote market of a trade market's contract: the quote market of that trade market whose
     * name table has the code (else the first one), with the quote code and name appended to
     * outCode and outName (either may be null). 0 for an unknown trade market.
     */
    public static int GetHQMarketAndCodeFromTradeMarketAndCode(String tradeMarket, String tradeCode, StringBuffer outCode, StringBuffer outName) {
        short found = 0;
        PbNameTableItem item = new PbNameTableItem();
        for (Object o : PbGlobalData.getInstance().getTradeMarkets()) {
            HqResponseData row = (HqResponseData) o;
            if (row.getString("trade").equalsIgnoreCase(tradeMarket)) {
                short market = Short.parseShort(row.getString("hq"));
                PbNameTable table = PbHQDataManager.getInstance().getNameTable(market);
                if (table != null) {
                    table.getItemData(item, market, tradeCode);
                    if (item.ContractName != null) {
                        found = market;
                        break;
                    }
                }
                found = found == 0 ? market : found;
            }
        }
        if (outCode != null) {
            outCode.append(item.ContractName == null ? tradeCode : item.ContractID);
        }
        if (outName != null && item.ContractName != null) {
            outName.append(item.ContractName);
        }
        return found;
    }

    /** Whether the trade market closes today's positions with a separate order (平今). */
    public static boolean IsTradeMarketSupportPingJin(String tradeMarket) {
        for (Object o : PbGlobalData.getInstance().getTradeMarkets()) {
            HqResponseData row = (HqResponseData) o;
            if (row.getString("trade").equalsIgnoreCase(tradeMarket) && Boolean.TRUE.equals(row.get("pingJin"))) {
                return true;
            }
        }
        return false;
    }

    /** Field fieldId of row, else its backup field (0: none); null when neither is there. */
    public static String GetFieldValueStringWithBackup(int fieldId, int backupId, HqResponseData row) {
        String value = row.getString(String.valueOf(fieldId));
        return value == null && backupId != 0 ? row.getString(String.valueOf(backupId)) : value;
    }

    /** The trade code of a quote contract: its exchange code. */
    public String GetTradeCodeFromHQCode(String hqCode, String exchCode, short hqMarket) {
        return exchCode == null || exchCode.isEmpty() ? hqCode : exchCode;
    }

    /** The shareholder account of a market; futures logins have none. */
    public String GetGDZHFromMarket(String tradeMarket) {
        return "";
    }

    /** The seat number of a market; futures logins have none. */
    public String GetXWHFromMarket(String tradeMarket) {
        return "";
    }

    /** Lots of a position (long or short) held by working close orders. */
    public int GetDJSL(String code, String tradeMarket, boolean isLong, int flag) {
        return frozen(code, tradeMarket, isLong, false);
    }

    /** Lots of today's position held by working close-today orders. */
    public int GetJCDJSL(String code, String tradeMarket, boolean isLong, int flag) {
        return frozen(code, tradeMarket, isLong, true);
    }

    private int frozen(String code, String tradeMarket, boolean isLong, boolean todayOnly) {
        int lots = 0;
        for (Object o : GetDRWT_CD()) {
            HqResponseData row = (HqResponseData) o;
            String kpbz = row.getString("117");
            if (code.equalsIgnoreCase(row.getString("63")) && tradeMarket.equalsIgnoreCase(row.getString("54"))
                    && (isLong ? "1" : "0").equals(row.getString("112"))
                    && (todayOnly ? "2".equals(kpbz) : !"0".equals(kpbz))) {
                lots += (int) (PbSTD.StringToValue(row.getString("130")) - PbSTD.StringToValue(row.getString("113")));
            }
        }
        return lots;
    }

    /** Dealt step options (none are traded here). */
    public HqResponseData GetStepOptionDealedList() {
        return mStepOptionDealed;
    }

    /** The contracts of the quote markets this login's type trades, with their price steps. */
    public ArrayList<PbTradeDataItem> getCanTradeOptionList() {
        ArrayList<PbTradeDataItem> list = new ArrayList<PbTradeDataItem>();
        for (Object o : PbGlobalData.getInstance().getTradeMarkets()) {
            HqResponseData row = (HqResponseData) o;
            short market = Short.parseShort(row.getString("hq"));
            PbNameTable table = PbHQDataManager.getInstance().getNameTable(market);
            if (table == null || !row.getString("loginType").equals(mLoginType)) {
                continue;
            }
            for (int i = 0; i < table.getNum(market); i++) {
                PbTradeDataItem item = new PbTradeDataItem();
                item.hqCode = table.getItemData(i).ContractID;
                item.tradeMarket = row.getString("trade");
                item.strMinPrice = table.getItemData(i).PriceStep;
                list.add(item);
            }
        }
        return list;
    }

    /** The contracts the order screen's code search offers (filled on its first use). */
    public ArrayList<PbStockSearchDataItem> getSearchStockList() {
        return mSearchStockList;
    }

    public void addStockIntoSearchList(PbStockSearchDataItem item) {
        mSearchStockList.add(item);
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
