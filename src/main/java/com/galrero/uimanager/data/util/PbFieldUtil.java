package com.galrero.uimanager.data.util;

import android.content.Context;

import com.galrero.uimanager.data.PbStockRecord;

import java.math.BigDecimal;

/**
 * A quote's fields as display text and colour, by field id: 5 last price, 6 volume, 10 display
 * code, 17 change, 24 change %. A field without a quote shows "--".
 */
public class PbFieldUtil {

    public static String getFieldString(PbStockRecord record, int fieldId) {
        if (fieldId == 10) {
            return record.ExchContractID == null || record.ExchContractID.isEmpty() ? record.ContractID : record.ExchContractID;
        }
        if (record.HQRecord == null || record.HQRecord.nLastPrice == 0) {
            return "--";
        }
        int last = record.HQRecord.nLastPrice;
        int base = ContractTypeUtil.getBasePrice(record);
        switch (fieldId) {
            case 5:
                return price(last, record.PriceDecimal);
            case 6:
                return String.valueOf(record.HQRecord.volume);
            case 17:
                return price(last - base, record.PriceDecimal);
            case 24:
                return base == 0 ? "--" : String.format("%.2f%%", (last - base) * 100.0 / base);
            default:
                return "--";
        }
    }

    /** Red above the base price, green below it, grey at it or without a quote. */
    public static int getFieldColor(PbStockRecord record, int fieldId) {
        int change = record.HQRecord == null || record.HQRecord.nLastPrice == 0 ? 0
                : record.HQRecord.nLastPrice - ContractTypeUtil.getBasePrice(record);
        return change > 0 ? 0xFFE53935 : change < 0 ? 0xFF43A047 : 0xFF757575;
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    private static String price(int raw, short decimals) {
        return BigDecimal.valueOf(raw, decimals).toPlainString();
    }
}
