package com.galrero.uimanager.data;

import java.util.ArrayList;

/** The name table (code table) of one market. */
public class PbNameTable {

    private final ArrayList<PbNameTableItem> items = new ArrayList<PbNameTableItem>();

    /** Adds item, or replaces the item with the same code. */
    synchronized void put(PbNameTableItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).ContractID.equalsIgnoreCase(item.ContractID)) {
                items.set(i, item);
                return;
            }
        }
        items.add(item);
    }

    public synchronized int getNum(short market) {
        return items.size();
    }

    public synchronized PbNameTableItem getItemData(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** Fills out with the item of code (ignoring case); false when the table has none. */
    public synchronized boolean getItemData(PbNameTableItem out, int market, String code) {
        for (PbNameTableItem item : items) {
            if (item.MarketID == market && item.ContractID.equalsIgnoreCase(code)) {
                out.MarketID = item.MarketID;
                out.ContractID = item.ContractID;
                out.ExchContractID = item.ExchContractID;
                out.ContractName = item.ContractName;
                out.PriceDecimal = item.PriceDecimal;
                out.PriceRate = item.PriceRate;
                out.VolUnit = item.VolUnit;
                out.GroupCode = item.GroupCode;
                out.GroupOffset = item.GroupOffset;
                out.GroupFlag = item.GroupFlag;
                out.PriceStep = item.PriceStep;
                return true;
            }
        }
        return false;
    }
}
