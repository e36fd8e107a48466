package com.galrero.uimanager.data;

import java.util.ArrayList;

/** The contracts of one market: codes and names, as the quote module sent them on connecting. */
public class PbNameTable {

    final ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();

    /** Fills out with the contract's entry; out keeps only market and code when there is none. */
    public void getItemData(PbNameTableItem out, int market, String code) {
        out.MarketID = (short) market;
        out.ContractID = code;
        for (PbNameTableItem item : items) {
            if (item.ContractID.equalsIgnoreCase(code)) {
                out.ContractID = item.ContractID;
                out.ContractName = item.ContractName;
                out.ExchContractID = item.ExchContractID;
                out.GroupFlag = item.GroupFlag;
            }
        }
    }
}
