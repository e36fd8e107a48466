package com.galrero.tradeModule;

/**
 * Stand-in for the trade server module ("PbModuleTrade", module id 90002). It answers from the
 * accounts in stubs/src/main/resources.
 */
public class PbTradeRequestService {
}
