package com.galrero.uimanager.data.util;

import android.content.Context;

import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.ViewTools;

import java.math.BigDecimal;

/**
 * A quote's fields as display text and colour, by field id: 5 last price, 6 volume, 10 display
 * code, 17 change, 24 (and 32) change %, 60/61 bid/ask volume, 72/73 bid/ask price, 308 days to
 * expiry. A field without a quote shows "--".
 */
public class PbFieldUtil {

    public static String getFieldString(PbStockRecord record, int fieldId) {
        if (fieldId == 10) {
            return record.ExchContractID == null || record.ExchContractID.isEmpty() ? record.ContractID : record.ExchContractID;
        }
        if (record.HQRecord == null || record.HQRecord.nLastPrice == 0) {
            return "--";
        }
        PbHQRecord quote = record.HQRecord;
        int last = quote.nLastPrice;
        int base = ContractTypeUtil.getBasePrice(record);
        switch (fieldId) {
            case 5:
                return price(last, record.PriceDecimal);
            case 6:
                return String.valueOf(record.HQRecord.volume);
            case 17:
                return price(last - base, record.PriceDecimal);
            case 24:
            case 32:
                return base == 0 ? "--" : String.format("%.2f%%", (last - base) * 100.0 / base);
            case 60:
                return quote.nBuyPrice == 0 ? "--" : String.valueOf(quote.nBuyVolume);
            case 61:
                return quote.nSellPrice == 0 ? "--" : String.valueOf(quote.nSellVolume);
            case 72:
                return quote.nBuyPrice == 0 ? "--" : price(quote.nBuyPrice, record.PriceDecimal);
            case 73:
                return quote.nSellPrice == 0 ? "--" : price(quote.nSellPrice, record.PriceDecimal);
            case 308:
                return record.OptionRecord == null ? "--" : String.valueOf(ViewTools.getDaysToDate(record.OptionRecord.StrikeDate));
            default:
                return "--";
        }
    }

    /** Red above the base price, green below it, grey at it or without a quote. */
    public static int getFieldColor(PbStockRecord record, int fieldId) {
        int change = record.HQRecord == null || record.HQRecord.nLastPrice == 0 ? 0
                : record.HQRecord.nLastPrice - ContractTypeUtil.getBasePrice(record);
        return getColor(change);
    }

    /** The colour of a change: red above 0, green below, grey at 0. */
    public static int getColor(int change) {
        return change > 0 ? 0xFFE53935 : change < 0 ? 0xFF43A047 : 0xFF757575;
    }

    /** A price field as a number; 0 without a quote. */
    public static float getFieldValue(int fieldId, PbStockRecord record) {
        String text = getFieldString(record, fieldId);
        return text.equals("--") ? 0 : Float.parseFloat(text);
    }

    /** price one step up or down, with decimals; a text that is not a price comes back as it is. */
    public static String offsetPrice(String price, float step, boolean up, int decimals) {
        try {
            BigDecimal offset = new BigDecimal(String.valueOf(step));
            return new BigDecimal(price).add(up ? offset : offset.negate()).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    private static String price(int raw, short decimals) {
        return BigDecimal.valueOf(raw, decimals).toPlainString();
    }
}
