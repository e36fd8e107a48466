package com.galrero.uimanager.data.util;

import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.tools.ViewTools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Quote fields of a record by field id: 5 last price, 32 change rate, 60/61 bid/ask volume, 72/73
 * bid/ask price, 70/71 limit up/down (not quoted here), 308 days to expiry. A field without a value
 * shows "----".
 */
public class PbFieldUtil {

    private static final int COLOR_UP = 0xFFE03C31;
    private static final int COLOR_DOWN = 0xFF1AA260;
    private static final int COLOR_FLAT = 0xFF333333;

    /** The colour of a sign: above 0 up (red), below 0 down (green), 0 flat. */
    public static int getColor(int sign) {
        return sign > 0 ? COLOR_UP : sign < 0 ? COLOR_DOWN : COLOR_FLAT;
    }

    private static String price(PbStockRecord record, int raw) {
        if (raw == 0) {
            return "----";
        }
        return BigDecimal.valueOf(raw).divide(BigDecimal.valueOf(record.PriceRate))
                .setScale(record.PriceDecimal, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getFieldString(PbStockRecord record, int fieldId) {
        PbHQRecord hq = record.HQRecord;
        switch (fieldId) {
            case 5:
                return price(record, hq.nLastPrice);
            case 32:
                if (hq.nLastPrice == 0 || hq.nLastClose == 0) {
                    return "----";
                }
                return String.format("%.2f%%", (hq.nLastPrice - hq.nLastClose) * 100.0 / hq.nLastClose);
            case 60:
                return hq.nBuyPrice == 0 ? "----" : String.valueOf(hq.nBuyVolume);
            case 61:
                return hq.nSellPrice == 0 ? "----" : String.valueOf(hq.nSellVolume);
            case 72:
                return price(record, hq.nBuyPrice);
            case 73:
                return price(record, hq.nSellPrice);
            case 308:
                return record.OptionRecord == null ? "----" : String.valueOf(ViewTools.getDaysToDate(record.OptionRecord.StrikeDate));
            default:
                return "----";
        }
    }

    /** A price field as a number (0 without a value). */
    public static float getFieldValue(int fieldId, PbStockRecord record) {
        String text = getFieldString(record, fieldId);
        return text.equals("----") ? 0 : Float.parseFloat(text);
    }

    /** The colour of a field: up or down against the previous close. */
    public static int getFieldColor(PbStockRecord record, int fieldId) {
        int raw = fieldId == 72 ? record.HQRecord.nBuyPrice : fieldId == 73 ? record.HQRecord.nSellPrice : record.HQRecord.nLastPrice;
        return raw == 0 ? getColor(0) : getColor(raw - record.HQRecord.nLastClose);
    }

    /** price one step up or down, with decimals; a text that is not a price comes back as it is. */
    public static String offsetPrice(String price, float step, boolean up, int decimals) {
        try {
            BigDecimal value = new BigDecimal(price).add(new BigDecimal(String.valueOf(step)).multiply(BigDecimal.valueOf(up ? 1 : -1)));
            return value.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }
}
