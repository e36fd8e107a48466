package com.galrero.uimanager.data.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbOptionRecord;
import com.galrero.uimanager.data.PbStockRecord;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A quote's fields as display text and colour, by field id: 5 last price, 6 volume, 10 display
 * code, 17 change, 24 change %, 32 change with its sign, 60/61 bid/ask volume, 72 bid, 73 ask,
 * 305 previous close, 306 ask-bid spread; an option's 22 expiry date, 307 strike, 316 (and 308)
 * days to expiry; and, with the
 * underlying's record (GetStringForShow), 300 intrinsic value, 301 time value, 304 premium %, 314
 * leverage, 315 moneyness %, 317 break-even price, 318 the underlying's last, 319 its change %, 320
 * premium. A field without what it needs shows "--".
 */
public class PbFieldUtil {

    public static String getFieldString(PbStockRecord record, int fieldId) {
        if (fieldId == 10) {
            return record.ExchContractID == null || record.ExchContractID.isEmpty() ? record.ContractID : record.ExchContractID;
        }
        if (fieldId == 22 || fieldId == 307 || fieldId == 316 || fieldId == 308) {
            return getOptionTerm(record, fieldId);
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
                return base == 0 ? "--" : String.format("%.2f%%", (last - base) * 100.0 / base);
            case 32:
                return (last > base ? "+" : "") + price(last - base, record.PriceDecimal);
            case 60:
                return String.valueOf(quote.nBuyVolume);
            case 61:
                return String.valueOf(quote.nSellVolume);
            case 72:
                return price(quote.nBuyPrice, record.PriceDecimal);
            case 73:
                return price(quote.nSellPrice, record.PriceDecimal);
            case 305:
                return price(quote.nPreClose, record.PriceDecimal);
            case 306:
                return price(quote.nSellPrice - quote.nBuyPrice, record.PriceDecimal);
            default:
                return "--";
        }
    }

    private static String getOptionTerm(PbStockRecord record, int fieldId) {
        PbOptionRecord option = record.OptionRecord;
        if (option == null) {
            return "--";
        }
        if (fieldId == 22) {
            return option.StrikeDate;
        }
        if (fieldId == 307) {
            return number(option.StrikePrice, record.PriceDecimal);
        }
        try {
            Date expiry = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(option.StrikeDate);
            return String.valueOf(Math.max(0, (expiry.getTime() - System.currentTimeMillis()) / 86400000L + 1));
        } catch (Exception e) {
            return "--";
        }
    }

    /** The field's number, id first (0 for "--"). */
    public static float getFieldValue(int fieldId, PbStockRecord record) {
        return PbSTD.StringToValue(getFieldString(record, fieldId).replace("%", ""));
    }

    /** An option's field that needs its underlying's record; any other field as getFieldString. */
    public static String GetStringForShow(PbStockRecord record, int fieldId, PbStockRecord biaoDi) {
        if (fieldId < 300 || fieldId == 305 || fieldId == 306 || fieldId == 307 || fieldId == 316) {
            return getFieldString(record, fieldId);
        }
        PbOptionRecord option = record.OptionRecord;
        if (option == null || record.HQRecord == null || record.HQRecord.nLastPrice == 0
                || biaoDi == null || biaoDi.HQRecord == null || biaoDi.HQRecord.nLastPrice == 0) {
            return "--";
        }
        if (fieldId == 318) {
            return getFieldString(biaoDi, 5);
        }
        if (fieldId == 319) {
            return getFieldString(biaoDi, 24);
        }
        double s = BigDecimal.valueOf(biaoDi.HQRecord.nLastPrice, biaoDi.PriceDecimal).doubleValue();
        double p = BigDecimal.valueOf(record.HQRecord.nLastPrice, record.PriceDecimal).doubleValue();
        double k = option.StrikePrice;
        boolean call = option.OptionType == 0;
        double intrinsic = Math.max(0, call ? s - k : k - s);
        double premium = call ? k + p - s : s - k + p;
        switch (fieldId) {
            case 300:
                return number(intrinsic, record.PriceDecimal);
            case 301:
                return number(p - intrinsic, record.PriceDecimal);
            case 304:
                return String.format("%.2f%%", premium / s * 100);
            case 314:
                return number(s / p, 2);
            case 315:
                return String.format("%.2f%%", (call ? s - k : k - s) / k * 100);
            case 317:
                return number(call ? k + p : k - p, record.PriceDecimal);
            case 320:
                return number(premium, record.PriceDecimal);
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

    /** price one step up or down, with decimals; a text that is not a price comes back as it is. */
    public static String offsetPrice(String price, float step, boolean up, int decimals) {
        try {
            BigDecimal offset = new BigDecimal(String.valueOf(step));
            return new BigDecimal(price).add(up ? offset : offset.negate()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    private static String price(int raw, short decimals) {
        return BigDecimal.valueOf(raw, decimals).toPlainString();
    }

    private static String number(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
