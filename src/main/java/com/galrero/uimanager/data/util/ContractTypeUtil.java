package com.galrero.uimanager.data.util;

import com.galrero.uimanager.data.PbGlobalData;

/** What kind a contract is, by its market, and texts made from contract fields. */
public class ContractTypeUtil {

    /** A market of the stock options (QQ) in the settings. */
    public static boolean isStockOption(short market) {
        return PbGlobalData.getInstance().getQQHQMarketFromMainCfg().contains(String.valueOf(market));
    }

    /** A market of the futures options (QHQQ) in the settings. */
    public static boolean isFutureOption(short market, short groupFlag) {
        return PbGlobalData.getInstance().getQHQQHQMarketFromMainCfg().contains(String.valueOf(market));
    }

    /** "(MM-dd)" of a yyyyMMdd date; "" for any other text. */
    public static String formatDate(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return "";
        }
        return "(" + date.substring(4, 6) + "-" + date.substring(6) + ")";
    }
}
