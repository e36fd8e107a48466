package com.galrero.uimanager.data.tools;

import com.galrero.uimanager.data.util.ContractTypeUtil;

/** Market checks. */
public class MarketUtil {

    /** Whether contracts of this market and group carry a risk warning (shown by name only). */
    public static boolean isRiskMarket(short market, short groupFlag) {
        return (groupFlag & ContractTypeUtil.GROUP_RISK) != 0;
    }
}
