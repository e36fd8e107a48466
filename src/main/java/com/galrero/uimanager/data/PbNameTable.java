package com.galrero.uimanager.data;

import java.util.ArrayList;

/** The contracts of one market: codes and names, as the quote module sent them on connecting. */
public class PbNameTable {

    final ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();

    public int getNum(short market) {
        return items.size();
    }

    public PbNameTableItem getItemData(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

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
                out.GroupOffset = item.GroupOffset;
                out.GroupCode = item.GroupCode;
                out.PriceDecimal = item.PriceDecimal;
                out.PriceRate = item.PriceRate;
                out.VolUnit = item.VolUnit;
                out.PriceStep = item.PriceStep;
            }
        }
    }
}
