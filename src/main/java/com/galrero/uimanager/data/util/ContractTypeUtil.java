package com.galrero.uimanager.data.util;

import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

/**
 * Contract and market types: markets by the settings' market lists, groups by the bits of a
 * contract's group flag, order states by the trade module's status code ("156": "2" working,
 * "8" filled, "6" cancelled).
 */
public class ContractTypeUtil {

    public static final short GROUP_STOCK = 0x01;
    public static final short GROUP_FUND = 0x02;
    public static final short GROUP_BOND = 0x04;
    public static final short GROUP_WARRANT = 0x08;
    public static final short GROUP_INDEX = 0x10;
    public static final short GROUP_SPOT = 0x20;
    public static final short GROUP_RISK = 0x40;

    public static boolean isStockMarket(short market) {
        return PbGlobalData.getInstance().getStockMarketFromMainCfg().contains(String.valueOf(market));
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

    /** A futures option (a QHQQ market of the settings). */
    public static boolean isQHQQ(short market, short groupFlag) {
        return PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().contains(String.valueOf(market));
    }

    /** A stock or futures option. */
    public static boolean isOption(short market, short groupFlag) {
        return PbGlobalData.getInstance().getQQHQMarketFromMainCfg().contains(String.valueOf(market)) || isQHQQ(market, groupFlag);
    }

    public static boolean isFilled(String status) {
        return "8".equals(status);
    }

    public static boolean isWorking(String status) {
        return "2".equals(status);
    }

    /** Splits an option's name after its 购/沽 into the product and the month-strike part. */
    public static boolean splitContractName(String name, ArrayList<String> out) {
        int at = Math.max(name.indexOf('购'), name.indexOf('沽'));
        if (at < 0 || at == name.length() - 1) {
            return false;
        }
        out.add(name.substring(0, at + 1));
        out.add(name.substring(at + 1));
        return true;
    }
}
