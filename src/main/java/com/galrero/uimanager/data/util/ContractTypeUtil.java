package com.galrero.uimanager.data.util;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A contract's kind, from the market lists of the settings; its group within a market from the
 * bits of its group flag; an order's state from the trade module's status code ("156": "2"
 * working, "8" filled, "6" cancelled).
 */
public class ContractTypeUtil {

    public static final short GROUP_STOCK = 0x01;
    public static final short GROUP_FUND = 0x02;
    public static final short GROUP_BOND = 0x04;
    public static final short GROUP_WARRANT = 0x08;
    public static final short GROUP_INDEX = 0x10;
    public static final short GROUP_SPOT = 0x20;
    public static final short GROUP_RISK = 0x40;

    private static final Pattern OPTION_NAME = Pattern.compile("^(.+?)-?(\\d+)$");

    private static boolean inCfg(String key, short market) {
        return PbGlobalData.getInstance().isMarketInCfg(key, market);
    }

    /** Stock options (个股期权, the QQ markets). */
    public static boolean isStockOption(short market) {
        return inCfg("qqMarkets", market);
    }

    /** Futures options (the QHQQ markets). */
    public static boolean isFutureOption(short market, short groupFlag) {
        return inCfg("qhqqMarkets", market);
    }

    /** A stock or futures option. */
    public static boolean isOption(short market, short groupFlag) {
        return isStockOption(market) || isFutureOption(market, groupFlag);
    }

    public static boolean isStockGroup(short market, short groupFlag) {
        return (groupFlag & GROUP_STOCK) != 0;
    }

    public static boolean isFundGroup(short market, short groupFlag) {
        return (groupFlag & GROUP_FUND) != 0;
    }

    public static boolean isBondGroup(short market, short groupFlag) {
        return (groupFlag & GROUP_BOND) != 0;
    }

    public static boolean isWarrantGroup(short market, short groupFlag) {
        return (groupFlag & GROUP_WARRANT) != 0;
    }

    public static boolean isIndexGroup(short market, short groupFlag) {
        return (groupFlag & GROUP_INDEX) != 0;
    }

    public static boolean isSpotGroup(short market, short groupFlag) {
        return (groupFlag & GROUP_SPOT) != 0;
    }

    public static boolean isFilled(String status) {
        return "8".equals(status);
    }

    public static boolean isWorking(String status) {
        return "2".equals(status);
    }

    public static boolean isStock(short market, short groupFlag) {
        return inCfg("stockMarkets", market);
    }

    public static boolean isFuture(short market, short groupFlag) {
        return inCfg("futureMarkets", market);
    }

    public static boolean isSpot(short market, short groupFlag) {
        return inCfg("spotMarkets", market);
    }

    public static boolean isForex(short market, short groupFlag) {
        return inCfg("forexMarkets", market);
    }

    public static boolean isPreciousMetal(short market, short groupFlag) {
        return inCfg("goldMarkets", market);
    }

    /** Contracts of the gold exchange, tradable only when listed in PbGlobalData.getGoldHY(). */
    public static boolean isGoldExchange(short market, short groupFlag) {
        return inCfg("goldMarkets", market);
    }

    /** Gold forwards, traded on their own page (802601). */
    public static boolean isGoldForward(short market, short groupFlag) {
        return inCfg("goldForwardMarkets", market);
    }

    public static boolean isNotTradable(short market, short groupFlag) {
        return inCfg("notTradableMarkets", market);
    }

    /** Markets whose contracts have no quick order. */
    public static boolean isNotQuickTradable(short market, short groupFlag) {
        return inCfg("notQuickTradableMarkets", market);
    }

    /**
     * Splits an option's name into its contract part and its strike ("50ETF购1月2800" gives
     * "50ETF购1月" and "2800"); false when the name does not end in a strike.
     */
    public static boolean splitContractName(String name, ArrayList<String> out) {
        Matcher matcher = OPTION_NAME.matcher(name == null ? "" : name);
        if (!matcher.matches()) {
            return false;
        }
        out.add(matcher.group(1));
        out.add(matcher.group(2));
        return true;
    }

    /** "(MM-dd)" of a yyyyMMdd date (an option's expiry, field 22); "" for any other text. */
    public static String formatDate(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return "";
        }
        return "(" + date.substring(4, 6) + "-" + date.substring(6) + ")";
    }

    /** The raw price the day's change is measured from: the previous close. */
    public static int getBasePrice(PbStockRecord record) {
        return record.HQRecord == null ? 0 : record.HQRecord.nPreClose;
    }
}
