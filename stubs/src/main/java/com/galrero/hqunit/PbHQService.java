package com.galrero.hqunit;

import android.os.Bundle;
import android.os.Message;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Scanner;

import packet.json.data.DataParser;
import packet.json.data.HqResponseData;
import packet.json.data.PacketDataList;

/**
 * Stand-in for the quote server module ("PbModuleHQ", module id 90000). It answers from the small
 * market in stubs/src/main/resources/pbstub/market.json; prices move only through onDeal.
 * Connection status goes to the top page as what 1004 (Bundle "status": 20 ready, 1 connection
 * closed); connecting first hands every market's name table (rows "3", "4", "5") to PbHQDataManager. Each query returns a request number (> 0; -1 while not connected) and its reply follows
 * as what 1000 to the receiver, after the reply's JSON has filled PbHQDataManager where it keeps it.
 * Reply rows ("data") use these keys: "3" market, "4" code, "5" name; base data adds "20" multiplier,
 * "21" price step and for options "30"/"31" underlying market/code, "32" strike, "33" "0" call / "1"
 * put, "34" expiry date; quotations "10" last, "11" bid, "12" ask, "13" volume, "14" previous close,
 * "15" bid volume, "16" ask volume, "17" time of the last change (HHMMSSmmm), "18" volume of the last
 * deal, "21" price step; general data (markets) "6" number of contracts; connecting also lists the
 * markets (general data) to PbHQDataManager. HQSubscribe pushes (what 1002, function 2) the
 * quotation rows of the subscribed contracts at once and each contract's row again whenever a deal
 * moves it. Trend (function 11: "17" HHMM, "10" last price, "18" volume of the minute) and tick
 * (function 12: "17" HHMMSS, "10" price, "18" volume, "13" total volume) queries answer from the
 * deals recorded.
 */
public class PbHQService {

    private static final int FUNCTION_BASE_DATA = 1;
    private static final int FUNCTION_QUOTATION = 2;
    private static final int FUNCTION_GENERAL_DATA = 3;
    private static final int FUNCTION_TREND = 11;
    private static final int FUNCTION_TICK = 12;
    private static final int FUNCTION_CONFIG_FILE = 11927552;

    /** One contract of the market: its data-file entry and its moving quote. */
    private static class Contract {
        HqResponseData info;
        double last;
        double bid;
        double ask;
        long volume;
        long lastVolume;
        long time = System.currentTimeMillis();
        /** Each deal: time (ms), price, volume, total volume after it. */
        final ArrayList<double[]> ticks = new ArrayList<double[]>();
    }

    private final PacketDataList markets;
    private final ArrayList<Contract> contracts = new ArrayList<Contract>();
    private final long marketFileTime;
    /** The contracts each receiver page subscribed to. */
    private final HashMap<Integer, ArrayList<Contract>> subscriptions = new HashMap<Integer, ArrayList<Contract>>();
    private boolean connected;
    private int lastRequestNO;

    public PbHQService() {
        URL url = getClass().getClassLoader().getResource("pbstub/market.json");
        HqResponseData market;
        long time = 0;
        try {
            time = url.openConnection().getLastModified();
            InputStream in = url.openStream();
            market = (HqResponseData) DataParser.parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("pbstub/market.json unreadable", e);
        }
        marketFileTime = time;
        markets = (PacketDataList) market.get("markets");
        for (Object o : (PacketDataList) market.get("contracts")) {
            Contract contract = new Contract();
            contract.info = (HqResponseData) o;
            contract.last = number(contract.info, "last");
            contract.bid = number(contract.info, "bid");
            contract.ask = number(contract.info, "ask");
            contract.volume = (long) number(contract.info, "volume");
            contracts.add(contract);
        }
    }

    private static double number(HqResponseData json, String key) {
        return ((Number) json.get(key)).doubleValue();
    }

    private Contract find(int market, String code) {
        for (Contract contract : contracts) {
            if (number(contract.info, "market") == market && contract.info.getString("code").equals(code)) {
                return contract;
            }
        }
        return null;
    }

    /** Connects (userName null = visitor; quotes are open to both) and reports status 20. */
    public synchronized int HQConnect(String userName, String password) {
        connected = true;
        PacketDataList rows = new PacketDataList();
        for (Contract contract : contracts) {
            HqResponseData row = row(contract);
            row.put("21", contract.info.getString("priceStep"));
            rows.add(row);
        }
        PbHQDataManager.getInstance().parseGeneralData(reply(generalRows()));
        PbHQDataManager.getInstance().parseNameTable(reply(rows));
        sendStatus(20);
        return 0;
    }

    public synchronized int HQDisconnect(int reason) {
        connected = false;
        sendStatus(1);
        return 0;
    }

    public synchronized int HQReConnect(int reason) {
        return HQConnect(null, null);
    }

    /** The names, sizes and option terms of every contract in the markets {"2":[{"3":market},...]}. */
    public synchronized int HQQueryBaseData(int owner, int receiver, int type, String json) {
        if (!connected) {
            return -1;
        }
        HqResponseData jData = reply(baseRows(selected(json)));
        PbHQDataManager.getInstance().parseBaseData(jData);
        return send(receiver, FUNCTION_BASE_DATA, jData);
    }

    private static PacketDataList baseRows(ArrayList<Contract> list) {
        PacketDataList rows = new PacketDataList();
        for (Contract contract : list) {
            HqResponseData row = row(contract);
            row.put("20", contract.info.getString("multiplier"));
            row.put("21", contract.info.getString("priceStep"));
            if (contract.info.get("underlyingCode") != null) {
                row.put("30", contract.info.getString("underlyingMarket"));
                row.put("31", contract.info.getString("underlyingCode"));
                row.put("32", contract.info.getString("strike"));
                row.put("33", "C".equals(contract.info.getString("callPut")) ? "0" : "1");
                row.put("34", contract.info.getString("expiry"));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The quotes of whole markets {"3":market} and single contracts {"3":market,"4":code} listed under "2". */
    public synchronized int HQQueryQuotation(int owner, int receiver, String json) {
        if (!connected) {
            return -1;
        }
        PacketDataList rows = new PacketDataList();
        for (Contract contract : selected(json)) {
            rows.add(quotationRow(contract));
        }
        HqResponseData jData = reply(rows);
        PbHQDataManager.getInstance().parseQuotation(jData);
        return send(receiver, FUNCTION_QUOTATION, jData);
    }

    /** Subscribes receiver to the contracts {"1":[{"2":market,"3":code},...]}; their rows are pushed at once. */
    public synchronized int HQSubscribe(int owner, int receiver, int type, String json) {
        if (!connected) {
            return -1;
        }
        ArrayList<Contract> subscribed = subscriptions.get(receiver);
        if (subscribed == null) {
            subscribed = new ArrayList<Contract>();
            subscriptions.put(receiver, subscribed);
        }
        PacketDataList rows = new PacketDataList();
        HqResponseData request = (HqResponseData) DataParser.parse(json);
        if (request != null && request.get("1") instanceof PacketDataList) {
            for (Object o : (PacketDataList) request.get("1")) {
                HqResponseData item = (HqResponseData) o;
                Contract contract = find(Integer.parseInt(item.getString("2")), item.getString("3"));
                if (contract != null) {
                    if (!subscribed.contains(contract)) {
                        subscribed.add(contract);
                    }
                    rows.add(quotationRow(contract));
                }
            }
        }
        int requestNO = ++lastRequestNO;
        push(receiver, rows);
        return requestNO;
    }

    private HqResponseData quotationRow(Contract contract) {
        HqResponseData row = row(contract);
        row.put("10", String.valueOf(contract.last));
        row.put("11", String.valueOf(contract.bid));
        row.put("12", String.valueOf(contract.ask));
        row.put("13", String.valueOf(contract.volume));
        row.put("14", contract.info.getString("preClose"));
        row.put("15", contract.info.getString("bidVolume"));
        row.put("16", contract.info.getString("askVolume"));
        row.put("21", contract.info.getString("priceStep"));
        row.put("17", new SimpleDateFormat("HHmmssSSS").format(contract.time));
        row.put("18", String.valueOf(contract.lastVolume));
        return row;
    }

    /** The trend of the contract's deals, one row per minute. */
    public synchronized int HQQueryTrend(int owner, int receiver, int market, String code, String json) {
        Contract contract = find(market, code);
        if (!connected || contract == null) {
            return -1;
        }
        PacketDataList rows = new PacketDataList();
        HqResponseData minute = null;
        long minuteVolume = 0;
        for (double[] tick : contract.ticks) {
            String time = new SimpleDateFormat("HHmm").format((long) tick[0]);
            if (minute == null || !time.equals(minute.getString("17"))) {
                minute = row(contract);
                minute.put("17", time);
                rows.add(minute);
                minuteVolume = 0;
            }
            minuteVolume += (long) tick[2];
            minute.put("10", String.valueOf(tick[1]));
            minute.put("18", String.valueOf(minuteVolume));
        }
        return send(receiver, FUNCTION_TREND, reply(rows));
    }

    /** The contract's last deals: "5" how many (from the latest, "4" -1). */
    public synchronized int HQQueryTick(int owner, int receiver, int market, String code, String json) {
        Contract contract = find(market, code);
        HqResponseData request = (HqResponseData) DataParser.parse(json);
        if (!connected || contract == null || request == null) {
            return -1;
        }
        int count = PbSTD.StringToInt(request.getString("5"));
        PacketDataList rows = new PacketDataList();
        for (int i = Math.max(0, contract.ticks.size() - count); i < contract.ticks.size(); i++) {
            double[] tick = contract.ticks.get(i);
            HqResponseData row = row(contract);
            row.put("17", new SimpleDateFormat("HHmmss").format((long) tick[0]));
            row.put("10", String.valueOf(tick[1]));
            row.put("18", String.valueOf((long) tick[2]));
            row.put("13", String.valueOf((long) tick[3]));
            rows.add(row);
        }
        return send(receiver, FUNCTION_TICK, reply(rows));
    }

    /** A quotation push (what 1002) of rows to receiver, after the rows filled PbHQDataManager. */
    private void push(int receiver, PacketDataList rows) {
        HqResponseData jData = reply(rows);
        PbHQDataManager.getInstance().parseQuotation(jData);
        Message msg = new Message();
        msg.what = 1002;
        Bundle data = new Bundle();
        data.putInt("moduleId", 90000);
        data.putInt("functionNO", FUNCTION_QUOTATION);
        data.putInt("size", rows.size());
        data.putSerializable("jData", jData);
        msg.setData(data);
        PbUIManager.getInstance().sendMessage(receiver, msg);
    }

    /** The markets: id, name and number of contracts. */
    public synchronized int HQQueryGeneralData(int owner, int receiver, int type, String json) {
        if (!connected) {
            return -1;
        }
        return send(receiver, FUNCTION_GENERAL_DATA, reply(generalRows()));
    }

    private PacketDataList generalRows() {
        PacketDataList rows = new PacketDataList();
        for (Object o : markets) {
            HqResponseData market = (HqResponseData) o;
            int count = 0;
            for (Contract contract : contracts) {
                if (contract.info.getString("market").equals(market.getString("id"))) {
                    count++;
                }
            }
            HqResponseData row = new HqResponseData();
            row.put("3", market.getString("id"));
            row.put("5", market.getString("name"));
            row.put("6", String.valueOf(count));
            rows.add(row);
        }
        return rows;
    }

    /**
     * The block file 1000.ini (the main contract, most traded, of each futures product) when
     * remoteFile ("..\\block\\name", * allowed) names it. It is written to localDir unless the
     * request's "2"/"3"/"4" already hold its size, date and time.
     */
    public synchronized int HQQueryConfigFile(int owner, int receiver, String remoteFile, String localDir, String json) {
        if (!connected) {
            return -1;
        }
        String name = remoteFile.substring(remoteFile.lastIndexOf('\\') + 1);
        HqResponseData jData = new HqResponseData();
        if (!"1000.ini".matches(name.replace(".", "\\.").replace("*", ".*"))) {
            jData.put("1", "-1");
            jData.put("2", "文件不存在");
            return send(receiver, FUNCTION_CONFIG_FILE, jData);
        }
        byte[] content;
        try {
            content = mainContractsIni().getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(marketFileTime);
        String size = String.valueOf(content.length);
        String date = new SimpleDateFormat("yyyyMMdd").format(time.getTime());
        String clock = String.valueOf(time.get(Calendar.HOUR_OF_DAY) * 10000 + time.get(Calendar.MINUTE) * 100 + time.get(Calendar.SECOND));
        HqResponseData request = (HqResponseData) DataParser.parse(json);
        boolean unchanged = request != null && size.equals(request.getString("2"))
                && date.equals(request.getString("3")) && clock.equals(request.getString("4"));
        if (!unchanged) {
            try {
                FileOutputStream out = new FileOutputStream(new File(localDir, "1000.ini"));
                out.write(content);
                out.close();
            } catch (Exception e) {
                jData.put("1", "-1");
                jData.put("2", "文件写入失败");
                return send(receiver, FUNCTION_CONFIG_FILE, jData);
            }
        }
        jData.put("FileName", "1000.ini");
        jData.put("FileSize", size);
        jData.put("FileDate", date);
        jData.put("FileTime", clock);
        return send(receiver, FUNCTION_CONFIG_FILE, jData);
    }

    private String mainContractsIni() {
        HashMap<String, Contract> mainByProduct = new HashMap<String, Contract>();
        ArrayList<String> products = new ArrayList<String>();
        for (Object o : markets) {
            HqResponseData market = (HqResponseData) o;
            if (!"future".equals(market.getString("type"))) {
                continue;
            }
            for (Contract contract : contracts) {
                if (contract.info.getString("market").equals(market.getString("id"))) {
                    String product = market.getString("id") + "," + contract.info.getString("code").replaceAll("\\d", "");
                    Contract main = mainByProduct.get(product);
                    if (main == null) {
                        products.add(product);
                    }
                    if (main == null || contract.volume > main.volume) {
                        mainByProduct.put(product, contract);
                    }
                }
            }
        }
        StringBuilder ini = new StringBuilder("[1000]\nName=主力合约\nCount=" + products.size() + "\n");
        for (int i = 0; i < products.size(); i++) {
            Contract main = mainByProduct.get(products.get(i));
            ini.append(i + 1).append('=').append(main.info.getString("market")).append(',').append(main.info.getString("code")).append('\n');
        }
        return ini.toString();
    }

    /** {last, bid1, ask1} of a contract, or null for an unknown one. */
    public synchronized double[] getQuote(int market, String code) {
        Contract contract = find(market, code);
        return contract == null ? null : new double[]{contract.last, contract.bid, contract.ask};
    }

    /** A deal at price: the contract's last price and volume move, and its subscribers get its row. */
    public synchronized void onDeal(int market, String code, double price, int volume) {
        Contract contract = find(market, code);
        if (contract == null) {
            return;
        }
        contract.last = price;
        contract.volume += volume;
        contract.lastVolume = volume;
        contract.time = System.currentTimeMillis();
        contract.ticks.add(new double[]{contract.time, price, volume, contract.volume});
        for (Integer receiver : subscriptions.keySet()) {
            if (subscriptions.get(receiver).contains(contract)) {
                PacketDataList rows = new PacketDataList();
                rows.add(quotationRow(contract));
                push(receiver, rows);
            }
        }
    }

    /** The contracts named by the request's "2" list. */
    private ArrayList<Contract> selected(String json) {
        ArrayList<Contract> result = new ArrayList<Contract>();
        HqResponseData request = (HqResponseData) DataParser.parse(json);
        if (request == null || !(request.get("2") instanceof PacketDataList)) {
            return result;
        }
        for (Object o : (PacketDataList) request.get("2")) {
            HqResponseData item = (HqResponseData) o;
            for (Contract contract : contracts) {
                if (contract.info.getString("market").equals(item.getString("3")) && !result.contains(contract)
                        && (item.getString("4") == null || contract.info.getString("code").equals(item.getString("4")))) {
                    result.add(contract);
                }
            }
        }
        return result;
    }

    private static HqResponseData row(Contract contract) {
        HqResponseData row = new HqResponseData();
        row.put("3", contract.info.getString("market"));
        row.put("4", contract.info.getString("code"));
        row.put("5", contract.info.getString("name"));
        return row;
    }

    private static HqResponseData reply(PacketDataList rows) {
        HqResponseData jData = new HqResponseData();
        jData.put("1", "0");
        jData.put("data", rows);
        return jData;
    }

    private int send(int receiver, int functionNO, HqResponseData jData) {
        int requestNO = ++lastRequestNO;
        Message msg = new Message();
        msg.what = 1000;
        Bundle data = new Bundle();
        data.putInt("moduleId", 90000);
        data.putInt("requestNO", requestNO);
        data.putInt("functionNO", functionNO);
        data.putLong("errorCode", 0);
        data.putInt("isLastPack", 1);
        data.putInt("size", jData.get("data") == null ? 0 : ((PacketDataList) jData.get("data")).size());
        data.putSerializable("jData", jData);
        msg.setData(data);
        PbUIManager.getInstance().sendMessage(receiver, msg);
        return requestNO;
    }

    private void sendStatus(int status) {
        Message msg = new Message();
        msg.what = 1004;
        Bundle data = new Bundle();
        data.putInt("moduleId", 90000);
        data.putInt("status", status);
        msg.setData(data);
        PbUIManager.getInstance().sendMessage(0, msg);
    }
}
