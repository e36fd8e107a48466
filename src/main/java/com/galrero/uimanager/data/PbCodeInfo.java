package com.galrero.uimanager.data;

/** A contract's market and code (with its group and name when known). */
public class PbCodeInfo {
    public short MarketID;
    public String ContractID;
    public short GroupOffset;
    public short GroupFlag;
    public String ContractName;

    public PbCodeInfo() {
    }

    public PbCodeInfo(short marketId, String contractId) {
        MarketID = marketId;
        ContractID = contractId;
    }
}
