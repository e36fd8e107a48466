package com.galrero.uimanager.data.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts and colours of a record's quote fields, by field id: 5 last, 6 volume, 17 change, 22
 * expiry date, 24 change %, 32 change with its sign, 72 bid, 73 ask, 305 previous close, 306
 * ask-bid spread, 307 strike; with the underlying's record: 300 intrinsic value, 301 time value,
 * 304 premium %, 314 leverage, 315 moneyness %, 316 days to expiry, 317 break-even price, 318 the
 * underlying's last, 319 its change %, 320 premium. "--" when the record lacks what a field needs.
 */
public class PbFieldUtil {

    private static final int COLOR_UP = 0xFFE03030;
    private static final int COLOR_DOWN = 0xFF10A050;
    private static final int COLOR_FLAT = 0xFF333333;
    private static final String NONE = "--";

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    private static String price(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    private static String percent(double value) {
        return String.format(Locale.US, "%.2f%%", value);
    }

    public static String getFieldString(PbStockRecord record, int fieldId) {
        PbHQRecord q = record.HQRecord;
        PbOptionRecord option = record.OptionRecord;
        if (fieldId == 22 || fieldId == 307 || fieldId == 316) {
            if (option == null) {
                return NONE;
            }
            if (fieldId == 22) {
                return option.ExpireDate;
            }
            if (fieldId == 307) {
                return price(option.StrikePrice, record.PriceDecimal);
            }
            try {
                Date expiry = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(option.ExpireDate);
                return String.valueOf(Math.max(0, (expiry.getTime() - System.currentTimeMillis()) / 86400000L + 1));
            } catch (Exception e) {
                return NONE;
            }
        }
        if (q == null) {
            return NONE;
        }
        double change = q.nLastPrice - q.nPreClose;
        switch (fieldId) {
            case 5:
                return price(q.nLastPrice, record.PriceDecimal);
            case 6:
                return String.valueOf(q.nVolume);
            case 17:
                return price(change, record.PriceDecimal);
            case 24:
                return q.nPreClose == 0 ? NONE : percent(change / q.nPreClose * 100);
            case 32:
                return (change > 0 ? "+" : "") + price(change, record.PriceDecimal);
            case 72:
                return price(q.nBuyPrice, record.PriceDecimal);
            case 73:
                return price(q.nSellPrice, record.PriceDecimal);
            case 305:
                return price(q.nPreClose, record.PriceDecimal);
            case 306:
                return price(q.nSellPrice - q.nBuyPrice, record.PriceDecimal);
            default:
                return NONE;
        }
    }

    /** The field's number (0 for "--"). */
    public static float getFieldValue(int fieldId, PbStockRecord record) {
        return PbSTD.StringToValue(getFieldString(record, fieldId).replace("%", ""));
    }

    /** An option's field that needs its underlying's record; other fields as getFieldString. */
    public static String GetStringForShow(PbStockRecord record, int fieldId, PbStockRecord biaoDi) {
        if (fieldId < 300 || fieldId == 305 || fieldId == 306 || fieldId == 307 || fieldId == 316) {
            return getFieldString(record, fieldId);
        }
        PbOptionRecord option = record.OptionRecord;
        if (option == null || record.HQRecord == null || biaoDi == null || biaoDi.HQRecord == null) {
            return NONE;
        }
        if (fieldId == 318) {
            return getFieldString(biaoDi, 5);
        }
        if (fieldId == 319) {
            return getFieldString(biaoDi, 24);
        }
        double s = biaoDi.HQRecord.nLastPrice;
        double k = option.StrikePrice;
        double p = record.HQRecord.nLastPrice;
        boolean call = option.OptionType == 0;
        double intrinsic = Math.max(0, call ? s - k : k - s);
        double premium = call ? k + p - s : s - k + p;
        switch (fieldId) {
            case 300:
                return price(intrinsic, record.PriceDecimal);
            case 301:
                return price(p - intrinsic, record.PriceDecimal);
            case 304:
                return s == 0 ? NONE : percent(premium / s * 100);
            case 314:
                return p == 0 ? NONE : price(s / p, 2);
            case 315:
                return k == 0 ? NONE : percent((call ? s - k : k - s) / k * 100);
            case 317:
                return price(call ? k + p : k - p, record.PriceDecimal);
            case 320:
                return price(premium, record.PriceDecimal);
            default:
                return NONE;
        }
    }

    /** Rise (red), fall (green) or flat colour of a price field against the previous close. */
    public static int GetColorByQK(PbStockRecord record, int fieldId) {
        PbHQRecord q = record.HQRecord;
        double value;
        if (q == null) {
            return COLOR_FLAT;
        } else if (fieldId == 5 || fieldId == 17 || fieldId == 24 || fieldId == 32) {
            value = q.nLastPrice;
        } else if (fieldId == 72) {
            value = q.nBuyPrice;
        } else if (fieldId == 73) {
            value = q.nSellPrice;
        } else {
            return COLOR_FLAT;
        }
        return value > q.nPreClose ? COLOR_UP : value < q.nPreClose ? COLOR_DOWN : COLOR_FLAT;
    }
}
