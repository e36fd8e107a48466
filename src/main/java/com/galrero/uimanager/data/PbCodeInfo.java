/*
 * A plain holder. Code and name default to empty strings rather than null, and market, group flag
 * and offset default to 0.
 */
package com.galrero.uimanager.data;

/** A contract's identity: market, code and name. */
public class PbCodeInfo {
    public short MarketID;
    public String ContractID = "";
    public String ContractName = "";
    public short GroupFlag;
    public short GroupOffset;

    public PbCodeInfo() {
    }

    public PbCodeInfo(short marketID, String contractID) {
        MarketID = marketID;
        ContractID = contractID;
    }

    /**
     * GroupOffset stays 0 whichever constructor is used.
     */
    public PbCodeInfo(short marketID, String contractID, short groupFlag, String contractName) {
        this(marketID, contractID);
        GroupFlag = groupFlag;
        ContractName = contractName;
    }
}
