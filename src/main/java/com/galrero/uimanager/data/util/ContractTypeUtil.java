package com.galrero.uimanager.data.util;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockRecord;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A contract's kind, from the market lists of the settings. */
public class ContractTypeUtil {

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
