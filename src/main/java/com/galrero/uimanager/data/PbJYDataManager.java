package com.galrero.uimanager.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.platform.PbPlatMainController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;

import packet.json.data.HqResponseData;

/**
 * The app's side of the trade module (90002): the logged-in users by login type, the current cid,
 * one PbTradeData per cid, and the Request_* calls. Every reply and push of the module first
 * updates the PbTradeData of its cid and then goes on to the handler set with setHandler, else to
 * the page it names (msg.arg1, the request's receiver; 0 for a push).
 */
public class PbJYDataManager {

    private static final PbJYDataManager INSTANCE = new PbJYDataManager();

    /** Set when the trade tab should show the login page again, even with a trade login. */
    public boolean mIsNeedLoginRefresh;

    private final ArrayList<PbUser> users = new ArrayList<PbUser>();
    private final HashMap<Integer, PbTradeData> tradeData = new HashMap<Integer, PbTradeData>();
    /** Login type and account of each login request in flight, by request number. */
    private final HashMap<Integer, String[]> pendingLogins = new HashMap<Integer, String[]>();
    private int currentCid = -1;
    private String gotoLoginType;
    private Handler handler;
    private PbTradeRequestService tradeService;

    private final Handler moduleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onModuleMessage(msg);
        }
    };

    public static PbJYDataManager getInstance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The login type the trade login page should open with ("-1": none). */
    public void setGotoLoginType(String loginType) {
        gotoLoginType = loginType;
    }

    public void resetGotoLoginType() {
        gotoLoginType = null;
    }

    public String getGotoLoginType() {
        return gotoLoginType;
    }

    public ArrayList<PbUser> getAlreadyLoginUserArrayFromLoginType(String loginType) {
        ArrayList<PbUser> list = new ArrayList<PbUser>();
        for (PbUser user : users) {
            if (user.getLoginType().equals(loginType)) {
                list.add(user);
            }
        }
        return list;
    }

    public void setCurrentCid(int cid) {
        currentCid = cid;
    }

    public int getCurrentCid() {
        return currentCid;
    }

    public PbUser getCurrentUser() {
        for (PbUser user : users) {
            if (user.getCid() == currentCid) {
                return user;
            }
        }
        return null;
    }

    public PbTradeData getCurrentTradeData() {
        return tradeData.get(currentCid);
    }

    /** Logs in; the reply is function 6011. On success the new cid becomes the current one. */
    public int Request_Login(int owner, int receiver, String loginType, String account, String password) {
        int requestNO = service().WTLogin(owner, receiver, loginType, account, password);
        if (requestNO >= 0) {
            pendingLogins.put(requestNO, new String[]{loginType, account});
        }
        return requestNO;
    }

    /** Called when the user acts (an order, a cancel, a close-all or a reverse); no online timeout is kept here. */
    public void resetOnlineTime() {
    }

    public int Request_Money(int cid, int owner, int receiver) {
        return service().WTQuery(cidOf(cid), owner, receiver, 6012);
    }

    /** Places an order (6021). cid -1 is the current cid; gdzh, xwh and the flags are not used. */
    public int Request_WT(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
                          String volume, String price, String gdzh, String xwh, int bdFlag, char sjType,
                          char entrustType, char flag, char valid, char extFlag, String reserve) {
        return service().WTOrder(cidOf(cid), owner, receiver, market, code, mmlb, kpbz, volume, price);
    }

    /** Cancels order wtbh (6022). */
    public int Request_WTCD(int cid, int owner, int receiver, String wtbh, String wtsj, String gdzh, String market,
                            String code, String xwh, String xdxw, String reserve) {
        return service().WTCancel(cidOf(cid), owner, receiver, wtbh);
    }

    /** Asks for the largest quantity an order could have (6044, field "250"). */
    public int Request_KMSL(int cid, int owner, int receiver, String market, String code, char mmlb, char kpbz,
                            String price, String gdzh, String xwh, int bdFlag, char queryFlag, char entrustType,
                            char flag, char valid, String reserve) {
        return service().WTMaxVolume(cidOf(cid), owner, receiver, market, code, mmlb, kpbz, price);
    }

    /** Asks the exchange for quotes of an option (询价, 6075). */
    public int Request_XJ(int cid, int owner, int receiver, String market, String code) {
        return service().WTInquiry(cidOf(cid), owner, receiver, market, code);
    }

    private int cidOf(int cid) {
        return cid == -1 ? currentCid : cid;
    }

    private PbTradeRequestService service() {
        if (tradeService == null) {
            PbModuleObject module = new PbModuleObject();
            PbPlatMainController.getInstance().queryModule("PbModuleTrade", 0, module);
            tradeService = (PbTradeRequestService) module.mModuleObj;
            tradeService.setReceiver(moduleHandler);
        }
        return tradeService;
    }

    private void onModuleMessage(Message msg) {
        Bundle bundle = msg.getData();
        int cid = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        HqResponseData data = (HqResponseData) bundle.getSerializable("jData");
        if (functionNO == 6011) {
            String[] login = pendingLogins.remove(bundle.getInt("requestNO"));
            if (login != null && PbSTD.StringToInt(data.getString("1")) >= 0) {
                PbTradeData loginData = new PbTradeData(cid);
                loginData.mTradeLoginFlag = true;
                loginData.mLoginType = login[0];
                tradeData.put(cid, loginData);
                users.add(new PbUser(cid, login[0], login[1]));
                currentCid = cid;
                // The login handshake: today's orders, deals, holdings and money of the new login.
                for (int query : new int[]{6019, 6013, 6014, 6012}) {
                    service().WTQuery(cid, msg.arg1, msg.arg1, query);
                }
            }
        } else if (tradeData.containsKey(cid) && data != null) {
            tradeData.get(cid).update(functionNO, data);
        }
        Message copy = Message.obtain(msg);
        if (handler != null) {
            handler.sendMessage(copy);
        } else {
            PbUIManager.getInstance().sendMessage(msg.arg1, copy);
        }
    }
}
