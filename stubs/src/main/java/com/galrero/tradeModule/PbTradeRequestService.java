/*
 * Simulates a trading back end in memory. Accounts and contracts are read lazily from bundled JSON
 * resources, and each successful login maps a new cid to its Account in sessions, where every
 * later call looks it up. An order either fills at once against the quote service's opposite
 * price, or stays working with its money or closable volume frozen. No code here fills a working
 * order later, so it leaves state "2" only through WTCancel. Replies and pushes go through send to
 * the handler from setReceiver, which must be set before any call that replies.
 */
package com.galrero.tradeModule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.platform.PbPlatMainController;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import packet.json.data.DataParser;
import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * Stand-in for the trade server module ("PbModuleTrade", module id 90002). Accounts (account,
 * password, money, login type, earlier positions) come from pbstub/accounts.json, contract
 * parameters (multiplier, margin rate, fee per lot) from pbstub/market.json, prices from the quote
 * stand-in. Every call is answered later on the receiver handler's looper with a Message (what
 * 1000, arg1 the call's receiver page); an order or cancel is also pushed (what 1002, arg1 0):
 * 56004 order row, 56005 filled order with its message, 56006 deal row, 56014 holdings, 6012 money.
 * Functions: 6011 login, 6012 money, 6013 deals, 6014 holdings, 6019 today's orders, 6021 order,
 * 6022 cancel, 6044 largest quantity, 6075 inquiry (options only). A call for an unknown cid returns -1 and sends nothing.
 */
public class PbTradeRequestService {

    private Handler receiver;
    private int lastRequestNO;
    private int lastCid;
    private int lastOrderNO;
    private ArrayList<Account> accounts;
    private PacketDataList contracts;
    private final HashMap<Integer, Account> sessions = new HashMap<Integer, Account>();

    private static class Account {
        String account;
        String password;
        String loginType;
        /** Money plus realised profit less fees. */
        double balance;
        final ArrayList<Position> positions = new ArrayList<Position>();
        final ArrayList<Order> orders = new ArrayList<Order>();
        final PacketDataList deals = new PacketDataList();
    }

    private static class Position {
        String market;
        HqResponseData contract;
        /** 0 long, 1 short. */
        int direction;
        boolean today;
        int volume;
        /** Held by working close orders. */
        int frozen;
        double price;
        double margin;
    }

    private static class Order {
        String orderNO;
        String market;
        String time;
        HqResponseData contract;
        char mmlb;
        char kpbz;
        int volume;
        int filled;
        double price;
        /** "2" 已报 (working), "8" 已成, "6" 已撤. */
        String status;
        /** Margin and fee a working open order holds back. */
        double frozenMoney;
        /** The positions a close order takes from, with the volume from each. */
        LinkedHashMap<Position, Integer> held;
    }

    /** Where replies and pushes go (the trade data manager's handler). */
    public synchronized void setReceiver(Handler handler) {
        receiver = handler;
    }

    /** 6011: a new cid (the reply's reservId) when account, login type and password match. */
    public synchronized int WTLogin(int owner, int receiver, String loginType, String account, String password) {
        Account found = null;
        for (Account a : accounts()) {
            if (a.account.equals(account) && a.loginType.equals(loginType)) {
                found = a;
            }
        }
        if (found == null) {
            return reply(0, receiver, 6011, error("资金账号不存在"));
        }
        if (!found.password.equals(password)) {
            return reply(0, receiver, 6011, error("交易密码错误"));
        }
        sessions.put(++lastCid, found);
        return reply(lastCid, receiver, 6011, ok("登录成功", new PacketDataList()));
    }

    /** 6012 money, 6013 deals, 6014 holdings, 6019 today's orders. */
    public synchronized int WTQuery(int cid, int owner, int receiver, int functionNO) {
        Account a = sessions.get(cid);
        if (a == null) {
            return -1;
        }
        return reply(cid, receiver, functionNO, query(a, functionNO));
    }

    /** Sends today's orders (6019) again, to the trade data manager's handler. */
    public synchronized int WTSynFlash(int cid, int type, String json) {
        return WTQuery(cid, 0, 0, 6019);
    }

    /** 6021: mmlb '0' buy / '1' sell, kpbz '0' open / '1' close / '2' close today; price 0 or text: market order. */
    public synchronized int WTOrder(int cid, int owner, int receiver, String market, String code, char mmlb,
                                    char kpbz, String volume, String price) {
        Account a = sessions.get(cid);
        if (a == null) {
            return -1;
        }
        HqResponseData contract = contract(code);
        int qty = (int) number(volume);
        double limit = number(price);
        if (contract == null) {
            return reply(cid, receiver, 6021, error("合约不存在"));
        }
        if (qty <= 0) {
            return reply(cid, receiver, 6021, error("委托数量错误"));
        }
        double opposite = opposite(contract, mmlb);
        boolean fills = opposite > 0 && (limit <= 0 || (mmlb == '0' ? limit >= opposite : limit <= opposite));
        if (limit <= 0 && !fills) {
            return reply(cid, receiver, 6021, error("无对手价，市价委托失败"));
        }
        Order o = new Order();
        o.price = limit > 0 ? limit : opposite;
        if (kpbz == '0') {
            o.frozenMoney = qty * perLot(contract, fills ? opposite : o.price);
            if (o.frozenMoney > available(a)) {
                return reply(cid, receiver, 6021, error("可用资金不足"));
            }
        } else {
            o.held = take(a, contract, mmlb == '0' ? 1 : 0, kpbz, qty);
            if (o.held == null) {
                return reply(cid, receiver, 6021, error("可平仓数量不足"));
            }
        }
        o.orderNO = String.valueOf(++lastOrderNO);
        o.market = market;
        o.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        o.contract = contract;
        o.mmlb = mmlb;
        o.kpbz = kpbz;
        o.volume = qty;
        a.orders.add(o);
        HqResponseData deal = null;
        if (fills) {
            deal = fill(a, o, opposite);
        } else {
            o.status = "2";
            if (o.held != null) {
                for (Map.Entry<Position, Integer> leg : o.held.entrySet()) {
                    leg.getKey().frozen += leg.getValue();
                }
            }
        }
        HqResponseData row = new HqResponseData();
        row.put("65", o.orderNO);
        int requestNO = reply(cid, receiver, 6021, ok("委托成功", list(row)));
        if (deal != null) {
            push(cid, 56005, ok(String.format("委托%s已成交：%s %d手，成交价%s", o.orderNO, contract.get("name"), qty,
                    text(opposite)), list(orderRow(o))));
            push(cid, 56006, ok("", list(deal)));
        }
        pushChanges(cid, a, o);
        return requestNO;
    }

    /** 6022: cancels a working order and frees what it held. */
    public synchronized int WTCancel(int cid, int owner, int receiver, String orderNO) {
        Account a = sessions.get(cid);
        if (a == null) {
            return -1;
        }
        Order o = null;
        for (Order each : a.orders) {
            if (each.orderNO.equals(orderNO) && "2".equals(each.status)) {
                o = each;
            }
        }
        if (o == null) {
            return reply(cid, receiver, 6022, error("该委托不能撤单"));
        }
        o.status = "6";
        o.frozenMoney = 0;
        if (o.held != null) {
            for (Map.Entry<Position, Integer> leg : o.held.entrySet()) {
                leg.getKey().frozen -= leg.getValue();
            }
        }
        int requestNO = reply(cid, receiver, 6022, ok("撤单成功", new PacketDataList()));
        pushChanges(cid, a, o);
        return requestNO;
    }

    /** 6044: "250" = lots available money buys at price (market: the opposite price), or lots closable. */
    public synchronized int WTMaxVolume(int cid, int owner, int receiver, String market, String code, char mmlb,
                                        char kpbz, String price) {
        Account a = sessions.get(cid);
        if (a == null) {
            return -1;
        }
        HqResponseData contract = contract(code);
        if (contract == null) {
            return reply(cid, receiver, 6044, error("合约不存在"));
        }
        int max = 0;
        if (kpbz == '0') {
            double p = number(price) > 0 ? number(price) : opposite(contract, mmlb);
            if (p > 0) {
                max = (int) Math.floor(available(a) / perLot(contract, p));
            }
        } else {
            for (Position p : a.positions) {
                if (p.contract == contract && p.direction == (mmlb == '0' ? 1 : 0) && (kpbz != '2' || p.today)) {
                    max += p.volume - p.frozen;
                }
            }
        }
        HqResponseData row = new HqResponseData();
        row.put("250", String.valueOf(max));
        return reply(cid, receiver, 6044, ok("", list(row)));
    }

    /** 6075: an inquiry (询价) is taken for an option contract (one with an underlying). */
    public synchronized int WTInquiry(int cid, int owner, int receiver, String market, String code) {
        if (sessions.get(cid) == null) {
            return -1;
        }
        HqResponseData contract = contract(code);
        if (contract == null) {
            return reply(cid, receiver, 6075, error("合约不存在"));
        }
        if (contract.get("underlyingCode") == null) {
            return reply(cid, receiver, 6075, error("非期权合约不能询价"));
        }
        return reply(cid, receiver, 6075, ok("询价请求已发送", new PacketDataList()));
    }

    private HqResponseData query(Account a, int functionNO) {
        PacketDataList rows = new PacketDataList();
        if (functionNO == 6012) {
            double margin = 0;
            for (Position p : a.positions) {
                margin += p.margin;
            }
            HqResponseData row = new HqResponseData();
            row.put("111", String.format("%.2f", available(a)));
            row.put("345", String.format("%.2f%%", a.balance > 0 ? margin * 100 / a.balance : 0));
            rows.add(row);
        } else if (functionNO == 6013) {
            rows.addAll(a.deals);
        } else if (functionNO == 6014) {
            for (Position p : a.positions) {
                HqResponseData row = contractRow(p.market, p.contract);
                row.put("112", String.valueOf(p.direction));
                row.put("503", p.today ? "1" : "2");
                row.put("135", String.valueOf(p.volume));
                row.put("136", text(p.price));
                row.put("137", String.valueOf(p.volume - p.frozen));
                row.put("152", String.format("%.2f", p.margin));
                row.put("244", String.valueOf(p.contract.get("multiplier")));
                rows.add(row);
            }
        } else if (functionNO == 6019) {
            for (Order o : a.orders) {
                rows.add(orderRow(o));
            }
        } else {
            return error("不支持的功能号");
        }
        return ok("", rows);
    }

    /** Fills o at price: opens or adds to today's position, or closes what o holds; books profit and fee. */
    private HqResponseData fill(Account a, Order o, double price) {
        HqResponseData c = o.contract;
        double multiplier = ((Number) c.get("multiplier")).doubleValue();
        if (o.kpbz == '0') {
            int direction = o.mmlb == '0' ? 0 : 1;
            Position p = null;
            for (Position each : a.positions) {
                if (each.contract == c && each.direction == direction && each.today) {
                    p = each;
                }
            }
            if (p == null) {
                p = new Position();
                p.market = o.market;
                p.contract = c;
                p.direction = direction;
                p.today = true;
                a.positions.add(p);
            }
            p.price = (p.price * p.volume + price * o.volume) / (p.volume + o.volume);
            p.volume += o.volume;
            p.margin += margin(c, price) * o.volume;
        } else {
            for (Map.Entry<Position, Integer> leg : o.held.entrySet()) {
                Position p = leg.getKey();
                int n = leg.getValue();
                a.balance += (price - p.price) * multiplier * n * (p.direction == 0 ? 1 : -1);
                p.margin -= p.margin * n / p.volume;
                p.volume -= n;
                if (p.volume == 0) {
                    a.positions.remove(p);
                }
            }
        }
        a.balance -= fee(c) * o.volume;
        o.filled = o.volume;
        o.status = "8";
        o.frozenMoney = 0;
        hq().onDeal(((Number) c.get("market")).intValue(), (String) c.get("code"), price, o.volume);
        HqResponseData deal = contractRow(o.market, c);
        deal.put("65", o.orderNO);
        deal.put("112", String.valueOf(o.mmlb));
        deal.put("117", String.valueOf(o.kpbz));
        deal.put("113", String.valueOf(o.volume));
        deal.put("160", o.time);
        a.deals.add(deal);
        return deal;
    }

    /** The positions a close of qty takes from (close today: today's only; else earlier first), or null if short. */
    private LinkedHashMap<Position, Integer> take(Account a, HqResponseData contract, int direction, char kpbz, int qty) {
        LinkedHashMap<Position, Integer> held = new LinkedHashMap<Position, Integer>();
        for (boolean today : new boolean[]{false, true}) {
            for (Position p : a.positions) {
                int n = Math.min(qty, p.volume - p.frozen);
                if (p.contract == contract && p.direction == direction && p.today == today && (kpbz != '2' || today) && n > 0) {
                    held.put(p, n);
                    qty -= n;
                }
            }
        }
        return qty > 0 ? null : held;
    }

    private double available(Account a) {
        double available = a.balance;
        for (Position p : a.positions) {
            available -= p.margin;
        }
        for (Order o : a.orders) {
            available -= o.frozenMoney;
        }
        return available;
    }

    /** Margin plus fee of one lot at price. */
    private static double perLot(HqResponseData c, double price) {
        return margin(c, price) + fee(c);
    }

    private static double margin(HqResponseData c, double price) {
        return price * ((Number) c.get("multiplier")).doubleValue() * ((Number) c.get("marginRate")).doubleValue();
    }

    private static double fee(HqResponseData c) {
        return ((Number) c.get("fee")).doubleValue();
    }

    /** The quote's ask for a buy, its bid for a sell; 0 when there is none. */
    private double opposite(HqResponseData c, char mmlb) {
        double[] quote = hq().getQuote(((Number) c.get("market")).intValue(), (String) c.get("code"));
        return quote == null ? 0 : quote[mmlb == '0' ? 2 : 1];
    }

    private HqResponseData orderRow(Order o) {
        HqResponseData row = contractRow(o.market, o.contract);
        row.put("65", o.orderNO);
        row.put("112", String.valueOf(o.mmlb));
        row.put("117", String.valueOf(o.kpbz));
        row.put("129", text(o.price));
        row.put("130", String.valueOf(o.volume));
        row.put("113", String.valueOf(o.filled));
        row.put("156", o.status);
        row.put("157", "2".equals(o.status) ? "已报" : "8".equals(o.status) ? "已成" : "已撤");
        row.put("160", o.time);
        return row;
    }

    private static HqResponseData contractRow(String market, HqResponseData c) {
        HqResponseData row = new HqResponseData();
        row.put("54", market);
        row.put("63", c.get("code"));
        row.put("64", c.get("name"));
        return row;
    }

    private HqResponseData contract(String code) {
        if (contracts == null) {
            contracts = (PacketDataList) ((HqResponseData) DataParser.parse(resource("/pbstub/market.json"))).get("contracts");
        }
        for (Object c : contracts) {
            if (((HqResponseData) c).getString("code").equalsIgnoreCase(code)) {
                return (HqResponseData) c;
            }
        }
        return null;
    }

    private ArrayList<Account> accounts() {
        if (accounts == null) {
            accounts = new ArrayList<Account>();
            HqResponseData file = (HqResponseData) DataParser.parse(resource("/pbstub/accounts.json"));
            for (Object item : (PacketDataList) file.get("accounts")) {
                HqResponseData data = (HqResponseData) item;
                Account a = new Account();
                a.account = data.getString("account");
                a.password = data.getString("password");
                a.loginType = data.getString("loginType");
                a.balance = number(data.getString("money"));
                PacketDataList positions = (PacketDataList) data.get("positions");
                for (Object held : positions == null ? new PacketDataList() : positions) {
                    HqResponseData h = (HqResponseData) held;
                    Position p = new Position();
                    p.market = h.getString("market");
                    p.contract = contract(h.getString("code"));
                    p.direction = (int) number(h.getString("direction"));
                    p.volume = (int) number(h.getString("volume"));
                    p.price = number(h.getString("price"));
                    p.margin = margin(p.contract, p.price) * p.volume;
                    a.positions.add(p);
                }
                accounts.add(a);
            }
        }
        return accounts;
    }

    private String resource(String path) {
        InputStream in = getClass().getResourceAsStream(path);
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.next();
        scanner.close();
        return text;
    }

    private static PbHQService hq() {
        PbModuleObject module = new PbModuleObject();
        PbPlatMainController.getInstance().queryModule("PbModuleHQ", 0, module);
        return (PbHQService) module.mModuleObj;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String text(double value) {
        return BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static PacketDataList list(HqResponseData row) {
        PacketDataList rows = new PacketDataList();
        rows.add(row);
        return rows;
    }

    private static HqResponseData ok(String message, PacketDataList rows) {
        HqResponseData data = new HqResponseData();
        data.put("1", "0");
        data.put("2", message);
        data.put("data", rows);
        return data;
    }

    private static HqResponseData error(String message) {
        HqResponseData data = new HqResponseData();
        data.put("1", "-1");
        data.put("2", message);
        return data;
    }

    private int reply(int cid, int receiverPage, int functionNO, HqResponseData data) {
        send(1000, cid, receiverPage, ++lastRequestNO, functionNO, data);
        return lastRequestNO;
    }

    /** The order's new state (56004, "223" 1: order lists changed), then holdings and money. */
    private void pushChanges(int cid, Account a, Order o) {
        HqResponseData order = ok("", list(orderRow(o)));
        order.put("223", "1");
        push(cid, 56004, order);
        push(cid, 56014, query(a, 6014));
        push(cid, 6012, query(a, 6012));
    }

    private void push(int cid, int functionNO, HqResponseData data) {
        send(1002, cid, 0, 0, functionNO, data);
    }

    private void send(int what, int cid, int receiverPage, int requestNO, int functionNO, HqResponseData data) {
        PacketDataList rows = (PacketDataList) data.get("data");
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", 90002);
        bundle.putInt("reservId", cid);
        bundle.putInt("requestNO", requestNO);
        bundle.putInt("functionNO", functionNO);
        bundle.putLong("errorCode", Long.parseLong(data.getString("1")));
        bundle.putInt("isLastPack", 1);
        bundle.putInt("size", rows == null ? 0 : rows.size());
        bundle.putSerializable("jData", data);
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = receiverPage;
        msg.setData(bundle);
        receiver.sendMessage(msg);
    }
}
